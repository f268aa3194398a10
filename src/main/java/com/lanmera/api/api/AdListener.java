/*
 * Callback interface for ad lifecycle events: loaded, opened, failed, clicked, closed.
 */
package com.lanmera.api.api;

public interface AdListener {

	void onLoaded();

	void onOpened();

	void onFailed();

	void onClick();

	void onClose();

}
