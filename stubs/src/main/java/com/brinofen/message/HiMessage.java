// Stand-in for the integration platform's HiMessage: head items and an ETF body.
package com.brinofen.message;

import java.util.HashMap;
import java.util.Map;

public class HiMessage {
	private Map<String, Object> head = new HashMap<String, Object>();
	private HiETF body;

	/** A message with an empty ETF body. */
	public HiMessage() {
		body = HiETFFactory.createETF("ROOT", "");
	}

	/** A new message with the original's head items and the same ETF body. */
	public HiMessage(HiMessage msg) {
		head.putAll(msg.head);
		body = msg.body;
	}

	public HiETF getETFBody() {
		return body;
	}

	public Object getHeadItem(String name) {
		return head.get(name);
	}

	public void setHeadItem(String name, Object value) {
		head.put(name, value);
	}
}
