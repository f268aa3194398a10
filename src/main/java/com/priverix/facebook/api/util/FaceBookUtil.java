/*
 * Wraps Facebook SDK calls for the game: opening a friend picker activity, posting and fetching
 * scores, showing a full-screen web dialog, and deleting or reading app requests by id. Each Graph
 * call uses the currently active Session and runs asynchronously through executeBatchAsync.
 * Results come back on a Request.Callback, and fetchScoreboardEntries and getRequestData pass them
 * on to a RequesCallback. The static dialog field holds the most recently built web dialog until
 * it completes.
 */
package com.priverix.facebook.api.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.priverix.facebook.api.ui.PickerActivity;

public class FaceBookUtil {
	protected static final String TAG = "FaceBookUtil";

	protected static WebDialog dialog;

	/**
	 * getData receives the scoreboard response; getDataById receives a request lookup response
	 * together with the id that was queried.
	 */
	public interface RequesCallback {
		public void getData(Response response);

		public void getDataById(String requestId, Response response);
	}

	/**
	 * 开启一个可以选择朋友的Activity
	 */
	public static void startPickerActivity(Activity context, Uri data, int requestCode, int friendpickertype) {
		Intent intent = new Intent();
		intent.setClass(context, PickerActivity.class);
		intent.setData(data);
		// The picker always opens with no user id, multi-select on and the title bar shown; only
		// the picker type varies per call.
		populateParameters(intent, null, true, true, friendpickertype);
		context.startActivityForResult(intent, requestCode);
	}

	public static void populateParameters(Intent intent, String userId, boolean multiSelect, boolean showTitleBar,
			int type) {
		intent.putExtra("com.facebook.widget.FriendPickerFragment.UserId", userId);
		intent.putExtra("com.facebook.widget.FriendPickerFragment.MultiSelect", multiSelect);
		intent.putExtra("FRIEND_PICKER_TYPE_KEY", type);
		intent.putExtra("com.facebook.widget.PickerFragment.ShowTitleBar", showTitleBar);
	}

	/**
	 * send score to app's scoreboard
	 */
	public static void postScore(int score) {
		// Scores of zero or below are dropped silently, and no request is sent.
		if (score > 0) {
			Bundle postParams = new Bundle();

			// The score is sent as a string parameter, so a score of 150 is posted as "150".
			postParams.putString("score", "" + score);

			Request request = new Request(Session.getActiveSession(), "me/scores", postParams, HttpMethod.POST,
					new Request.Callback() {
						public void onCompleted(Response response) {
							FacebookRequestError error = response.getError();
							if (error != null) {
								Log.e(TAG, "Posting Score to Facebook failed: " + error.getErrorMessage());
							} else {
								Log.i(TAG, "Score posted successfully to Facebook");
							}
						}
					});
			Request.executeBatchAsync(request);
		}
	}

	public static void fetchScoreboardEntries(String appID, final RequesCallback requesCallback) {

		final Session session = Session.getActiveSession();
		Request scoreRequest = Request.newGraphPathRequest(session, appID + "/scores", new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					Log.e(TAG, error.toString());
				} else if (session == Session.getActiveSession()) {
					if (response != null) {
						requesCallback.getData(response);
					}
				}
			}
		});
		Request.executeBatchAsync(scoreRequest);
	}

	public static void showDialogWithoutNotificationBar(Context mContext, String action, Bundle parameters) {
		dialog = new WebDialog.Builder(mContext, Session.getActiveSession(), action, parameters)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							if (!(error instanceof FacebookOperationCanceledException)) {
								Log.e(TAG, error.getMessage() + "");
								error.printStackTrace();
							}
						}
						// Cleared on every completion, whether success, cancel or error;
						// cancellations are not logged.
						dialog = null;
					}
				}).build();
		// Fullscreen flags are applied after build and before show, so the dialog opens without
		// the notification bar.
		Window dialog_window = dialog.getWindow();
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}

	public static void deleteRequest(final String inRequestId) {
		Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.DELETE,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						// The response is never inspected, so this line is logged whether or not
						// the delete succeeded.
						Log.d(TAG, "\n delect inRequestId : " + inRequestId);
					}
				});
		Request.executeBatchAsync(request);
	}

	public static void getRequestData(final String inRequestId, final RequesCallback requesCallback) {
		Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.GET,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						// The response is passed on as-is, errors included, so the callback must
						// check getError itself.
						requesCallback.getDataById(inRequestId, response);
					}
				});
		Request.executeBatchAsync(request);
	}
}
