// Stand-in for the integration platform's HiBatchProcess: one format of a config, run on the current message.
// to="xml" writes each item's ETF field into the PlainText XML at its path (under ROOT);
// to="etf" reads each path of the PlainText XML, whose first step is its root element, into its ETF field.
package com.brinofen.atc.bat;

import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;
import com.brinofen.message.HiXmlETF;

import org.dom4j.Branch;
import org.dom4j.Element;
import org.dom4j.Node;

public class HiBatchProcess {
	private Element format;

	public HiBatchProcess(Element format) {
		this.format = format;
	}

	public HiBatchProcess getDataNode() {
		return this;
	}

	public void process(HiMessageContext ctx) {
		HiMessage msg = ctx.getCurrentMsg();
		HiETF body = msg.getETFBody();
		Element xml = ((HiXmlETF) msg.getHeadItem("PlainText")).getNode();
		boolean toXml = "xml".equals(format.attributeValue("to"));
		for (Element item : format.elements("Item")) {
			Branch node = toXml ? xml : xml.getDocument();
			for (String step : item.attributeValue("xml").split("/")) {
				node = node == null ? null : child(node, step, toXml);
			}
			String etfName = item.attributeValue("etf");
			if (toXml) {
				HiETF field = body.getChildNode(etfName);
				((Element) node).setText(field == null ? "" : field.getValue());
			} else if (node != null) {
				body.setChildValue(etfName, ((Element) node).getTextTrim());
			}
		}
	}

	private static Element child(Branch parent, String name, boolean create) {
		for (Node node : parent.content()) {
			if (node instanceof Element && name.equals(node.getName())) {
				return (Element) node;
			}
		}
		return create ? parent.addElement(name) : null;
	}
}
