/*
 * Starts the game with InMobi as the ad platform and finds the InMobi banner among the window's
 * views. It then checks that the native hideAdmobB event and ZensabexApi's banner show and hide
 * modes switch the banner's parent layer.
 */
package com.zensabex.manager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.inmobi.monetization.IMBanner;
import com.priverix.facebook.api.PriverixAct;
import com.priverix.session.GameSession;
import com.zensabex.manager.ZensabexApi.Zensabex_Enum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform banner with InMobi as the ad platform. */
@RunWith(RobolectricTestRunner.class)
public class InmobiBannerTest {

	@Test
	public void inmobiBannerShowsAndHides() throws Exception {
		GameSession.configureGame();
		// Set after configureGame and before start, so the activity starts with InMobi chosen.
		GameConfig.adsPlatform = GameConfig.ADS_PLATFORM_TYPE.PLATFORM_INMOBI;
		PriverixAct activity = GameSession.start(null);
		IMBanner banner = find(activity.getWindow().getDecorView());
		// Visibility is checked on the banner's parent, the layer that is shown and hidden.
		View layer = (View) banner.getParent();
		assertEquals("InMobi banner inmobi-banner", banner.getText().toString());
		GameSession.send("{\"eventcode\":\"hideAdmobB\"}");
		assertEquals(View.GONE, layer.getVisibility());
		ZensabexApi.onApi(Zensabex_Enum.MODE_ADMOB_BANNER_SHOW);
		assertEquals(View.VISIBLE, layer.getVisibility());
		ZensabexApi.onApi(Zensabex_Enum.MODE_ADMOB_BANNER_HIDE);
		assertEquals(View.GONE, layer.getVisibility());
	}

	/**
	 * Searches the view tree depth-first; the first IMBanner found is returned, and null means
	 * there is none under v.
	 */
	private static IMBanner find(View v) {
		if (v instanceof IMBanner)
			return (IMBanner) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				IMBanner b = find(((ViewGroup) v).getChildAt(i));
				if (b != null)
					return b;
			}
		return null;
	}
}
