// Stand-in for the Facebook SDK's Session: a sign-in session over the stand-in's in-memory graph.
// Opening it for read signs in the account given by setTestAccount (no network, no sign-in screen);
// state changes reach the session's trackers on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	/** The manifest meta-data naming the app, as an app declares its Facebook app id. */
	static final String APPLICATION_ID_KEY = "com.facebook.sdk.ApplicationId";

	private static Session activeSession;

	private final String applicationId;
	private SessionState state = SessionState.CREATED;
	List<String> permissions = new ArrayList<String>();

	public Session(Context context) {
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		applicationId = metaData == null ? null : metaData.getString(APPLICATION_ID_KEY);
	}

	/**
	 * Gives the stand-in's graph its signed-in account: the user's id and name, then the friends as
	 * id, name pairs. Every account given counts as a user of this app, so a friend given here
	 * earlier as the account is listed under "me/friends", the others under "me/invitable_friends".
	 * The graph answers as this account from now on, an open session too; requests and scores stay.
	 */
	public static void setTestAccount(String userId, String name, String... friendIdsAndNames) {
		InMemoryGraph.setAccount(userId, name, friendIdsAndNames);
	}

	/** The app requests in the stand-in's graph sent to the given user, oldest first. */
	public static List<GraphObject> getTestRequests(String toUserId) {
		return InMemoryGraph.requestsTo(toUserId);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Signs in the graph's account with these read permissions; fails when no account was given. */
	public void openForRead(OpenRequest openRequest) {
		permissions = openRequest.permissions;
		setState(SessionState.OPENING, null);
		if (InMemoryGraph.hasAccount()) {
			// The session is OPENED before openForRead returns; the SDK opens it only after its
			// sign-in activity answers.
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("no Facebook account to sign in"));
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public SessionState getState() {
		return state;
	}

	public String getApplicationId() {
		return applicationId;
	}

	/** Signs out; the stand-in keeps no token, so closing is all there is to clear. */
	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED, null);
	}

	/**
	 * Sign-in here needs no sign-in activity, so no activity result belongs to the session: false.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Trackers hear the state changes of the active session only. */
	private void setState(SessionState newState, Exception exception) {
		state = newState;
		if (this == activeSession)
			SessionTracker.activeSessionChanged(this, newState, exception);
	}
}
