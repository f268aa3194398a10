// Stand-in for the Facebook SDK's WebDialog: a plain dialog showing the action's title and message.
// Showing it sends the action to the stand-in graph as the signed-in user ("apprequests" creates
// the request to the ids in "to" with its "data"); it then closes and completes with the answer
// ("request" id and "to[i]") or the graph's error.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		public void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(this);
		}
	}

	private final Builder builder;

	private WebDialog(Builder builder) {
		super(builder.context);
		this.builder = builder;
		setTitle(builder.parameters.getString("title"));
		TextView message = new TextView(builder.context);
		message.setText(builder.parameters.getString("message"));
		setContentView(message);
	}

	@Override
	public void show() {
		super.show();
		// The action is sent as soon as the dialog shows, with no user step; the SDK's dialog
		// waits for the user to send or cancel.
		Request.executeBatchAsync(new Request(builder.session, "me/" + builder.action, builder.parameters,
				HttpMethod.POST, new Request.Callback() {
					public void onCompleted(Response response) {
						dismiss();
						if (response.getError() != null) {
							builder.listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
							return;
						}
						Bundle values = new Bundle();
						values.putString("request", (String) response.getGraphObject().getProperty("request"));
						JSONArray to = (JSONArray) response.getGraphObject().getProperty("to");
						for (int i = 0; i < to.length(); i++)
							values.putString("to[" + i + "]", to.optString(i));
						builder.listener.onComplete(values, null);
					}
				}));
	}
}
