// Stand-in for the Facebook SDK's FacebookRequestError: why the stand-in graph refused a request.
package com.facebook;

public class FacebookRequestError {
	/**
	 * The SDK's error also carries an HTTP status, error code and type; this stub keeps only the
	 * message.
	 */
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + errorMessage;
	}
}
