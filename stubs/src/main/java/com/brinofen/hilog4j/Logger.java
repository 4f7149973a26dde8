// Stand-in for the integration platform's Logger: every level is on, lines go to standard error.
package com.brinofen.hilog4j;

public class Logger {
	private String name;

	Logger(String name) {
		this.name = name;
	}

	public boolean isDebugEnabled() {
		return true;
	}

	public boolean isInfoEnabled() {
		return true;
	}

	public boolean isErrorEnabled() {
		return true;
	}

	public void debug(String msg) {
		System.err.println(name + " DEBUG " + msg);
	}

	public void info(String msg) {
		System.err.println(name + " INFO " + msg);
	}

	public void error(String msg) {
		System.err.println(name + " ERROR " + msg);
	}

	public void error(String msg, Throwable cause) {
		error(msg + " " + cause);
	}
}
