// Stand-in for the integration platform's HiXmlETF: an XML message held as a dom4j element.
package com.brinofen.message;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class HiXmlETF {
	private Element node;

	/** An empty XML document whose root element is ROOT. */
	public HiXmlETF() {
		this(DocumentHelper.createDocument().addElement("ROOT"));
	}

	public HiXmlETF(Element node) {
		this.node = node;
	}

	public Element getNode() {
		return node;
	}
}
