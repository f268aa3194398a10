package com.priverix.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.facebook.Session;
import com.priverix.facebook.api.ui.PickerActivity;
import com.priverix.facebook.api.PriverixAct;
import com.zensabex.manager.ZensabexApi;

import java.io.BufferedReader;
import java.io.FileReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command: starts PriverixAct under Robolectric and plays the game's side of
 * a session, one native message per line of the file named by -Dsession (example/session.jsonl).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySession {

	/**
	 * Needs -Dsession. Without it, getProperty returns null and the FileReader constructor throws.
	 */
	@Test
	public void play() throws Exception {
		GameSession.configureGame();
		// The Facebook stand-in's accounts: Bob plays the game too; Ann, with two friends, signs in.
		Session.setTestAccount("1002", "Bob Roe", "1001", "Ann Lee");
		Session.setTestAccount("1001", "Ann Lee", "1002", "Bob Roe", "1003", "Cy Doe");
		// A null launch intent lets Robolectric give the activity a plain one.
		PriverixAct activity = GameSession.start(null);
		// Answers the activities the launch itself started before the first line is played.
		answerActivities(activity);
		GameSession.report();
		BufferedReader lines = new BufferedReader(new FileReader(System.getProperty("session")));
		String line;
		while ((line = lines.readLine()) != null) {
			// Blank lines are skipped; every other line counts.
			if (line.trim().length() == 0)
				continue;
			// Only lines that begin exactly with {"api" are game calls; every other line goes to
			// the native side. An unknown api name makes valueOf throw.
			if (line.startsWith("{\"api\"")) {
				// Game code in Java: ZensabexApi.onApi(mode).
				System.out.println("game -> " + line);
				ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.valueOf(new JSONObject(line).getString("api")));
				GameSession.idle();
			} else {
				GameSession.send(line);
			}
			answerActivities(activity);
			GameSession.report();
		}
		lines.close();
	}

	/**
	 * Prints each activity started, once, and plays the user's part in each started for a result.
	 */
	private static void answerActivities(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult started;
		while ((started = shadow.getNextStartedActivityForResult()) != null) {
			// startActivity is recorded with a negative request code, so no result is expected and
			// none is sent.
			if (started.requestCode < 0) {
				System.out.println("activity started: " + started.intent);
				continue;
			}
			System.out.println("activity started for result " + started.requestCode + ": " + started.intent);
			// Implicit intents, such as ACTION_VIEW, have no component.
			if (started.intent.getComponent() != null
					&& PickerActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
				// The user ticks the first friend listed and presses Done.
				PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
				// Runs what the picker posted while starting, before its list is clicked.
				GameSession.idle();
				((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
				picker.findViewById(android.R.id.button1).performClick();
				// Hands back the picker's own result code with no data.
				shadow.receiveResult(started.intent, shadowOf(picker).getResultCode(), null);
			} else {
				// Every other activity answers RESULT_OK with an empty intent.
				shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
			}
			// Runs what the result handling posted before the next started activity is taken.
			GameSession.idle();
		}
	}
}
