/*
 * Stand-in for the Google Mobile Ads banner: a text view of the ad size that, once loadAd has run
 * (on the main looper, as the real load answers later), shows a banner for its ad unit and calls
 * the listener's onAdLoaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinWidth((int) (size.getWidth() * density + 0.5f));
		setMinHeight((int) (size.getHeight() * density + 0.5f));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				setText("Ad banner " + adUnitId);
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}
}
