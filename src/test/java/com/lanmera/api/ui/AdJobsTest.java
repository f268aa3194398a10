/*
 * End-to-end Robolectric tests of the SDK's own ads in a started game whose catalogue comes from
 * stubs/catalogue. Each test starts a session, waits until ads and images are cached, and closes
 * the startup full-screen ad. It then sends native JSON messages and checks dialogs, started
 * intents, stored settings and the clicks table. Helpers poll the looper, search view trees and
 * list ad ids.
 */
package com.lanmera.api.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanmera.api.ad.AdEntity;
import com.lanmera.api.ad.AdInfoFactory;
import com.lanmera.api.ad.AdItem;
import com.lanmera.api.ad.AdManager;
import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.api.UmengBasic;
import com.lanmera.api.config.ServerConfigUtil;
import com.lanmera.server.CatalogueServer;
import com.priverix.facebook.api.PriverixAct;
import com.priverix.session.GameSession;
import com.umeng.analytics.game.UMGameAgent;
import com.zensabex.manager.GameConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Full-screen ad, exit dialog, more apps, own banner and catalogue load through the native messages,
 * with the catalogue of stubs/catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

	/**
	 * Per-test folder for the empty catalogue written by
	 * emptyCatalogueShowsNothingAndExitEndsProcess; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every image that the catalogue's ads leave under filesDir: portrait (vs) and landscape (ss)
	 * images for full-screen ads 101 and 102, and banner and icon images for the others.
	 */
	static final String[] CACHED = { "101_f/vs/101_v.png", "101_f/ss/101_h.png", "102_f/vs/102_v.png",
			"102_f/ss/102_h.png", "201_b/br/201_banner.png", "201_b/icon/201_icon.png", "202_b/icon/202_icon.png",
			"203_b/icon/203_icon.png", "301_b/br/301_banner.png", "302_b/icon/302_icon.png" };

	static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Idles the session up to 40 times until done holds, then asserts it, so a wait that never
	 * succeeds fails with "timed out" instead of hanging.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 40 && !done.call(); i++)
			GameSession.idle();
		assertTrue("timed out", done.call());
	}

	static boolean cached(PriverixAct a) {
		for (String path : CACHED)
			if (!new File(a.getFilesDir(), path).isFile())
				return false;
		return true;
	}

	/**
	 * Starts the game; its start asks for a full-screen ad, shown once the catalogue and images
	 * are in, and closed here (a dialog left showing would be kept by the next test's session).
	 */
	static PriverixAct start() throws Exception {
		GameSession.configureGame();
		final PriverixAct a = GameSession.start(null);
		// The startup ad is closed only once every image in CACHED exists, so later steps find all
		// images in place.
		await(() -> cached(a) && latest() instanceof FirstScreenDialog && latest().isShowing());
		((FirstScreenDialog) latest()).closeButton.performClick();
		assertFalse(latest().isShowing());
		return a;
	}

	/**
	 * Depth-first search of a view tree that returns the first view of the type, the root
	 * included, or null.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Example: items with ids 201, 202 and 203 give "[201, 202, 203]", the form the catalogue
	 * asserts compare against.
	 */
	static String ids(List<AdItem> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (AdItem item : items)
			ids.add(item.id);
		return ids.toString();
	}

	static void drainStarted(PriverixAct a) {
		// Empties the record of started activities, so the next getNextStartedActivity returns the
		// intent from the click under test.
		while (shadowOf(a).getNextStartedActivity() != null)
			;
	}

	@Test
	public void catalogueSettingsAndOnlineConfigStoredImagesCached() throws Exception {
		// Online params are set before start so the session reads them; "3:1" should give an Admob
		// scale of 3. They are cleared right after start so later tests do not see them.
		UMGameAgent.setOnlineParams(new JSONObject("{\"ads_open_scale\":\"3:1\",\"exit_url\":\"http://127.0.0.1/x\"}"));
		PriverixAct a = start();
		UMGameAgent.setOnlineParams(null);
		AdManager ads = AdManager.getInstance(a);
		assertEquals("[101, 102]", ids(ads.getAdItems("1")));
		assertEquals("[201, 202, 203]", ids(ads.getAdItems("2")));
		assertEquals("[301, 302]", ids(ads.getAdItems("3")));
		// 45 and 15 are the catalogue's settings, which loadCatalogue stores under banner_time and
		// dismiss_time.
		assertEquals(45, ServerConfigUtil.getIntValue(a, "banner_time", 0));
		assertEquals(15, ServerConfigUtil.getIntValue(a, "dismiss_time", 0));
		assertEquals(3, UmengBasic.CURREN_ADS_ASMOB_SCALE_SIZE);
		assertEquals("http://127.0.0.1/x", UmengBasic.getDataExitUrl(a));
	}

	@Test
	public void fullScreenAdShowsOpensRecordsAndCloses() throws Exception {
		PriverixAct a = start();
		final Dialog first = latest();
		GameSession.send("{\"eventcode\":\"showFull\"}");
		// The startup dialog was already closed, so a different dialog that is showing means
		// showFull opened a new one.
		await(() -> latest() != first && latest().isShowing());
		FirstScreenDialog d = (FirstScreenDialog) latest();
		View image = (View) d.closeButton.getParent();
		// The close button's parent carries the ad image as its background; 48x80 is the portrait
		// image, so the portrait layout was used.
		Bitmap bitmap = ((BitmapDrawable) image.getBackground()).getBitmap();
		assertEquals("portrait image", 48, bitmap.getWidth());
		assertEquals("portrait image", 80, bitmap.getHeight());
		AppEntity ad = (AppEntity) d.entry;
		drainStarted(a);
		// Clicking the image opens the ad's download URL and records its package in the clicks
		// table of the AdManager database.
		image.performClick();
		assertEquals(ad.downloadUrl, shadowOf(a).getNextStartedActivity().getDataString());
		Cursor c = ads(a).rawQuery("SELECT package FROM clicks", null);
		assertTrue(c.moveToFirst());
		assertEquals(ad.packageName, c.getString(0));
		c.close();
		d.closeButton.performClick();
		assertFalse(d.isShowing());
	}

	static android.database.sqlite.SQLiteDatabase ads(PriverixAct a) {
		return AdManager.getInstance(a).getReadableDatabase();
	}

	@Test
	public void exitDialogSwapsAdOpensMoreAndCancels() throws Exception {
		// A fixed pid lets the end of the test check that Cancel on the exit dialog did not kill
		// the process.
		ShadowProcess.setPid(4242);
		start();
		GameSession.send("{\"eventcode\":\"showExit\"}");
		ExitDialog d = (ExitDialog) latest();
		assertTrue(d.isShowing());
		assertNotNull("ad layout with More", d.moreButton);
		String shown = d.msgInfo.msgId;
		// Back inside the exit dialog swaps to another ad instead of closing the dialog.
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotEquals(shown, d.msgInfo.msgId);
		assertTrue(d.isShowing());

		d.moreButton.performClick();
		// More opens the more-apps list over the exit dialog; the list is dismissed so that Cancel
		// is then tested on the exit dialog.
		GameSession.idle();
		assertTrue(latest() instanceof EntryListDialog && latest().isShowing());
		latest().dismiss();
		d.cancelButton.performClick();
		assertFalse(d.isShowing());
		assertFalse(ShadowProcess.wasKilled(4242));
	}

	@Test
	public void emptyCatalogueShowsNothingAndExitEndsProcess() throws Exception {
		File folder = tmp.newFolder();
		// A catalogue with settings but no ads; banner_time 31 shows when this catalogue has been
		// stored.
		Files.write(new File(folder, "config.json").toPath(),
				"{\"settings\":{\"banner_time\":31},\"ads\":{}}".getBytes("UTF-8"));
		GameSession.configureGame();
		// Pointing the default config URL at a server on this folder replaces the catalogue in
		// stubs/catalogue for this session.
		GameConfig.DEFAULT_CONFIG = CatalogueServer.start(folder);
		ShadowProcess.setPid(4243);
		final PriverixAct a = GameSession.start(null);
		await(() -> ServerConfigUtil.getIntValue(a, "banner_time", 0) == 31);
		GameSession.send("{\"eventcode\":\"showFull\"}");
		GameSession.send("{\"eventcode\":\"More\"}");
		// With no ads, showFull and More open nothing and leave the process running.
		assertFalse(ShadowProcess.wasKilled(4243));
		// showExit with no ad for the exit dialog shows none of the SDK's dialogs and kills the
		// process.
		GameSession.send("{\"eventcode\":\"showExit\"}");
		assertFalse(latest() instanceof FirstScreenDialog || latest() instanceof EntryListDialog
				|| latest() instanceof ExitDialog);
		assertTrue(ShadowProcess.wasKilled(4243));
	}

	@Test
	public void moreAppsListsTypeTwoAdsOpensAndCloses() throws Exception {
		PriverixAct a = start();
		GameSession.send("{\"eventcode\":\"More\"}");
		EntryListDialog d = (EntryListDialog) latest();
		assertTrue(d.isShowing());
		// The first type-2 ad, 201, fills the top, and the list holds the remaining ads 202 and
		// 203.
		assertEquals("201", d.topEntry.msgId);
		ListView list = find(d.getWindow().getDecorView(), ListView.class);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("202", ((AdEntity) list.getAdapter().getItem(0)).msgId);
		assertEquals("203", ((AdEntity) list.getAdapter().getItem(1)).msgId);
		drainStarted(a);
		// Clicking row 1, which is ad 203, opens that ad's market page.
		list.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.example.ads.pixelracer",
				shadowOf(a).getNextStartedActivity().getDataString());
		assertNotNull("in the header", d.closeButton.getParent());
		d.closeButton.performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void moreAppsWithoutBannerTopImageTapOpensNothing() throws Exception {
		// Built directly on a bare activity with an ad that has no banner URL, so tapping the top
		// image has nothing to open.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AdItem item = new AdItem();
		item.id = 202;
		item.packageName = "com.example.ads.wordorchard";
		EntryListDialog d = new EntryListDialog(a, new ArrayList<Object>(Arrays.asList(
				AdInfoFactory.createAdEntity(a, a.getPackageName(), "", item, false))), 0);
		ListView list = find(d.getWindow().getDecorView(), ListView.class);
		// the list's first sibling holds the top image
		((ViewGroup) ((ViewGroup) list.getParent()).getChildAt(0)).getChildAt(0).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void ownBannerShowsTypeThreeAdAndHides() throws Exception {
		PriverixAct a = start();
		GameSession.send("{\"eventcode\":\"showMBanner\"}");
		// Three seconds of looper time let the banner load and show its first ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		BannerView b = find(a.getWindow().getDecorView(), BannerView.class);
		assertTrue(b.isShown());
		// The banner's first child carries the shown image as its background.
		Bitmap shown = ((BitmapDrawable) b.getChildAt(0).getBackground()).getBitmap();
		// 301's 64x10 image banner, or 302's 16x16 icon beside its flipping text
		assertTrue(shown.getWidth() == 64 && shown.getHeight() == 10
				|| shown.getWidth() == 16 && b.findViewById(2) instanceof AutoTextView);
		GameSession.send("{\"eventcode\":\"hideMBanner\"}");
		assertEquals(View.GONE, b.getVisibility());
	}
}
