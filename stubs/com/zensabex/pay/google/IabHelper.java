/*
 * Stand-in for Google Play in-app billing, as an account that has paid for nothing. A purchase
 * starts an activity for result (an intent holding the sku) and ends in handleActivityResult:
 * it goes through only for a sku made paid by IabHelper.markPaid, a call that only tests make.
 * Bought purchases stay owned until consumed; the inventory lists them. Setup and the inventory
 * query answer later on the main looper, as the store's service does once bound.
 */
package com.zensabex.pay.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public static final String ACTION_PURCHASE = "com.zensabex.pay.google.PURCHASE";
	public static final String EXTRA_SKU = "sku";

	private static final Set<String> paid = new HashSet<String>();
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	private int requestCode = -1;
	private String purchasingSku;
	private String purchasingPayload;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	/**
	 * Test-only: the store will take payment for this sku.
	 */
	public static void markPaid(String sku) {
		paid.add(sku);
	}

	/**
	 * Test-only: the account owns this sku from an earlier purchase that was not consumed.
	 */
	public static void markOwned(String sku) {
		owned.put(sku, new Purchase(sku, ""));
	}

	/**
	 * The context and key are ignored, unlike Google's IabHelper, which keeps the key to verify
	 * purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
						new Inventory(owned));
			}
		});
	}

	/**
	 * Answers at once on the calling thread, unlike Google's IabHelper, which consumes on a
	 * background thread and posts the result back.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (owned.remove(purchase.getSku()) != null) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed."));
		} else {
			listener.onConsumeFinished(purchase,
					new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		this.requestCode = requestCode;
		purchasingSku = sku;
		purchasingPayload = extraData;
		purchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode)
			return false;
		this.requestCode = -1;
		if (resultCode != Activity.RESULT_OK) {
			purchaseListener.onIabPurchaseFinished(
					new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else if (!paid.contains(purchasingSku)) {
			purchaseListener.onIabPurchaseFinished(
					new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Payment declined for " + purchasingSku + "."), null);
		} else {
			Purchase purchase = new Purchase(purchasingSku, purchasingPayload);
			owned.put(purchasingSku, purchase);
			purchaseListener.onIabPurchaseFinished(
					new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful."), purchase);
		}
		return true;
	}
}
