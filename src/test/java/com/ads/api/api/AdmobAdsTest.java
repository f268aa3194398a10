/*
 * Robolectric tests of the Admob banner, the Admob interstitial and the rate prompt. Each one is
 * driven through the game's JSON event messages (GameSession.send) and through ZensabexApi.onApi.
 * The tests check visibility, the dialogs shown so far and the store intent that gets started.
 */
package com.ads.api.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.priverix.facebook.api.PriverixAct;
import com.priverix.session.GameSession;
import com.zensabex.manager.AdmobManager;
import com.zensabex.manager.ZensabexApi;
import com.zensabex.manager.ZensabexApi.Zensabex_Enum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Admob's platform banner and interstitial, and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {

	/**
	 * Configures the game before starting its session; each test calls this first and works on the
	 * activity the session returns.
	 */
	private PriverixAct start() throws Exception {
		GameSession.configureGame();
		return GameSession.start(null);
	}

	@Test
	public void bannerShowsAndHidesByMessageAndApi() throws Exception {
		PriverixAct activity = start();
		TextView banner = (TextView) activity.findViewById(AdmobManager.tagId);
		// Visibility is checked on the banner's parent, the layer that show and hide toggle, not
		// on the text view itself.
		View layer = (View) banner.getParent();
		assertEquals("Ad banner admob-banner", banner.getText().toString());
		// The message and API paths are interleaved so that each one undoes the other: hide by
		// message, show and hide by API, then show by message.
		GameSession.send("{\"eventcode\":\"hideAdmobB\"}");
		assertEquals(View.GONE, layer.getVisibility());
		ZensabexApi.onApi(Zensabex_Enum.MODE_ADMOB_BANNER_SHOW);
		assertEquals(View.VISIBLE, layer.getVisibility());
		ZensabexApi.onApi(Zensabex_Enum.MODE_ADMOB_BANNER_HIDE);
		assertEquals(View.GONE, layer.getVisibility());
		GameSession.send("{\"eventcode\":\"showAdmobB\"}");
		assertEquals(View.VISIBLE, layer.getVisibility());
	}

	/** The interstitial stand-in's plain dialogs shown so far (the SDK's own dialogs are subclasses). */
	private static List<Dialog> interstitials() {
		// Matching the exact class Dialog leaves out subclasses such as AlertDialog, so the rate
		// prompt is never counted here.
		List<Dialog> ads = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.getClass() == Dialog.class)
				ads.add(d);
		return ads;
	}

	@Test
	public void interstitialShowsWhenLoadedReloadsAfterCloseAndLoadsWhenAskedEarly() throws Exception {
		start();
		GameSession.send("{\"eventcode\":\"showAdmobI\"}");
		// The list holds every dialog shown so far, so each new show raises the count by one while
		// closed ones stay listed.
		assertEquals(1, interstitials().size());
		assertTrue(interstitials().get(0).isShowing());
		interstitials().get(0).dismiss();
		// Idling lets the work after the dismiss run before the API call asks again; that call
		// then adds a second dialog.
		GameSession.idle();
		ZensabexApi.onApi(Zensabex_Enum.MODE_ADMOB_INTERSTITIAL);
		assertEquals(2, interstitials().size());
		// Used up and not closed: this request only starts a load, the next one shows.
		GameSession.send("{\"eventcode\":\"showChartboostI\"}");
		assertEquals(2, interstitials().size());
		GameSession.send("{\"eventcode\":\"showAdmobI\"}");
		assertEquals(3, interstitials().size());
	}

	@Test
	public void rateDialogLeadsToTheStorePage() throws Exception {
		PriverixAct activity = start();
		GameSession.send("{\"eventcode\":\"ShowStar\"}");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Clicking the positive button and then idling runs the click's handling, which starts the
		// store activity checked next.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameSession.idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The market URI names the running app's own package.
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
	}
}
