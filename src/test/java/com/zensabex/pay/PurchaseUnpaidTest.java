/*
 * Buys without marking the sku paid and returns RESULT_OK from the store flow. It then checks that
 * the shop group hears a failed purchase of item 1.
 */
package com.zensabex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.easyndk.classes.AndroidNDKHelper;
import com.priverix.facebook.api.PriverixAct;
import com.priverix.session.GameSession;
import com.zensabex.pay.google.IabHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Purchase: the store is paid nothing, so a purchase fails and the asking group hears so. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseUnpaidTest {

	@Test
	public void unpaidPurchaseAnswersMinusOneToTheAskingGroup() throws Exception {
		GameSession.configureGame();
		PriverixAct activity = GameSession.start(null);
		int from = AndroidNDKHelper.sent.size();
		GameSession.send("{\"eventcode\":\"buyGoods\",\"info\":\"1\",\"to_group\":\"shop\"}");
		IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
		// Item 1 of buyGoods opens the store flow for coins_100.
		assertEquals("coins_100", flow.intent.getStringExtra(IabHelper.EXTRA_SKU));
		shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, new Intent());
		JSONObject answer = GameSession.awaitNative("BuyCallBack", from).getJSONObject("buyCallBack");
		assertEquals(-1, answer.getInt("resultCode"));
		assertEquals(1, answer.getInt("sku"));
		// The first message after from is the answer, addressed to shop, the to_group of the buy
		// event.
		assertTrue(AndroidNDKHelper.sent.get(from).startsWith("shop BuyCallBack"));
	}
}
