/*
 * Stand-in for the Play Games helper's sign-in listener.
 */
package com.ads.api.gamecenter;

public interface GameHelperListener {
	void onSignInSucceeded();

	void onSignInFailed();
}
