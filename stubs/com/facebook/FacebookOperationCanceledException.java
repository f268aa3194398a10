// Stand-in for the Facebook SDK's FacebookOperationCanceledException: a dialog the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
