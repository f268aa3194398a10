/*
 * Stand-in for Tapjoy's connect result listener.
 */
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
