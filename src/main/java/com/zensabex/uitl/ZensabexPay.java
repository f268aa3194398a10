/*
 * Keeps one lazily created ZensabexPay, whose ZensabexPayment init builds from GameConfig's public
 * key and SKU map. Purchase and onActivityResult both go through that payment, so init must run
 * before either. Each purchase outcome is sent to native code as "BuyCallBack" on a new thread.
 */
package com.zensabex.uitl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.easyndk.classes.AndroidNDKHelper;
import com.zensabex.manager.GameConfig;
import com.zensabex.pay.ZensabexPayment;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZensabexPay {
	public static final String TAG = "PriverixApi";
	public static ZensabexPay _zensabexPay;
	public ZensabexPayment mPayment;
	/**
	 * Messages from this class use this group rather than GameUtil.TO_GROUP, and MNDKUtil's
	 * "to_group" handling does not set it.
	 */
	public static String TO_GROUP = "";
	public static Map<Integer, String> SKU_MAP = GameConfig.SKU_MAP;
	public static String publicKey = GameConfig.publicKey;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static ZensabexPay getInterface() {
		if (_zensabexPay == null)
			_zensabexPay = new ZensabexPay();
		return _zensabexPay;
	}

	public static boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returns the payment's own answer for this result; mPayment is null until init has run.
		return getInterface().mPayment.handleActivityResult(requestCode,
				resultCode, data);
	}

	public static void init(Activity context) {
		getInterface().mPayment = ZensabexPayment.getGooglePayment(context,
				publicKey);
		getInterface().mPayment.initSku(SKU_MAP);
	}

	public static void Purchase(int sku) {
		getInterface().mPayment.purchase(sku, getInterface().mPurchaseListener);
	}

	public ZensabexPayment.OnPurchaseListener mPurchaseListener = new ZensabexPayment.OnPurchaseListener() {
		@Override
		public void onPurchaseSuccess(Integer productId) {
			Log.e(TAG, "buyCallBack >>  productId : " + productId);
			// A success reports resultCode 1 with the product id, so sku 3 gives
			// {"buyCallBack":{"resultCode":1,"sku":3}}.
			String jsonStr = "{\"buyCallBack\":" + "{" + "\"resultCode\":" + 1
					+ "," + "\"sku\":" + productId + "}}";
			try {
				final JSONObject prmsToSend = new JSONObject(jsonStr);
				Thread tt = new Thread(new Runnable() {

					public void run() {
						AndroidNDKHelper.SendMessageWithParameters(TO_GROUP,
								"BuyCallBack", prmsToSend);
					}
				});
				tt.start();

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

		@Override
		public void onPurchaseFail(Integer productId) {
			Log.e(TAG, "buyCallBack  onPurchaseFail productId : " + productId);
			// Same message shape as a success, but with resultCode -1.
			String jsonStr = "{\"buyCallBack\":" + "{" + "\"resultCode\":" + -1
					+ "," + "\"sku\":" + productId + "}}";
			try {
				final JSONObject prmsToSend = new JSONObject(jsonStr);
				Thread tt = new Thread(new Runnable() {

					public void run() {
						AndroidNDKHelper.SendMessageWithParameters(TO_GROUP,
								"BuyCallBack", prmsToSend);
					}
				});
				tt.start();

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};

}
