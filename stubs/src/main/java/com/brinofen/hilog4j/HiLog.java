// Stand-in for the integration platform's HiLog.
package com.brinofen.hilog4j;

import com.brinofen.message.HiMessage;

public class HiLog {

	public static Logger getLogger(HiMessage msg) {
		return new Logger("MSG");
	}

	public static Logger getLogger(String traceName) {
		return new Logger(traceName);
	}
}
