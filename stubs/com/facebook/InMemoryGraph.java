// Stand-in for Facebook's Graph API server: the in-memory graph behind the stand-in Request. It
// holds the signed-in account and friends given through Session.setTestAccount, the app requests
// created through "me/apprequests" (by WebDialog), and the scores posted to "me/scores" per app.
// A request is read or deleted by id only by an account that it was sent to.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class InMemoryGraph {
	private static JSONObject me;
	private static final List<JSONObject> friends = new ArrayList<JSONObject>();
	/** Ids of the users who have used this app: every account given. */
	private static final Set<String> appUsers = new HashSet<String>();
	private static final Map<String, JSONObject> requests = new LinkedHashMap<String, JSONObject>();
	/** Per app id: per user id, {"score":n,"user":{"id","name"}}; a new post replaces the user's score. */
	private static final Map<String, Map<String, JSONObject>> scores = new LinkedHashMap<String, Map<String, JSONObject>>();
	private static long lastRequestId;

	static synchronized void setAccount(String userId, String name, String... friendIdsAndNames) {
		me = user(userId, name);
		appUsers.add(userId);
		friends.clear();
		for (int i = 0; i + 1 < friendIdsAndNames.length; i += 2)
			friends.add(user(friendIdsAndNames[i], friendIdsAndNames[i + 1]));
	}

	static synchronized boolean hasAccount() {
		return me != null;
	}

	static synchronized List<GraphObject> requestsTo(String userId) {
		List<GraphObject> list = new ArrayList<GraphObject>();
		for (JSONObject request : requests.values()) {
			if (sentTo(request, userId))
				list.add(new GraphObject(request));
		}
		return list;
	}

	static synchronized Response execute(Session session, String path, Bundle params, HttpMethod method) {
		if (session == null || !session.isOpened())
			return error("An open session is required");
		try {
			if (method == HttpMethod.GET) {
				if ("me".equals(path))
					return answer(new GraphUser(user(me.getString("id"), me.getString("name"))));
				if ("me/friends".equals(path) || "me/invitable_friends".equals(path)) {
					if (!session.permissions.contains("user_friends"))
						return error("The user_friends permission is required");
					// "me/friends": friends who use this app; "me/invitable_friends": the others.
					JSONArray data = new JSONArray();
					for (JSONObject friend : friends) {
						if (appUsers.contains(friend.getString("id")) == "me/friends".equals(path))
							data.put(friend);
					}
					return answer(new JSONObject().put("data", data));
				}
				if (path.endsWith("/scores")) {
					// This lists every score posted under the app, whoever posted it. The Graph
					// API lists an app's scores only for the player and the player's friends who
					// use the app.
					Map<String, JSONObject> appScores = scores.get(path.substring(0, path.length() - "/scores".length()));
					return answer(new JSONObject().put("data",
							new JSONArray(appScores == null ? new ArrayList<JSONObject>() : appScores.values())));
				}
				if (sentTo(requests.get(path), me.getString("id")))
					return answer(requests.get(path));
			} else if (method == HttpMethod.POST) {
				if ("me/scores".equals(path)) {
					Map<String, JSONObject> appScores = scores.get(session.getApplicationId());
					if (appScores == null)
						scores.put(session.getApplicationId(), appScores = new LinkedHashMap<String, JSONObject>());
					appScores.put(me.getString("id"), new JSONObject().put("score", Integer.parseInt(params.getString("score")))
							.put("user", user(me.getString("id"), me.getString("name"))));
					return answer(new JSONObject().put("success", true));
				}
				if ("me/apprequests".equals(path)) {
					JSONArray to = new JSONArray();
					for (String id : params.getString("to").split(",")) {
						if (!isFriend(id))
							return error(id + " is not a friend of " + me.getString("id"));
						to.put(id);
					}
					String id = String.valueOf(++lastRequestId);
					requests.put(id, new JSONObject().put("id", id).put("from", user(me.getString("id"), me.getString("name")))
							.put("to", to).put("message", params.getString("message")).put("data", params.getString("data")));
					return answer(new JSONObject().put("request", id).put("to", to));
				}
			} else if (method == HttpMethod.DELETE && sentTo(requests.get(path), me.getString("id"))) {
				requests.remove(path);
				return answer(new JSONObject().put("success", true));
			}
		} catch (JSONException e) {
			return error(e.getMessage());
		}
		return error("Unknown path components: /" + path);
	}

	/** Whether the request (null: none) was sent to the user. */
	private static boolean sentTo(JSONObject request, String userId) {
		JSONArray to = request == null ? new JSONArray() : request.optJSONArray("to");
		for (int i = 0; i < to.length(); i++) {
			if (userId.equals(to.optString(i)))
				return true;
		}
		return false;
	}

	private static boolean isFriend(String id) throws JSONException {
		for (JSONObject friend : friends) {
			if (friend.getString("id").equals(id))
				return true;
		}
		return false;
	}

	private static JSONObject user(String id, String name) {
		try {
			return new JSONObject().put("id", id).put("name", name);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Response answer(JSONObject json) {
		return answer(new GraphObject(json));
	}

	private static Response answer(GraphObject graphObject) {
		return new Response(graphObject, null);
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
