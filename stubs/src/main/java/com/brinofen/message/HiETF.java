// Stand-in for the integration platform's HiETF: a message body node with a name, a value and ordered children.
package com.brinofen.message;

import java.util.ArrayList;
import java.util.List;

public class HiETF {
	private String name;
	private String value;
	private List<HiETF> children = new ArrayList<HiETF>();

	HiETF(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public HiETF getChildNode(String name) {
		for (HiETF child : children) {
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	public void setChildValue(String name, String value) {
		HiETF child = getChildNode(name);
		if (child == null) {
			appendNode(new HiETF(name, value));
		} else {
			child.value = value;
		}
	}

	/** A node with neither a value nor children. */
	public boolean isNullNode() {
		return (value == null || value.length() == 0) && children.isEmpty();
	}

	public void removeChildNode(String name) {
		children.remove(getChildNode(name));
	}

	public void appendNode(HiETF node) {
		children.add(node);
	}

	/** Merges the node etf, with all beneath it, into this node's children of the same names. */
	public void combineAll(HiETF etf) {
		HiETF child = getChildNode(etf.name);
		if (child == null) {
			appendNode(etf);
			return;
		}
		child.value = etf.value;
		for (HiETF grandChild : etf.children) {
			child.combineAll(grandChild);
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("<" + name + ">" + (value == null ? "" : value));
		for (HiETF child : children) {
			sb.append(child);
		}
		return sb.append("</" + name + ">").toString();
	}
}
