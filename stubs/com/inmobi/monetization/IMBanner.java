/*
 * Stand-in for InMobi's banner: a text view of the slot's size that, once loadBanner has run (on
 * the main looper, as the real request answers later), shows a banner for its placement id and
 * calls onBannerRequestSucceeded; an empty id answers onBannerRequestFailed.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class IMBanner extends TextView {

	private final String placementId;
	private IMBannerListener listener;

	/**
	 * slotSize: 11 is 728x90, 12 is 468x60, anything else 320x50 (dp).
	 */
	public IMBanner(Activity activity, String placementId, int slotSize) {
		super(activity);
		this.placementId = placementId;
		int w = slotSize == 11 ? 728 : slotSize == 12 ? 468 : 320;
		int h = slotSize == 11 ? 90 : slotSize == 12 ? 60 : 50;
		float density = getResources().getDisplayMetrics().density;
		setMinWidth((int) (w * density + 0.5f));
		setMinHeight((int) (h * density + 0.5f));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	public void disableHardwareAcceleration() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void loadBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(placementId)) {
					if (listener != null)
						listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.INVALID_REQUEST);
					return;
				}
				setText("InMobi banner " + placementId);
				if (listener != null)
					listener.onBannerRequestSucceeded(IMBanner.this);
			}
		});
	}
}
