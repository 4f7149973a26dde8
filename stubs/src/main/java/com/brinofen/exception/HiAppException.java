// Stand-in for the integration platform's HiAppException.
package com.brinofen.exception;

public class HiAppException extends HiException {

	public HiAppException(int ret, String code, String arg) {
		super(code, arg);
	}
}
