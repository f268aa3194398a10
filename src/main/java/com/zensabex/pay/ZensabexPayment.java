package com.zensabex.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zensabex.pay.google.IabHelper;
import com.zensabex.pay.google.IabResult;
import com.zensabex.pay.google.Inventory;
import com.zensabex.pay.google.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class ZensabexPayment {
	static final String TAG = "ZensabexPayment";
	Activity mActivity;
	String mPublicKey;
	IabHelper mHelper;
	OnPurchaseListener mPurchaseListener;
	Integer mProductId = 0;
    List<String> mNonConsumeSkuList = new ArrayList<String>();
    @SuppressLint("UseSparseArrays")
	Map<Integer, String> mConsumeSkuList = new HashMap<Integer, String>();
	List<String> mSubscriptionSkuList = new ArrayList<String>();
	static final int RC_REQUEST = 10001; // (arbitrary)
	static ZensabexPayment mPayment;
	/**
	 * The first call wins. Later calls return the same instance and ignore their activity and key.
	 */
	public static ZensabexPayment getGooglePayment(Activity activity, String publicKey) {
		if (mPayment == null) {
			mPayment = new ZensabexPayment();
			mPayment.initPayment(activity, publicKey);
		}
		return mPayment;
	}
	
	/**
	 * Does not call initPayment, so mHelper stays null until initPayment runs.
	 */
	public static ZensabexPayment getAmazibPayment() {
		if (mPayment == null) {
			mPayment = new ZensabexPayment();
		}
		return mPayment;
	}

	/**
	 * Setup is asynchronous. The inventory is only queried after setup succeeds.
	 */
	public void initPayment(Activity activity, String publicKey) {
		mActivity = activity;
		mPublicKey = publicKey;
		mHelper = new IabHelper(activity, publicKey);
		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (Exception e) {
					Log.e(TAG, "queryInventoryAsync error: " + e.getMessage());
				}
			}
		});
	}
	
	/**
	 * A null or empty map is ignored and the previous list kept. The map is stored as given, not
	 * copied.
	 */
	public void initSku(Map<Integer, String> consumeSkuList) {
		if (consumeSkuList != null && consumeSkuList.size() > 0) {
			mConsumeSkuList = consumeSkuList;
		}
	}

	// Verifies the developer payload of a purchase.
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		// optional: You can verify the developer payload of your purchase here. 
		// Beware that this is done locally and can be defeated by hackers. 
		// The preferred way to verify the purchase is instead to use a backend on your server.
		return true;
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// mProductId and mPurchaseListener belong to the latest purchase() call. Overlapping
			// purchases share them.
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			if (mHelper == null) return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				mPurchaseListener.onPurchaseFail(mProductId);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				mPurchaseListener.onPurchaseFail(mProductId);
				return;
			}
			Log.d(TAG, "Purchase successful.");

			// consume the purchased item so it can be bought again
			Log.d(TAG, "Purchase is gas. Starting gas consumption.");
			// Success is reported right after consumption starts, before its result arrives; a
			// consume failure is only logged.
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			mPurchaseListener.onPurchaseSuccess(mProductId);
			
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs the outcome. Nothing is provisioned or reported to the purchase listener from
		// here.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (mHelper == null) return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			}
			else {
				complain("Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */
			
			// Consume the first owned consumable purchase, if any
			Purchase gasPurchase = null;
			// HashMap order is undefined, so which owned SKU is found first can vary. Only one
			// purchase is consumed per query.
			for (Integer productId : mConsumeSkuList.keySet()) {
				String sku = mConsumeSkuList.get(productId);
				gasPurchase = inventory.getPurchase(sku);
				if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
					Log.d(TAG, "We have purchase. Consuming it.");
					mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
					break;
				}
			}

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	void complain(String message) {
		Log.e(TAG, "**** ZensabexPayment Error: " + message);
	}

	/**
	 * Requires initPayment to have run. Hand every activity result here so the purchase flow
	 * started with RC_REQUEST can finish.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	public interface OnPurchaseListener {
		public void onPurchaseSuccess(Integer productId);
		public void onPurchaseFail(Integer productId);
	}
	
	public void purchase(Integer productId, OnPurchaseListener listener) {
		mPurchaseListener = listener;
		mProductId = productId;
		try {
			// A productId missing from the map gives a null sku.
			String sku = mConsumeSkuList.get(mProductId);
			Log.i(TAG, "sku: " + sku);
			mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, 
					mPurchaseFinishedListener, "");
		} catch(Exception e) {
			Log.e(TAG, "purchase error: " + e.getMessage());
			// Any exception while launching is reported as a failure for this productId.
			if (mPurchaseListener != null) {
				mPurchaseListener.onPurchaseFail(mProductId);
			}
		}
	}
}
