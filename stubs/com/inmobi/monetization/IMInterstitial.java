/*
 * Stand-in for InMobi's interstitial: loadInterstitial goes LOADING, then READY on the main
 * looper with onInterstitialLoaded; show, when READY, opens a plain dialog for its placement id
 * (ACTIVE); closing that dialog returns it to INIT and calls onDismissInterstitialScreen.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class IMInterstitial {

	public enum State {
		INIT, LOADING, READY, ACTIVE
	}

	private final Activity activity;
	private final String placementId;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String placementId) {
		this.activity = activity;
		this.placementId = placementId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	public void loadInterstitial() {
		state = State.LOADING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				state = State.READY;
				if (listener != null)
					listener.onInterstitialLoaded(IMInterstitial.this);
			}
		});
	}

	public void show() {
		if (state != State.READY)
			return;
		state = State.ACTIVE;
		Dialog dialog = new Dialog(activity);
		TextView text = new TextView(activity);
		text.setText("InMobi interstitial " + placementId);
		dialog.setContentView(text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				state = State.INIT;
				if (listener != null)
					listener.onDismissInterstitialScreen(IMInterstitial.this);
			}
		});
		dialog.show();
		if (listener != null)
			listener.onShowInterstitialScreen(this);
	}
}
