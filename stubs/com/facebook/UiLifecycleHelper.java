// Stand-in for the Facebook SDK's UiLifecycleHelper: gives an activity an active stand-in Session
// (created, not yet opened, when there is none) and hands that session's state changes to the
// activity's callback until the activity is destroyed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.SessionTracker;

public class UiLifecycleHelper {
	private final Activity activity;
	private final SessionTracker tracker;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		tracker = new SessionTracker(activity, callback);
	}

	/**
	 * savedInstanceState is ignored here; the SDK restores a saved session from it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null)
			Session.setActiveSession(new Session(activity));
	}

	/** The stand-in session has no token to refresh or save, so these steps have nothing to do. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		tracker.stopTracking();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null)
			session.onActivityResult(activity, requestCode, resultCode, data);
	}
}
