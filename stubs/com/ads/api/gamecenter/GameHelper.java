/*
 * Stand-in for Play Games sign-in and leaderboards: a game starts signed out (init), the player
 * signs in when asked (always succeeding, then the listener is told), each board keeps the
 * player's best score, and showing a board or all boards opens a dialog listing them.
 */
package com.ads.api.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameHelper {

	private static Activity activity;
	private static GameHelperListener listener;
	private static boolean signedIn;
	private static final Map<String, Long> best = new LinkedHashMap<String, Long>();

	public static void init(Activity act, GameHelperListener l, boolean debug) {
		activity = act;
		listener = l;
		signedIn = false;
	}

	public static void setGameHelperLinstener(GameHelperListener l) {
		listener = l;
	}

	public static void signIn() {
		signedIn = true;
		if (listener != null)
			listener.onSignInSucceeded();
	}

	public static boolean isSignIn() {
		return signedIn;
	}

	public static void submitLeaderboardsScore(String boardId, long score) {
		Long old = best.get(boardId);
		if (old == null || score > old)
			best.put(boardId, score);
	}

	public static void showLeaderboards(String boardId) {
		Long score = best.get(boardId);
		show(boardId, score == null ? "No score yet" : "Your best: " + score);
	}

	public static void showAllLeaderboards() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Long> e : best.entrySet())
			text.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		show("Leaderboards", text.length() == 0 ? "No score yet" : text.toString().trim());
	}

	private static void show(final String title, final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
						.setPositiveButton("OK", null).show();
			}
		});
	}

	/**
	 * The stand-in keeps the player signed in across stops; there is no connection to release.
	 */
	public static void onStop() {
	}

	/**
	 * Sign-in here needs no activity, so no result is ever awaited.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
