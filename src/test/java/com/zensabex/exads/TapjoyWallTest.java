/*
 * Opens the Tapjoy offer wall three times through ZensabexApi.onApi and records each callback as
 * item and value. Points earned while a wall is open are reported once it is dismissed; a wall
 * closed with no new points adds no result.
 */
package com.zensabex.exads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.priverix.session.GameSession;
import com.tapjoy.TapjoyConnect;
import com.zensabex.manager.ZensabexApi;
import com.zensabex.manager.ZensabexApi.Zensabex_BackItem;
import com.zensabex.manager.ZensabexApi.Zensabex_Enum;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tapjoy: the offer wall opens; points earned there reach the callback when it closes. */
@RunWith(RobolectricTestRunner.class)
public class TapjoyWallTest {

	@Test
	public void wallReportsTheTotalOnlyAfterPointsWereEarned() throws Exception {
		GameSession.configureGame();
		GameSession.start(null);
		final List<String> results = new ArrayList<String>();
		ZensabexApi.addZensabexCallBack(new ZensabexApi.ZensabexCallBack() {
			public void onResult(Zensabex_BackItem item, String value, Exception e) {
				results.add(item + " " + value);
			}
		});
		ZensabexApi.onApi(Zensabex_Enum.MODE_TAPJOY_WALL);
		Dialog wall = ShadowDialog.getLatestDialog();
		assertTrue(wall.isShowing());
		assertTrue(TapjoyConnect.getTapjoyConnectInstance().completeOffer(25));
		wall.dismiss();
		GameSession.idle();
		assertEquals("[BACK_TAPJOY_SUCCESS 25]", results.toString());

		ZensabexApi.onApi(Zensabex_Enum.MODE_TAPJOY_WALL);
		ShadowDialog.getLatestDialog().dismiss();
		GameSession.idle();
		// No points were earned on the second wall, so no result was added.
		assertEquals(1, results.size());

		ZensabexApi.onApi(Zensabex_Enum.MODE_TAPJOY_WALL);
		assertTrue(TapjoyConnect.getTapjoyConnectInstance().completeOffer(10));
		ShadowDialog.getLatestDialog().dismiss();
		GameSession.idle();
		// Ten more points give 35, the running total 25 + 10, rather than the 10 earned on this
		// wall.
		assertEquals("[BACK_TAPJOY_SUCCESS 25, BACK_TAPJOY_SUCCESS 35]", results.toString());
	}
}
