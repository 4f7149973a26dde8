// Stand-in for the integration platform's HiMessageContext: the current message, properties and open sources.
package com.brinofen.message;

import java.util.HashMap;
import java.util.Map;

public class HiMessageContext {
	private HiMessage currentMsg;
	private Map<String, Object> properties = new HashMap<String, Object>();
	private Map<String, Object> baseSources = new HashMap<String, Object>();

	public HiMessage getCurrentMsg() {
		return currentMsg;
	}

	public void setCurrentMsg(HiMessage msg) {
		currentMsg = msg;
	}

	public Object getProperty(String type, String name) {
		return properties.get(type + "." + name);
	}

	public void setProperty(String type, String name, Object value) {
		properties.put(type + "." + name, value);
	}

	public Object getBaseSource(String name) {
		return baseSources.get(name);
	}

	public void setBaseSource(String name, Object source) {
		baseSources.put(name, source);
	}
}
