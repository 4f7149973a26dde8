// Stand-in for the integration platform's HiETFFactory.
package com.brinofen.message;

import com.brinofen.exception.HiException;

import java.io.StringReader;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class HiETFFactory {

	public static HiETF createETF(String name, String value) {
		return new HiETF(name, value);
	}

	/** The tree of an XML text, its root node named as the root element. */
	public static HiETF createETF(String xmlText) throws HiException {
		try {
			return toETF(new SAXReader().read(new StringReader(xmlText)).getRootElement());
		} catch (DocumentException e) {
			throw new HiException(e);
		}
	}

	private static HiETF toETF(Element element) {
		HiETF etf = new HiETF(element.getName(), element.isTextOnly() ? element.getTextTrim() : "");
		for (Element child : element.elements()) {
			etf.appendNode(toETF(child));
		}
		return etf;
	}
}
