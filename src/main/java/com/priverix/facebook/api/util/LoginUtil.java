package com.priverix.facebook.api.util;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook sign-in for one activity: opens the session for read with the permissions set, fetches
 * the signed-in user whenever the active session opens, and hands the user (null after sign-out)
 * to the UserInfoChangedCallback.
 */
public class LoginUtil {

	public interface UserInfoChangedCallback {
		public void onUserInfoFetched(GraphUser user);
	}

	/**
	 * Set only by setUser: the fetched user, or null once a session closes.
	 */
	public GraphUser user;
	public SessionTracker sessionTracker;

	private final Activity activity;
	/**
	 * Empty until setReadPermissions is called, so openForRead then requests an empty permission
	 * list.
	 */
	private List<String> readPermissions = Arrays.asList();
	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginUtil(Activity activity) {
		this.activity = activity;
		sessionTracker = new SessionTracker(activity, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Every opening, a reopen included, fetches the user again; a closed state clears
				// the user.
				if (state.isOpened()) {
					fetchUser(session);
				} else if (state.isClosed()) {
					setUser(null);
				}
			}
		});
	}

	public void setReadPermissions(String... permissions) {
		readPermissions = Arrays.asList(permissions);
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	/**
	 * True when the session is open and its user fetched. Otherwise signs in (an open session
	 * without a user fetches it) and returns false; the user then reaches the callback.
	 */
	public boolean finishInit() {
		Session session = sessionTracker.getOpenSession();
		if (session != null) {
			if (user != null)
				return true;
			fetchUser(session);
			return false;
		}
		session = Session.getActiveSession();
		// A missing or closed active session is replaced by a new one, which becomes the active
		// session before opening.
		if (session == null || session.getState().isClosed()) {
			session = new Session(activity);
			Session.setActiveSession(session);
		}
		session.openForRead(new Session.OpenRequest(activity).setPermissions(readPermissions));
		return false;
	}

	/** Signs out: closes the active session and clears its token. */
	public void LogoutListener() {
		Session session = Session.getActiveSession();
		if (session != null)
			session.closeAndClearTokenInformation();
	}

	private void fetchUser(final Session session) {
		Request.executeBatchAsync(Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser me, Response response) {
				// A reply for a session that is no longer active or open is dropped, so a late
				// fetch cannot bring back a signed-out user.
				if (session == Session.getActiveSession() && session.isOpened())
					setUser(me);
			}
		}));
	}

	private void setUser(GraphUser newUser) {
		user = newUser;
		// The callback gets both fetched users and null, so it must handle sign-out too.
		if (userInfoChangedCallback != null)
			userInfoChangedCallback.onUserInfoFetched(newUser);
	}
}
