package com.brinofen.bank.util;

/**
 * Extends Error, so callers need not declare it and catch (Exception) blocks do not intercept it.
 */
public class AuthSSLInitializationError extends Error {

	/**
	 * Creates a new AuthSSLInitializationError.
	 */
	public AuthSSLInitializationError() {
		super();
	}

	/**
	 * Creates a new AuthSSLInitializationError with a 'detailed' message.
	 * 
	 * @param message
	 *            a message that offers some explanation of why this error was
	 *            thrown.
	 */
	public AuthSSLInitializationError(String message) {
		super(message);
	}
}
