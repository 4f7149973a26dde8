// Stand-in for the integration platform's HiException.
package com.brinofen.exception;

public class HiException extends Exception {

	public HiException(String code, String arg) {
		super("[" + code + "] " + arg);
	}

	public HiException(String message) {
		super(message);
	}

	public HiException(Throwable cause) {
		super(cause);
	}
}
