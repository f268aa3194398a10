/*
 * Robolectric tests of the ad selection and timing rules, run on a bare activity with AdItems
 * built here. Their image files are created in the layout of the SDK's image cache. The tests
 * cover weighted picking that skips installed apps and ads without images, the online config URL
 * override, the banner rotation period and zero weights, and the first full-screen state that
 * stays loading until an ad actually shows.
 */
package com.lanmera.api.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lanmera.api.ad.AdInfoFactory;
import com.lanmera.api.ad.AdItem;
import com.lanmera.api.ad.AdManager;
import com.lanmera.api.config.ServerConfigUtil;
import com.lanmera.api.enums.DialogType;
import com.lanmera.api.ui.BannerView;
import com.priverix.session.GameSession;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the ad jobs rest on, on ads made here with their images already cached.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

	/**
	 * A plain activity with no game session, so tests that need the SDK's activity set
	 * DialogInterface.activity themselves.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** An ad whose image (portrait, banner or icon, per image) is cached as the SDK caches it. */
	private AdItem ad(String type, int id, String pkg, String weight, String image) throws Exception {
		AdItem item = new AdItem();
		item.type = type;
		item.id = id;
		item.packageName = pkg;
		item.weight = weight;
		// This URL only fills the ad's image field; the file created below is what makes the image
		// count as cached.
		String url = "http://127.0.0.1:9/" + id + ".png";
		if ("vs".equals(image))
			item.portraitUrl = url;
		if ("br".equals(image))
			item.bannerUrl = url;
		if ("icon".equals(image)) {
			item.iconUrl = url;
			item.title = "Title " + id;
			item.content = "Content " + id;
		}
		if (image != null) {
			// Portrait goes to <id>_f/vs and any other image to <id>_b/<image>; e.g. id 2 portrait
			// gives 2_f/vs/2.png and id 301 banner gives 301_b/br/301.png.
			File dir = new File(activity.getFilesDir(), id + (image.equals("vs") ? "_f/" : "_b/") + image);
			dir.mkdirs();
			new File(dir, id + ".png").createNewFile();
		}
		return item;
	}

	@Test
	public void weightedPickSkipsInstalledAppsAndAdsWithoutImages() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		DialogInterface.activity = activity;
		// inst has the highest weight but its package is installed, and bare weighs 5 but has no
		// cached image, so only heavy (3) and light (1) can be picked.
		AdItem inst = ad("1", 1, "com.example.installed", "9", "vs");
		AdItem heavy = ad("1", 2, "com.example.heavy", "3", "vs");
		AdItem light = ad("1", 3, "com.example.light", "1", "vs");
		AdItem bare = ad("1", 4, "com.example.bare", "5", null);
		List<AdItem> all = Arrays.asList(inst, heavy, light, bare);
		int heavyPicks = 0;
		// 2000 picks at 3:1 give about 1500 heavy picks; the 1350 to 1650 band allows random
		// spread but rejects an even or unweighted pick, which gives about 1000.
		for (int i = 0; i < 2000; i++) {
			AdItem picked = DialogInterface.getFirstMsgInfo(all, false);
			assertTrue(picked == heavy || picked == light);
			if (picked == heavy)
				heavyPicks++;
		}
		assertTrue("3:1 weights, got " + heavyPicks, heavyPicks > 1350 && heavyPicks < 1650);
		// without a cached image: nothing, or when an imageless ad may do, any not-installed one
		assertNull(DialogInterface.getFirstMsgInfo(Arrays.asList(inst, bare), false));
		assertSame(bare, DialogInterface.getFirstMsgInfo(Arrays.asList(inst, bare), true));
	}

	@Test
	public void onlineConfigUrlDashResetsToDefaultAndEmptyKeeps() throws Exception {
		// The default URL is set first so that the dash step has a value to reset to.
		UmengBasic.setDefaultConfigUrl(activity, "http://127.0.0.1:1/default.json");
		UMGameAgent.setOnlineConfigureListener(new OnlineConfigListener(activity));
		String other = "http://127.0.0.1:1/other.json";
		// Each step sets the online parameter, refreshes it and checks the URL: another URL
		// replaces the current one, an empty value keeps the previous one, and a dash restores the
		// default.
		for (String[] step : new String[][] { { other, other }, { "", other }, { "-", "http://127.0.0.1:1/default.json" } }) {
			UMGameAgent.setOnlineParams(new JSONObject().put(UmengBasic.KEY_CONFIG, step[0]));
			UMGameAgent.updateOnlineConfig(activity);
			assertEquals(step[1], UmengBasic.getDataConfigUrl(activity));
		}
		// Clears the online parameters so this value does not carry into later tests that read
		// online config.
		UMGameAgent.setOnlineParams(null);
	}

	/** Whether the banner shows the text ad (302) rather than the image ad (301). */
	private static boolean text(BannerView b) {
		return b.findViewById(2) != null;
	}

	private static void advance(int seconds) {
		// Runs the main-looper tasks due within the given seconds, moving Robolectric's clock so
		// that the banner's timed swap can fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void bannerTimeBelowThirtySecondsFallsBackToSixty() throws Exception {
		AdManager.getInstance(activity).replaceCatalogue(Arrays.asList(
				ad("3", 301, "com.example.a", "1", "br"), ad("3", 302, "com.example.b", "1", "icon")));
		// Pairs of stored banner_time and expected swap period: 10 is below the floor and gives 60
		// seconds, while 45 is kept.
		int[][] cases = { { 10, 60 }, { 45, 45 } };
		for (int[] c : cases) {
			ServerConfigUtil.putIntValue(activity, "banner_time", c[0]);
			BannerView b = new BannerView(activity);
			b.loadAd();
			// Two seconds for the first ad to appear. For 45 the ad must match at t=46 s and
			// differ at t=48 s, so the swap falls in that window and switches to the other ad of
			// equal weight.
			advance(2);
			boolean first = text(b);
			advance(c[1] - 1);
			assertEquals(first, text(b));
			advance(2);
			assertNotEquals("banner_time " + c[0], first, text(b));
			// Destroy is called on each banner before the next case builds a new one on the same
			// looper.
			b.Destroy();
		}
	}

	@Test
	public void bannerKeepsTheOnlyWeightedAdWhenTheOthersWeighZero() throws Exception {
		// 302 weighs 0, so even after 61 s, past the 60 s fallback period, the rotation keeps
		// showing the image ad 301.
		AdManager.getInstance(activity).replaceCatalogue(Arrays.asList(
				ad("3", 301, "com.example.a", "1", "br"), ad("3", 302, "com.example.b", "0", "icon")));
		BannerView b = new BannerView(activity);
		b.loadAd();
		advance(2);
		assertFalse(text(b));
		advance(61);
		assertFalse(text(b));
		b.Destroy();
	}

	@Test
	public void firstFullStaysLoadingUntilAnAdIsShown() throws Exception {
		DialogInterface.activity = activity;
		DialogInterface.dialogType = DialogType.FIRSTSCREEN;
		DialogInterface.currentDialog = null;
		// The stored state starts at LOADING; the asserts below expect 1 while the dialog is built
		// but hidden, and 2 once it shows.
		ServerConfigUtil.putIntValue(activity, "frist_full", Zensabex.FIRST_FULL_STATU_LOADING);
		AdItem item = ad("1", 101, "com.example.full", "1", null);
		item.portraitUrl = "http://127.0.0.1:9/101.png";
		// its image can't be fetched: the dialog is built, but not shown
		AdInfoFactory.createAdEntity(activity, activity.getPackageName(), "", item, true);
		// Up to 40 idle rounds for the dialog, built after the failed image fetch, to appear.
		for (int i = 0; i < 40 && DialogInterface.currentDialog == null; i++)
			GameSession.idle();
		assertFalse(DialogInterface.currentDialog.isShowing());
		assertEquals(1, ServerConfigUtil.getIntValue(activity, "frist_full", 0));
		File image = new File(activity.getFilesDir(), "101_f/vs/101.png");
		image.getParentFile().mkdirs();
		// Copying a real PNG to the cache path lets the second createAdEntity find the image and
		// show the dialog.
		Files.copy(new File("stubs/catalogue/img/101_v.png").toPath(), image.toPath());
		AdInfoFactory.createAdEntity(activity, activity.getPackageName(), "", item, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DialogInterface.currentDialog.isShowing());
		assertEquals(2, ServerConfigUtil.getIntValue(activity, "frist_full", 0));
	}
}
