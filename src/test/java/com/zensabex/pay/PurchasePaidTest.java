/*
 * Marks coins_100 owned before start and checks that start consumed it. It then marks the sku paid
 * and buys through the native buyGoods event and the store flow started for result. Finally it
 * checks the answer and that the item was consumed again.
 */
package com.zensabex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.easyndk.classes.AndroidNDKHelper;
import com.priverix.facebook.api.PriverixAct;
import com.priverix.session.GameSession;
import com.zensabex.pay.google.IabHelper;
import com.zensabex.pay.google.IabResult;
import com.zensabex.pay.google.Inventory;
import com.zensabex.pay.google.Purchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Purchase: an owned consumable is consumed at start; a sku this test pays for is bought, answered 1 and consumed. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePaidTest {

	@Test
	public void ownedIsConsumedAtStartAndPaidPurchaseAnswersOneAndIsConsumed() throws Exception {
		GameSession.configureGame();
		IabHelper.markOwned("coins_100");
		PriverixAct activity = GameSession.start(null);
		// Null: the owned purchase was consumed while the activity started.
		assertNull(owned(activity, "coins_100"));

		IabHelper.markPaid("coins_100");
		int from = AndroidNDKHelper.sent.size();
		// The info value 1 is echoed as sku in the answer; the unpaid test shows it opens the flow
		// for coins_100.
		GameSession.send("{\"eventcode\":\"buyGoods\",\"info\":\"1\",\"to_group\":\"shop\"}");
		IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(flow);
		// Returns RESULT_OK with an empty intent; whether the buy succeeds rests on markPaid
		// above.
		shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, new Intent());
		JSONObject answer = GameSession.awaitNative("BuyCallBack", from).getJSONObject("buyCallBack");
		assertEquals(1, answer.getInt("resultCode"));
		assertEquals(1, answer.getInt("sku"));
		assertNull(owned(activity, "coins_100"));
	}

	/** What the store lists as owned for the sku. */
	private static Purchase owned(Activity activity, String sku) {
		// A one-slot array lets the anonymous listener hand back the inventory. The slot stays
		// null until the query finishes, which the idle below must allow, or getPurchase fails.
		final Inventory[] owned = new Inventory[1];
		new IabHelper(activity, "").queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				owned[0] = inventory;
			}
		});
		GameSession.idle();
		return owned[0].getPurchase(sku);
	}
}
