/*
 * Connects a native game layer to the Facebook SDK and sends every result back to native code as
 * JSON through AndroidNDKHelper, addressed to the static TO_GROUP. When IS_SUPPORT_FACEBOOK is
 * set, the activity lifecycle calls are passed on to a UiLifecycleHelper and to app event logging,
 * and each session state change is reported as "FbStatusCallBack". Login goes through LoginUtil:
 * its user callback stores mUser, then reports the user together with a profile picture path. A
 * friend picker result returns through onActivityResult, which turns the statically held selected
 * users into an id list and opens the matching request dialog. Request ids carried by the launch
 * intent are read on each resume, fetched, and each payload is forwarded.
 */
package com.zensabex.uitl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ads.api.gamecenter.GameHelper;
import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphPlace;
import com.facebook.model.GraphUser;
import com.priverix.facebook.api.ui.PickerActivity;
import com.priverix.facebook.api.util.FaceBookUtil;
import com.priverix.facebook.api.util.FbUserinfo;
import com.priverix.facebook.api.util.LoginUtil;
import com.priverix.facebook.api.util.ProfilePictureUtil;
import com.priverix.facebook.api.util.ScoreboardEntry;
import com.zensabex.manager.GameConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUtil {

	/**
	 * Request codes used by the friend picker, by onActivityResult and by the "action" field of
	 * request payloads. In onActivityResult, codes 100 to 102 go to displaySelectedFriends instead
	 * of the session, so other activity results must not use these values.
	 */
	public static final int ASK_LI = 101;
	public static final int SENDHEART = 100;
	public static final int GAME_INVITEFB = 102;

	public static final String TAG = "PriverixApi";
	private GraphUser mUser;
	/**
	 * Parsed from the launch intent's "request_ids" query parameter. Nothing here clears them, so
	 * each getFaceBookMsg call fetches the same ids again.
	 */
	static String[] requestIds;
	private ProfilePictureUtil pictureUtil;

	/**
	 * Written through setSelectedUsers and read by displaySelectedFriends when a picker request
	 * code comes back to onActivityResult.
	 */
	private static List<GraphUser> selectedUsers;
	private static GraphPlace selectedPlace;

	public static List<GraphUser> getSelectedUsers() {
		return selectedUsers;
	}

	public static void setSelectedUsers(List<GraphUser> _selectedUsers) {
		selectedUsers = _selectedUsers;
	}

	public static GraphPlace getSelectedPlace() {
		return selectedPlace;
	}

	public static void setSelectedPlace(GraphPlace _selectedPlace) {
		selectedPlace = _selectedPlace;
	}

	/**
	 * Set by onCreate and used by every dialog, intent read, picker launch and picture fetch
	 * below, so onCreate must run before any Facebook call.
	 */
	public static Activity mActivity;

	/**
	 * Copied from GameConfig when the class loads; assigning new objects to GameConfig's fields
	 * later does not change these.
	 */
	public static Map<Integer, String> SKU_MAP = GameConfig.SKU_MAP;
	public static String publicKey = GameConfig.publicKey;
	public static String GOOGLEGAME_LEADERBIADRD_ID_LEVEL = "";

	public static String ADMOB_BANNER_ID = "";
	public static String ADMOB_INTERSTITIAL_ID = "";

	public static String GDT_APP_ID = "";
	public static String GDT_BANNER_ID = "";
	public static String GDT_INTERSTITIAL_ID = "";

	public static boolean isOpenAd = true;

	public static boolean GAME_CENTER = false;
	/**
	 * Must be set before onCreate. uiHelper is created only there, and the lifecycle methods
	 * dereference it whenever this flag is true.
	 */
	public static boolean IS_SUPPORT_FACEBOOK = false;
	public static boolean OPEN_LOACATION_ADS = false;

	/**
	 * Every message to native code is addressed to this group. MNDKUtil overwrites it with each
	 * incoming "to_group".
	 */
	static String TO_GROUP = "";

	// FB

	public LoginUtil loginUtil;
	private UiLifecycleHelper uiHelper;
	private String mpath = "facebook/%s_profile.png";
	public String version = "1.0";

	/**
	 * Stores the activity. When Facebook is enabled, it also creates the lifecycle helper with the
	 * session callback and builds the LoginUtil; without the flag, uiHelper and loginUtil stay
	 * null.
	 */
	public void onCreate(Activity context, Bundle savedInstanceState) {
		mActivity = context;
		if (IS_SUPPORT_FACEBOOK) {
			uiHelper = new UiLifecycleHelper(context, callback);
			uiHelper.onCreate(savedInstanceState);
			initFacebook();
		}

	}

	/**
	 * Sends 1 when the last state delivered to the callback is OPENED or OPENED_TOKEN_UPDATED, and
	 * 0 otherwise, including before any callback has fired. For example, CLOSED gives
	 * {"callBack":{"mState":0}}. The message goes out on a new thread, so this method returns
	 * without waiting for the native call.
	 */
	public void getState(final String callName) {
		int tag = 0;
		if (mState == null)
			tag = 0;
		else {
			if (SessionState.OPENED == mState
					|| SessionState.OPENED_TOKEN_UPDATED == mState)
				tag = 1;
		}
		String jsonStr = "{\"callBack\":" + "{" + "\"mState\":" + tag + "}}";

		try {
			final JSONObject prmsToSend = new JSONObject(jsonStr);
			Thread tt = new Thread(new Runnable() {

				public void run() {
					AndroidNDKHelper.SendMessageWithParameters(TO_GROUP,
							callName, prmsToSend);
				}
			});
			tt.start();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passed to UiLifecycleHelper in onCreate, so each session state change arrives here.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	/**
	 * Holds the last state seen by the callback; it is null until the first change, which getState
	 * reports as 0.
	 */
	SessionState mState = null;

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// Must be stored before getState runs, because getState reads mState rather than the
		// argument.
		mState = state;
		Log.i(TAG, "state : " + state);
		getState("FbStatusCallBack");
	}

	/**
	 * Builds LoginUtil once and requests only the "user_friends" read permission; later calls do
	 * nothing. The callback sets mUser and reports the login only for non-null users, so this path
	 * never hands loginfacebookCallBack a null mUser.
	 */
	public void initFacebook() {
		if (loginUtil == null) {
			loginUtil = new LoginUtil(mActivity);
			loginUtil.setReadPermissions("user_friends");
			loginUtil
					.setUserInfoChangedCallback(new LoginUtil.UserInfoChangedCallback() {
						@Override
						public void onUserInfoFetched(GraphUser user) {
							if (user != null) {
								mUser = user;
								loginfacebookCallBack();
							}

						}
					});
		}

	}

	/**
	 * uiHelper exists only if onCreate ran with the flag set, so the flag must keep the same value
	 * for all the lifecycle calls.
	 */
	public void onPause() {
		if (IS_SUPPORT_FACEBOOK) {
			uiHelper.onPause();
			AppEventsLogger.deactivateApp(mActivity);
		}
	}

	public void onResume() {
		if (IS_SUPPORT_FACEBOOK) {
			uiHelper.onResume();
			AppEventsLogger.activateApp(mActivity);
			// Re-reads the launch intent every time the activity resumes, so the same request ids
			// can be fetched and forwarded more than once.
			faceBookData();
		}
	}

	/**
	 * Fetches each request id in requestIds and forwards each payload separately as "FbMsgCallBack",
	 * with a list holding one object. Does nothing beyond logging if no intent has supplied ids
	 * yet.
	 */
	public void getFaceBookMsg() {
		Log.i(TAG, "getFaceBookMsg");
		if (requestIds == null) {
			Log.e(TAG, "getFaceBookMsg  null");
		} else {
			for (String requestId : requestIds) {
				FaceBookUtil.getRequestData(requestId,
						new FaceBookUtil.RequesCallback() {

							@SuppressWarnings("deprecation")
							@Override
							public void getDataById( final String inRequestId,
									Response response) {
								// A response without a graph object, or without a "data" property,
								// is dropped without any message to native code.
								GraphObject graphObject = response
										.getGraphObject();
								if (graphObject != null
										&& graphObject.getProperty("data") != null) {
									try {
										Log.e(TAG, ""
												+ graphObject
														.getProperty("data"));
										// "data" is the JSON string the request dialogs attach.
										// Adding "rid" gives native code the request id alongside
										// the payload.
										JSONObject dataObject = new JSONObject(
												(String) graphObject
														.getProperty("data"));
										dataObject.put("rid", inRequestId);
										// getInt also accepts the quoted numbers the dialogs
										// write, so "100" becomes 100. The ASK_LI and SENDHEART
										// branches only log, and every action, unknown ones
										// included, is still forwarded below.
										int action = dataObject.getInt("action");
										if (action == GameUtil.ASK_LI) {

											String uid = dataObject
													.getString("uid");
											String name = dataObject
													.getString("uname");
											Log.i(TAG, name + " usser uid : "
													+ uid);
										} else if (action == GameUtil.SENDHEART) {
											String uid = dataObject
													.getString("uid");
											String name = dataObject
													.getString("uname");
											Log.i(TAG, name + " usser uid : "
													+ uid);
										}

										JSONArray datat = new JSONArray();
										datat.put(dataObject);
										JSONObject prmsToSend = new JSONObject();
										prmsToSend.put("list", datat);
										AndroidNDKHelper
												.SendMessageWithParameters(
														TO_GROUP, "FbMsgCallBack",
														prmsToSend);
									} catch (Exception e) {
										// Any failure while parsing or sending removes the request
										// by its id through FaceBookUtil. This includes a missing
										// "action", or a missing "uid" or "uname" for actions 100
										// and 101.
										FaceBookUtil.deleteRequest(inRequestId);
										e.printStackTrace();
									}

								}
							}

							@Override
							public void getData(Response response) {

							}
						});
				Log.i(TAG, "Request id: " + requestId);
			}
		}
	}

	private void faceBookData() {
		// A "request_ids" value such as "12,34" becomes {"12","34"} and triggers the fetch.
		// Without the parameter, the earlier requestIds stay unchanged.
		Uri target = mActivity.getIntent().getData();
		if (target != null) {
			String requestIdParam = target.getQueryParameter("request_ids");
			if (requestIdParam != null) {
				requestIds = requestIdParam.split(",");
				getFaceBookMsg();
			}
			Log.d(TAG, " ********* " + target.toString());
		}

	}

	public void onStop() {
		if (IS_SUPPORT_FACEBOOK) {
			uiHelper.onStop();
		}
	}

	public void onDestroy() {
		if (IS_SUPPORT_FACEBOOK) {
			uiHelper.onDestroy();
			// Needs loginUtil, which onCreate builds whenever the flag is set.
			loginUtil.sessionTracker.stopTracking();
		}
	}

	/**
	 * Picker request codes go to displaySelectedFriends; any other code goes to the active
	 * session. uiHelper then sees every code. GameHelper receives the result whether or not
	 * Facebook is enabled.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, requestCode + "  resultCode : " + resultCode);
		if (IS_SUPPORT_FACEBOOK) {
			switch (requestCode) {
			case GameUtil.SENDHEART:
			case GameUtil.ASK_LI:
			case GameUtil.GAME_INVITEFB:
				displaySelectedFriends(requestCode);
				break;

			default:
				Session.getActiveSession().onActivityResult(mActivity,
						requestCode, resultCode, data);
				break;
			}
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
		if (GAME_CENTER)
			GameHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds idsToInvite from the static selection and opens the dialog that matches the request
	 * code. An empty or null selection only logs.
	 */
	private void displaySelectedFriends(int requestCode) {
		String results = "";
		Collection<GraphUser> selection = getSelectedUsers();
		if (selection != null && selection.size() > 0) {
			idsToInvite.clear();
			ArrayList<String> names = new ArrayList<String>();
			for (GraphUser user : selection) {
				names.add(user.getName());
				// An id that appears an odd number of times is kept, and an even number of times
				// is dropped. For example, the selection [A, B, A] leaves [B].
				if (idsToInvite.contains(user.getId())) {
					idsToInvite.remove(user.getId());
				} else {
					idsToInvite.add(user.getId());
				}
			}
			// The joined names are used only for the log.
			results = TextUtils.join(", ", names);

			switch (requestCode) {
			case GameUtil.SENDHEART:
				sendHeart(idsToInvite);
				break;
			case GameUtil.ASK_LI:
				getFbHeart(idsToInvite);
				break;
			case GameUtil.GAME_INVITEFB:
				inviteFb(idsToInvite);
				break;
			}
		} else {
			results = "<No friends selected>";
		}
		Log.d(TAG, results);
	}

	/**
	 * Reused across picker results and cleared at the start of each non-empty selection.
	 */
	private List<String> idsToInvite = new ArrayList<String>();

	/**
	 * Opens an "apprequests" dialog addressed to the ids joined by commas. The "data" string
	 * carries the action code, the sender's id and name, and a heart count of 1, which
	 * getFaceBookMsg later reads back. JSONObject.quote escapes the name, so quote marks in it
	 * keep the JSON valid.
	 */
	public void sendHeart(List<String> invitableTokens) {
		if (mUser == null) {
			Log.e(TAG, "action  sendHeart user is null");
			return;
		}
		Bundle params = new Bundle();
		params.putString("message", "Send a good friend of heart!");
		params.putString("title", "Send the heart!");
		params.putString("to", TextUtils.join(",", invitableTokens));
		params.putString("data", "{\"action\":" + "\"" + SENDHEART + "\""
				+ ",\"uid\":" + "\"" + mUser.getId() + "\"" + ",\"uname\":"
				+ JSONObject.quote(mUser.getName()) + ",\"heart\":" + "\"" + 1
				+ "\"" + "}");
		FaceBookUtil.showDialogWithoutNotificationBar(mActivity, "apprequests",
				params);

	}

	/**
	 * Same payload shape as sendHeart, but with action ASK_LI. When mUser is null it returns
	 * without logging.
	 */
	public void getFbHeart(List<String> invitableTokens) {

		if (mUser != null) {
			Bundle params = new Bundle();
			params.putString("message",
					"Good friends in the game you need to send the heart!");
			params.putString("title", "Your good friend in need of heart!");
			params.putString("to", TextUtils.join(",", invitableTokens));
			params.putString("data", "{\"action\":" + "\"" + ASK_LI + "\""
					+ ",\"uid\":" + "\"" + mUser.getId() + "\"" + ",\"uname\":"
					+ JSONObject.quote(mUser.getName()) + ",\"heart\":" + "\"" + 1
					+ "\"" + "}");
			FaceBookUtil.showDialogWithoutNotificationBar(mActivity,
					"apprequests", params);
		}

	}

	/**
	 * Uses the type as the picker's request code, so onActivityResult can route the result back.
	 * The last argument is 3 for invites and 1 for asking lives and is passed on unchanged. Any
	 * other type does nothing.
	 */
	public void startPActivity(int type) {
		if (type == GAME_INVITEFB) {
			FaceBookUtil.startPickerActivity(mActivity,
					PickerActivity.FRIEND_PICKER, GAME_INVITEFB, 3);
		} else if (type == ASK_LI) {
			FaceBookUtil.startPickerActivity(mActivity,
					PickerActivity.FRIEND_PICKER, ASK_LI, 1);
		}
	}

	// 邀请面板 送朋友一颗心
	private void inviteFb(List<String> invitableTokens) {
		// Adds a link ending in the sender's id, a picture and a title. The "data" string carries
		// no heart field.
		if (mUser != null) {
			String caption = "Come smash me back!";
			String picture = "http://www.friendsmash.com/images/logo_large.jpg";
			String link = "https://apps.facebook.com/friendsmashsample/?challenge_brag=";
			if (mUser != null) {
				link += mUser.getId();
			}

			Bundle params = new Bundle();
			params.putString("message",
					"Good friends in the game you need to send the heart!");
			params.putString("title", caption);
			params.putString("link", link);
			params.putString("picture", picture);
			params.putString("to", TextUtils.join(",", invitableTokens));
			params.putString("data", "{\"action\":" + "\"" + GAME_INVITEFB
					+ "\"" + ",\"uid\":" + "\"" + mUser.getId() + "\""
					+ ",\"uname\":" + JSONObject.quote(mUser.getName())
					+ "}");
			FaceBookUtil.showDialogWithoutNotificationBar(mActivity,
					"apprequests", params);
		}
	}

	@SuppressWarnings("unused")
	private void fenxiang() {
		String caption = "Come smash me back!";
		String description = "I just scored 100! Can you beat my score?";
		String picture = "http://www.friendsmash.com/images/logo_large.jpg";
		String link = "https://apps.facebook.com/friendsmashsample/?challenge_brag=";
		if (mUser != null) {
			link += mUser.getId();
		}
		Bundle params = new Bundle();
		params.putString("link", link);
		params.putString("name", caption);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("picture", picture);

		FaceBookUtil.showDialogWithoutNotificationBar(mActivity, "feed", params);
	}

	/**
	 * Builds LoginUtil if needed, then fetches scoreboard entries only when a session is open.
	 * Without an open session, nothing is sent back to native code.
	 */
	public void getFBScore() {
		initFacebook();
		Session openSession = loginUtil.sessionTracker.getOpenSession();
		if (openSession != null) {
			FaceBookUtil.fetchScoreboardEntries(openSession
					.getApplicationId(), new FaceBookUtil.RequesCallback() {

				@Override
				public void getDataById(String inRequestId, Response response) {

				}

				@Override
				public void getData(Response response) {
					GraphObject graphObject = response.getGraphObject();
					JSONArray dataArray = (JSONArray) graphObject
							.getProperty("data");
					List<ScoreboardEntry> scoreboardEntriesList = new ArrayList<ScoreboardEntry>();

					// Parse out the score for each of these entries. The
					// id is the user's FB id.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject oneData = dataArray.optJSONObject(i);
						// optInt gives 0 when an entry has no score.
						int score = oneData.optInt("score");

						// Figure out the name and id
						JSONObject userObj = oneData.optJSONObject("user");
						String userID = userObj.optString("id");
						String userName = userObj.optString("name");

						// Create a class to track this value
						ScoreboardEntry entry = new ScoreboardEntry(userID,
								userName, score);
						scoreboardEntriesList.add(entry);
					}

					// Sort in descending order of score
					Comparator<ScoreboardEntry> comparator = Collections
							.reverseOrder();
					Collections.sort(scoreboardEntriesList, comparator);

					JSONArray datat = new JSONArray();
					JSONObject prmsToSend = new JSONObject();

					for (ScoreboardEntry scoreboardEntry : scoreboardEntriesList) {
						try {
							FbUserinfo temp = new FbUserinfo();
							temp.setId(scoreboardEntry.getId());
							// Starts a profile picture fetch for each entry's id. The instance is
							// not kept, and the callbacks only log.
							new ProfilePictureUtil(mActivity, temp,
									new ProfilePictureUtil.ProfilePictureChangedCallback() {
										@Override
										public void onPictureSccuess(String path) {
											Log.i(TAG, "图片保存成功");
										}

										@Override
										public void onPictureFailure() {
											Log.i(TAG, "图片保存失败");
										}

										@Override
										public void onError(
												FacebookException error) {
										}
									});

							// Each entry is wrapped as {"info":{"userId","userName","score"}}
							// inside "list", with the score as a string, so 250 becomes "250". A
							// JSON failure drops only that entry.
							JSONObject userObjp = new JSONObject();
							JSONObject userObj = new JSONObject();
							userObj.put("userId", scoreboardEntry.getId());
							userObj.put("userName", scoreboardEntry.getName());
							userObj.put("score", scoreboardEntry.getScore()
									+ "");
							userObjp.put("info", userObj);
							datat.put(userObjp);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					try {
						prmsToSend.put("list", datat);
						AndroidNDKHelper.SendMessageWithParameters(TO_GROUP,
								"scoreCallBack", prmsToSend);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * When loginUtil.finishInit() is true, takes LoginUtil's cached user and reports it at once.
	 * Otherwise the report comes later, through the user-info callback set in initFacebook.
	 */
	public void loginfacebook() {
		if (loginUtil == null) {
			initFacebook();
		}
		if (loginUtil.finishInit()) {
			mUser = loginUtil.user;
			loginfacebookCallBack();
		}
	}

	/**
	 * Requires mUser to be non-null. The path is "facebook/<id>_profile.png" and is sent before
	 * the picture is saved, so the file may not exist yet when the native side reads it.
	 */
	private void loginfacebookCallBack() {
		String path = String.format(mpath, mUser.getId());
		// Produces {"callBack":{"mUser":name,"resultsCode":1,"path":...,"mUserId":id}}, with
		// JSONObject.quote escaping only the name.
		String jsonStr = "{\"callBack\":" + "{" + "\"mUser\":"
				+ JSONObject.quote(mUser.getName()) + "," + "\"resultsCode\":" + 1 + ","
				+ "\"path\":" + "\"" + path + "\"" + "," + "\"mUserId\":"
				+ "\"" + mUser.getId() + "\"" + "}" + "}";
		try {
			final JSONObject prmsToSend = new JSONObject(jsonStr);
			Thread tt = new Thread(new Runnable() {

				public void run() {
					AndroidNDKHelper.SendMessageWithParameters(TO_GROUP,
							"FbUserCallBack", prmsToSend);
				}
			});
			tt.start();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		FbUserinfo temp = new FbUserinfo();
		temp.setId(mUser.getId());
		// Kept in pictureUtil, and its callbacks only log.
		pictureUtil = new ProfilePictureUtil(mActivity, temp,
				new ProfilePictureUtil.ProfilePictureChangedCallback() {
					@Override
					public void onPictureSccuess(String path) {
						Log.i(TAG, "图片保存成功");
					}

					@Override
					public void onPictureFailure() {
						Log.i(TAG, "图片保存失败");
					}

					@Override
					public void onError(FacebookException error) {
					}
				});

	}

}
