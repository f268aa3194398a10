/*
 * Stand-in for Tapjoy: connecting with an app id and secret key gives the instance; it keeps the
 * point balance. showOffers opens the offer wall as a dialog over the activity in front, and
 * closing it runs the view callbacks. Points are earned on the open wall only through
 * completeOffer, which tests call in place of a user finishing an offer.
 */
package com.tapjoy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Hashtable;

public class TapjoyConnect {

	private static final int OFFER_WALL_VIEW = 0;
	private static final String CURRENCY = "Points";

	private static TapjoyConnect instance;

	private Activity front;
	private Dialog wall;
	private TextView wallText;
	private int points = 0;
	private TapjoyEarnedPointsNotifier earnedNotifier;
	private TapjoyViewNotifier viewNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretKey)) {
			notifier.connectFail();
			return;
		}
		instance = new TapjoyConnect();
		((Application) context.getApplicationContext())
				.registerActivityLifecycleCallbacks(instance.frontTracker);
		notifier.connectSuccess();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedNotifier = notifier;
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
		viewNotifier = notifier;
	}

	/**
	 * Answers at once from the local balance and never calls getUpdatePointsFailed, unlike Tapjoy,
	 * which asks its server for the balance.
	 */
	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
	}

	public void appResume() {
	}

	public void appPause() {
	}

	public void showOffers() {
		final Activity activity = front;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (viewNotifier != null)
					viewNotifier.viewWillOpen(OFFER_WALL_VIEW);
				wall = new Dialog(activity);
				wall.setTitle("Offer wall");
				wallText = new TextView(activity);
				wallText.setText("Complete an offer to earn " + CURRENCY + ". Balance: " + points);
				wall.setContentView(wallText);
				wall.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						wall = null;
						if (viewNotifier != null) {
							viewNotifier.viewWillClose(OFFER_WALL_VIEW);
							viewNotifier.viewDidClose(OFFER_WALL_VIEW);
						}
					}
				});
				wall.show();
				if (viewNotifier != null)
					viewNotifier.viewDidOpen(OFFER_WALL_VIEW);
			}
		});
	}

	/**
	 * Stand-in call: the user finished an offer worth amount points on the open wall. Returns
	 * false, awarding nothing, when the wall is not open.
	 */
	public boolean completeOffer(int amount) {
		if (wall == null)
			return false;
		points += amount;
		wallText.setText("Offer completed: +" + amount + ". Balance: " + points);
		if (earnedNotifier != null)
			earnedNotifier.earnedTapPoints(amount);
		return true;
	}

	private final Application.ActivityLifecycleCallbacks frontTracker = new Application.ActivityLifecycleCallbacks() {
		public void onActivityResumed(Activity activity) {
			front = activity;
		}

		public void onActivityCreated(Activity activity, Bundle state) {
			front = activity;
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		public void onActivityDestroyed(Activity activity) {
			if (front == activity)
				front = null;
		}
	};
}
