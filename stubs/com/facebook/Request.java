// Stand-in for the Facebook SDK's Request: a Graph API call answered by the stand-in's in-memory
// graph (InMemoryGraph) instead of the network; the answer reaches the callback on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		public void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		public void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	/** GETs "me", the signed-in user; the user is null when the graph answered with an error. */
	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	/** Runs each request on the graph now; each callback is then posted to the main looper. */
	public static void executeBatchAsync(Request... requests) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			// The graph answers on the calling thread before this returns, unlike the SDK, which
			// runs the batch off the calling thread.
			final Response response = InMemoryGraph.execute(request.session, request.graphPath,
					request.parameters, request.httpMethod);
			if (request.callback != null) {
				mainHandler.post(new Runnable() {
					public void run() {
						request.callback.onCompleted(response);
					}
				});
			}
		}
	}
}
