/*
 * Starts the game activity and sends one native event to each receiver. Rating must open a page
 * whose address ends with the package name. The answer to fb_getState must go back to the group
 * that sent it.
 */
package com.priverix.facebook.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.easyndk.classes.AndroidNDKHelper;
import com.priverix.session.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriverixActTest {

	@Test
	public void startsAndAnswersNativeMessagesThroughBothReceivers() throws Exception {
		GameSession.configureGame();
		PriverixAct activity = GameSession.start(null);
		assertNotNull(PriverixAct.gameUtil);

		// NDKUtil's part: the rating page of the game opens.
		GameSession.send("{\"eventcode\":\"Rating\"}");
		Intent rating = shadowOf(activity).getNextStartedActivity();
		assertTrue(rating.getDataString().endsWith(activity.getPackageName()));

		// MNDKUtil's part: the state goes back to the group that asked.
		int from = AndroidNDKHelper.sent.size();
		GameSession.send("{\"eventcode\":\"fb_getState\",\"to_group\":\"g1\"}");
		assertNotNull(GameSession.awaitNative("FbStatusCallBack", from));
		// Lines are "group name json", so the first message after from must be an FbStatusCallBack
		// addressed to g1, the event's to_group.
		assertTrue(AndroidNDKHelper.sent.get(from).startsWith("g1 FbStatusCallBack"));
		// The state is 0 because nothing has signed in during this test.
		assertEquals(0, GameSession.awaitNative("FbStatusCallBack", from).getJSONObject("callBack").getInt("mState"));
	}
}
