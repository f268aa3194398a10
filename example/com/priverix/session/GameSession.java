package com.priverix.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.easyndk.classes.AndroidNDKHelper;
import com.lanmera.server.CatalogueServer;
import com.priverix.facebook.api.PriverixAct;
import com.zensabex.manager.GameConfig;
import com.zensabex.uitl.GameUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's side of a session, as the README's start command and the tests run it: the
 * catalogue stand-in server, GameConfig set as a game sets it, PriverixAct started under
 * Robolectric, native messages delivered through AndroidNDKHelper, and what the app opens and
 * sends back printed.
 */
public final class GameSession {

	/**
	 * The activity of the last start call; each start replaces it.
	 */
	public static PriverixAct activity;
	/**
	 * The dialog report saw last, so each new dialog is printed once.
	 */
	private static Dialog lastDialog;

	/**
	 * Starts the catalogue server on this machine and sets GameConfig as a game would.
	 */
	public static void configureGame() throws IOException {
		// The folder path is relative to the working directory; GameConfig.DEFAULT_CONFIG gets
		// whatever CatalogueServer.start returns for it.
		GameConfig.DEFAULT_CONFIG = CatalogueServer.start(new File("stubs/catalogue"));
		GameConfig.OPEN_LOG = true;
		GameConfig.OPEN_FIRST_GAME_SHOW_ADS = true;
		GameConfig.ADMOB_BANNER_ID = "admob-banner";
		GameConfig.ADMOB_INTERSTITIAL_ID = "admob-interstitial";
		GameConfig.INMOBI_BANNER_ID = "inmobi-banner";
		GameConfig.INMOB_INTERSTITIAL_ID = "inmobi-interstitial";
		GameConfig.GOOGLEGAME_LEADERBIADRD_ID_LEVEL = "level";
		GameConfig.OPEN_PAY_MODE = true;
		GameConfig.SKU_MAP.put(1, "coins_100");
		GameConfig.SKU_MAP.put(2, "coins_500");
		GameConfig.TAPJOY_APPID = "tapjoy-app";
		GameConfig.TAPJOY_SECRET_KEY = "tapjoy-secret";
		GameUtil.IS_SUPPORT_FACEBOOK = true;
	}

	/**
	 * Launches PriverixAct, as Android does, with the given launch intent (or a plain one).
	 */
	public static PriverixAct start(Intent launch) {
		// setup() takes the activity through create, start and resume before get() returns it.
		activity = Robolectric.buildActivity(PriverixAct.class, launch).setup().get();
		System.out.println("started " + activity.getClass().getName());
		// Runs the work the launch posted, so the caller sees the activity after its first round
		// of callbacks.
		idle();
		return activity;
	}

	/**
	 * One message from the native side, such as {"eventcode":"showFull"}.
	 */
	public static void send(String json) throws Exception {
		System.out.println("native -> " + json);
		AndroidNDKHelper.deliverNativeMessage(json);
		idle();
	}

	/**
	 * Runs what is posted to the main looper while background threads (downloads, senders)
	 * finish, for about half a second.
	 */
	public static void idle() {
		// Ten rounds of idle plus a 50 ms sleep; the sleeps give background threads time to post
		// to the main looper.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set; each later sleep then throws at once, so the
				// remaining rounds run without waiting.
				Thread.currentThread().interrupt();
			}
		}
		// Runs what background threads posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The params of the first message of that name the native side has received since index
	 * from, waiting up to five seconds; null when none came.
	 */
	public static JSONObject awaitNative(String name, int from) throws Exception {
		// 100 rounds, with an idle() between scans; each round scans again from index from, so an
		// entry is matched as soon as it arrives.
		for (int wait = 0; wait < 100; wait++) {
			// The scan holds the list's own monitor while it reads the entries.
			synchronized (AndroidNDKHelper.sent) {
				for (int i = from; i < AndroidNDKHelper.sent.size(); i++) {
					// At most three parts: parts[1] is the message name and parts[2] its params
					// JSON. An entry with fewer than two spaces throws here.
					String[] parts = AndroidNDKHelper.sent.get(i).split(" ", 3);
					if (parts[1].equals(name))
						return new JSONObject(parts[2]);
				}
			}
			idle();
		}
		// Null when no entry of that name arrived in any round.
		return null;
	}

	/**
	 * Prints the dialog the app shows now, if it is new.
	 */
	public static void report() {
		// Null when the app has shown no dialog yet.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Compared by identity. A dialog that is already dismissed is still reported once, marked
		// as closed.
		if (dialog != null && dialog != lastDialog)
			System.out.println("dialog shown: " + dialog.getClass().getName()
					+ (dialog.isShowing() ? "" : " (closed since)"));
		lastDialog = dialog;
	}
}
