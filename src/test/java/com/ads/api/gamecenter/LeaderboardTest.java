/*
 * Robolectric tests of the leaderboard flow through ZensabexApi and the GoogleSbLeader and
 * GoogleJia messages. Results are read from the title and message of the latest alert dialog.
 */
package com.ads.api.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.priverix.session.GameSession;
import com.zensabex.manager.ZensabexApi;
import com.zensabex.manager.ZensabexApi.Zensabex_Enum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Leaderboards: each start is signed out; boards keep the best score. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	private static String shown() {
		// Reads whatever alert dialog was shown last, so each check depends on the call just
		// before it showing a board.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void showWhileSignedOutSignsInSubmitsAndShowsTheBoard() throws Exception {
		GameSession.configureGame();
		GameSession.start(null);
		// Board name and score go in a single call while signed out; after idling, the player is
		// signed in and that board shows the score.
		ZensabexApi.onApi(Zensabex_Enum.MODE_GAME_CENTER_LEADERBIADRD_SHOW, "weekly", 300);
		GameSession.idle();
		assertTrue(GameHelper.isSignIn());
		assertEquals("weekly", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("Your best: 300", shown());
	}

	@Test
	public void levelScoreIsSubmittedOnlyWhenSignedInAndNumeric() throws Exception {
		GameSession.configureGame();
		GameSession.start(null);
		// A level sent before sign-in leaves no level line on the board that GoogleJia shows once
		// signed in, so that level was not kept.
		GameSession.send("{\"eventcode\":\"GoogleSbLeader\",\"info\":\"120\"}");
		GameSession.send("{\"eventcode\":\"GoogleJia\"}");
		assertTrue(GameHelper.isSignIn());
		assertFalse(shown().contains("level"));
		// An empty info and a non-numeric info are both ignored even while signed in.
		GameSession.send("{\"eventcode\":\"GoogleSbLeader\",\"info\":\"\"}");
		GameSession.send("{\"eventcode\":\"GoogleSbLeader\",\"info\":\"12a\"}");
		GameSession.send("{\"eventcode\":\"GoogleJia\"}");
		assertFalse(shown().contains("level"));
		GameSession.send("{\"eventcode\":\"GoogleSbLeader\",\"info\":\"120\"}");
		GameSession.send("{\"eventcode\":\"GoogleJia\"}");
		assertTrue(shown().contains("level: 120"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A lower level after 120 still shows 120, because the board keeps the best score.
		GameSession.send("{\"eventcode\":\"GoogleSbLeader\",\"info\":\"90\"}");
		GameSession.send("{\"eventcode\":\"GoogleJia\"}");
		assertTrue(shown().contains("level: 120"));
	}
}
