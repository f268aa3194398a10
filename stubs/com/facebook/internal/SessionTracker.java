// Stand-in for the Facebook SDK's SessionTracker: follows whichever stand-in Session is active and
// hands its state changes to the callback, on the main looper, until it stops tracking.
package com.facebook.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

public class SessionTracker {
	private static final List<Session.StatusCallback> TRACKING = new ArrayList<Session.StatusCallback>();

	private final Session.StatusCallback callback;

	public SessionTracker(Context context, Session.StatusCallback callback) {
		this.callback = callback;
		synchronized (TRACKING) {
			TRACKING.add(callback);
		}
	}

	/** The active session when it is open, else null. */
	public Session getOpenSession() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened() ? session : null;
	}

	public void stopTracking() {
		synchronized (TRACKING) {
			TRACKING.remove(callback);
		}
	}

	/** Called by the stand-in Session when the active session changes state. */
	public static void activeSessionChanged(final Session session, final SessionState state, final Exception exception) {
		final List<Session.StatusCallback> callbacks;
		synchronized (TRACKING) {
			callbacks = new ArrayList<Session.StatusCallback>(TRACKING);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Session.StatusCallback callback : callbacks) {
					callback.call(session, state, exception);
				}
			}
		});
	}
}
