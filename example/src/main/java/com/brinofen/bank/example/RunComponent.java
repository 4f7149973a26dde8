package com.brinofen.bank.example;

import com.brinofen.atc.common.HiFile;
import com.brinofen.engine.invoke.load.HiDelegate;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.lang.reflect.InvocationTargetException;

/**
 * The host example: does the integration platform's part to run one component.
 * Arguments: CLASS, its NAME=VALUE arguments and the host options -etf NAME=VALUE, -file NAME=PATH, -config NAME=PATH.
 * Prints the return code, then the ETF body.
 */
public class RunComponent {

	public static void main(String[] args) throws Exception {
		HiMessage msg = new HiMessage();
		HiMessageContext ctx = new HiMessageContext();
		ctx.setCurrentMsg(msg);
		String className = null;
		HiATLParam params = new HiATLParam();
		for (int i = 0; i < args.length; i++) {
			String option = args[i].startsWith("-") ? args[i++] : "";
			String[] pair = args[i].split("=", 2);
			if ("-etf".equals(option)) {
				msg.getETFBody().setChildValue(pair[0], pair[1]);
			} else if ("-file".equals(option)) {
				ctx.setBaseSource(pair[0], new HiFile(pair[1]));
			} else if ("-config".equals(option)) {
				ctx.setProperty("CONFIGDECLARE", pair[0], new HiDelegate(pair[1]));
			} else if (option.length() > 0) {
				throw new IllegalArgumentException("unknown option " + option);
			} else if (className == null) {
				className = args[i];
			} else {
				params.put(pair[0], pair[1]);
			}
		}
		Object component = Class.forName(className).newInstance();
		try {
			Object ret = component.getClass().getMethod("execute", HiATLParam.class, HiMessageContext.class)
					.invoke(component, params, ctx);
			System.out.println("return code: " + ret);
		} catch (InvocationTargetException e) {
			System.out.println(e.getCause());
		}
		System.out.println(msg.getETFBody());
	}
}
