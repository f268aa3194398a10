/*
 * Follows requests through the in-memory graph: Ann sends a heart, an ask and an invite, the last
 * two through PickerActivity. Cy, launched from the invite's request_ids link, reads the invite
 * and then deletes it. Accounts switch with Session.setTestAccount while the stored requests stay,
 * so Bob's failed read and delete can be checked against Cy's.
 */
package com.priverix.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.priverix.facebook.api.PriverixAct;
import com.priverix.facebook.api.ui.PickerActivity;
import com.priverix.session.GameSession;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Facebook requests: hearts, asks and invites reach the friends picked; its recipient alone reads, then deletes a request. */
@RunWith(RobolectricTestRunner.class)
public class FacebookRequestsTest {

	@Test
	public void requestsAreSentReceivedAndDeleted() throws Exception {
		GameSession.configureGame();
		// Every account given becomes an app user of the graph. At picker time 1001 and 1002 are
		// app users and 1003 is not, which matches the ask picker listing only Bob and the invite
		// picker only Cy.
		Session.setTestAccount("1002", "Bob Roe", "1001", "Ann Lee"); // Bob plays the game, Cy does not.
		Session.setTestAccount("1001", "Ann Lee", "1002", "Bob Roe", "1003", "Cy Doe");
		PriverixAct activity = GameSession.start(null);
		FacebookLoginTest.login("fb");

		GameSession.send("{\"eventcode\":\"fb_sendSheart\",\"info\":\"1002\"}");
		// Index 0 is the first request stored for Bob, since the graph keeps requests in creation
		// order.
		JSONObject heart = data(Session.getTestRequests("1002"), 0);
		assertEquals(100, heart.getInt("action"));
		assertEquals("1001", heart.getString("uid"));
		assertEquals("Ann Lee", heart.getString("uname"));

		assertEquals("Bob Roe", pick(activity, "fb_askLives", true));
		assertEquals(101, data(Session.getTestRequests("1002"), 1).getInt("action"));
		assertEquals("Cy Doe", pick(activity, "fb_inviteFb", false)); // cancelled: nothing sent
		assertEquals(2, Session.getTestRequests("1002").size());
		pick(activity, "fb_inviteFb", true);
		List<GraphObject> toCy = Session.getTestRequests("1003");
		assertEquals(102, data(toCy, 0).getInt("action"));

		String rid = (String) toCy.get(0).getProperty("id");

		// The recipient signs in and launches the game from the request.
		GameSession.send("{\"eventcode\":\"fb_logout\"}");
		Session.setTestAccount("1003", "Cy Doe", "1001", "Ann Lee");
		// start gets a view intent carrying request_ids, as when the game is opened from the
		// request.
		activity = GameSession.start(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://game?request_ids=" + rid)));
		FacebookLoginTest.login("fb");
		int from = AndroidNDKHelper.sent.size();
		GameSession.send("{\"eventcode\":\"fb_getMsgInfo\"}");
		JSONObject received = GameSession.awaitNative("FbMsgCallBack", from).getJSONArray("list").getJSONObject(0);
		assertEquals(rid, received.getString("rid"));
		assertEquals(102, received.getInt("action"));
		assertEquals("Ann Lee", received.getString("uname"));

		// Another account can neither read nor delete it.
		Session.setTestAccount("1002", "Bob Roe", "1001", "Ann Lee");
		GameSession.send("{\"eventcode\":\"fb_delMsg\",\"info\":\"" + rid + "\"}");
		// Bob is not in the request's to list, so the graph refuses the delete. Cy still holds
		// exactly one request, which also shows that the cancelled invite sent nothing.
		assertEquals(1, Session.getTestRequests("1003").size());
		assertNoMessages();

		Session.setTestAccount("1003", "Cy Doe", "1001", "Ann Lee");
		GameSession.send("{\"eventcode\":\"fb_delMsg\",\"info\":\"" + rid + "\"}");
		assertEquals(0, Session.getTestRequests("1003").size());
		assertNoMessages();
	}

	private static void assertNoMessages() throws Exception {
		// Checks at once, with no idle, and only the messages added after from; an FbMsgCallBack
		// from an earlier step does not count.
		int from = AndroidNDKHelper.sent.size();
		GameSession.send("{\"eventcode\":\"fb_getMsgInfo\"}");
		assertFalse(AndroidNDKHelper.sent.subList(from, AndroidNDKHelper.sent.size()).toString().contains("FbMsgCallBack"));
	}

	private static JSONObject data(List<GraphObject> requests, int i) throws Exception {
		// The data property is a JSON string, parsed here to read action, uid and uname.
		return new JSONObject((String) requests.get(i).getProperty("data"));
	}

	/** Opens the picker by the native event, ticks its only friend, then Done (or back); the friend's name. */
	private static String pick(Activity game, String eventcode, boolean done) throws Exception {
		GameSession.send("{\"eventcode\":\"" + eventcode + "\"}");
		// The event must have started an activity for result, and its intent builds the picker so
		// the picker gets the same extras.
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
		GameSession.idle();
		ListView friends = (ListView) picker.findViewById(android.R.id.list);
		assertEquals(1, friends.getCount());
		friends.performItemClick(null, 0, 0);
		if (done)
			picker.findViewById(android.R.id.button1).performClick();
		else
			picker.onBackPressed();
		shadowOf(game).receiveResult(started.intent, shadowOf(picker).getResultCode(), null);
		GameSession.idle();
		return (String) friends.getItemAtPosition(0);
	}
}
