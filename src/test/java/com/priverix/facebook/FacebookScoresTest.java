/*
 * Posts a score as Bob and one as Ann, switching accounts between the posts. It then checks
 * fb_getScore: no answer before sign-in, then both scores with the higher first, and the best
 * player's picture saved.
 */
package com.priverix.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.Session;
import com.priverix.facebook.api.PriverixAct;
import com.priverix.session.GameSession;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Facebook scores: the app's posted scores come back best first, with each player's picture saved. */
@RunWith(RobolectricTestRunner.class)
public class FacebookScoresTest {

	@Test
	public void getScoreListsPostedScoresBestFirst() throws Exception {
		GameSession.configureGame();
		Session.setTestAccount("1002", "Bob Roe", "1001", "Ann Lee");
		PriverixAct activity = GameSession.start(null);

		// Not signed in: nothing is asked, nothing answered.
		GameSession.send("{\"eventcode\":\"fb_getScore\",\"to_group\":\"fb\"}");
		// Checks the whole sent list, so no scoreCallBack may have been sent at any point so far.
		assertFalse(AndroidNDKHelper.sent.toString().contains("scoreCallBack"));

		FacebookLoginTest.login("fb");
		GameSession.send("{\"eventcode\":\"fb_postScore\",\"info\":\"30\",\"to_group\":\"fb\"}");
		// Only the account changes; no new fb_login is sent before Ann's score is posted.
		Session.setTestAccount("1001", "Ann Lee", "1002", "Bob Roe");
		GameSession.send("{\"eventcode\":\"fb_postScore\",\"info\":\"250\",\"to_group\":\"fb\"}");

		int from = AndroidNDKHelper.sent.size();
		GameSession.send("{\"eventcode\":\"fb_getScore\",\"to_group\":\"fb\"}");
		JSONArray list = GameSession.awaitNative("scoreCallBack", from).getJSONArray("list");
		assertEquals(2, list.length());
		// The graph keeps scores in posting order, Bob's 30 then Ann's 250, so Ann coming first is
		// not the graph's own order.
		JSONObject best = list.getJSONObject(0).getJSONObject("info");
		assertEquals("1001", best.getString("userId"));
		assertEquals("Ann Lee", best.getString("userName"));
		assertEquals("250", best.getString("score"));
		assertEquals("30", list.getJSONObject(1).getJSONObject("info").getString("score"));
		GameSession.idle();
		assertTrue(new File(activity.getFilesDir(), "facebook/1001_profile.png").exists());
	}
}
