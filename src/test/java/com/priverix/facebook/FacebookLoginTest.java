/*
 * Drives Facebook sign-in through native events and checks what reaches the native side: the
 * FbUserCallBack user and picture path, the picture file, and the state that fb_getState reports
 * across sign-in and sign-out. It then repeats this for a second account and for a reopened game.
 * Each check reads only messages added to AndroidNDKHelper.sent after the index taken just before
 * its event.
 */
package com.priverix.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.Session;
import com.priverix.facebook.api.PriverixAct;
import com.priverix.session.GameSession;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Facebook sign-in answers the user and saves the picture, for each account; the state follows sign-in and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

	@Test
	public void loginSendsUserAndPictureAndStateFollowsLogout() throws Exception {
		GameSession.configureGame();
		Session.setTestAccount("1001", "Ann Lee", "1002", "Bob Roe", "1003", "Cy Doe");
		ActivityController<PriverixAct> game = Robolectric.buildActivity(PriverixAct.class).setup();
		PriverixAct activity = game.get();
		GameSession.idle();
		JSONObject user = login("fb").getJSONObject("callBack");
		assertEquals("Ann Lee", user.getString("mUser"));
		assertEquals("1001", user.getString("mUserId"));
		// The path is relative: below it is resolved against getFilesDir(), as facebook/<user
		// id>_profile.png.
		assertEquals("facebook/1001_profile.png", user.getString("path"));
		GameSession.idle();
		assertTrue(new File(activity.getFilesDir(), user.getString("path")).exists());
		// The state is 1 while signed in; after fb_logout the same query gives 0.
		assertEquals(1, state());

		int from = AndroidNDKHelper.sent.size();
		GameSession.send("{\"eventcode\":\"fb_logout\",\"to_group\":\"fb\"}");
		assertEquals(0, GameSession.awaitNative("FbStatusCallBack", from).getJSONObject("callBack").getInt("mState"));
		assertEquals(0, state());

		// A second account's picture is saved too.
		Session.setTestAccount("1002", "Bob Roe", "1001", "Ann Lee");
		assertEquals("1002", login("fb").getJSONObject("callBack").getString("mUserId"));
		GameSession.idle();
		assertTrue(new File(activity.getFilesDir(), "facebook/1002_profile.png").exists());

		// Once the game's activity is destroyed and opened again, a sign-in is answered once.
		GameSession.send("{\"eventcode\":\"fb_logout\",\"to_group\":\"fb\"}");
		game.pause().stop().destroy();
		GameSession.start(null);
		from = AndroidNDKHelper.sent.size();
		login("fb");
		GameSession.idle();
		// Counts matches by splitting, where n pieces mean n - 1 matches, so one answer gives two
		// pieces and 1. The limit -1 keeps a trailing empty piece, so a match at the very end of
		// the text still counts.
		assertEquals(1, AndroidNDKHelper.sent.subList(from, AndroidNDKHelper.sent.size()).toString()
				.split("FbUserCallBack", -1).length - 1);
	}

	/** fb_login as the native side sends it; the FbUserCallBack answer. */
	static JSONObject login(String group) throws Exception {
		// Taken before sending, so that what is checked is an answer to this login and not to an
		// earlier one.
		int from = AndroidNDKHelper.sent.size();
		GameSession.send("{\"eventcode\":\"fb_login\",\"to_group\":\"" + group + "\"}");
		return GameSession.awaitNative("FbUserCallBack", from);
	}

	private static int state() throws Exception {
		GameSession.idle();
		int from = AndroidNDKHelper.sent.size();
		GameSession.send("{\"eventcode\":\"fb_getState\",\"to_group\":\"fb\"}");
		return GameSession.awaitNative("FbStatusCallBack", from).getJSONObject("callBack").getInt("mState");
	}
}
