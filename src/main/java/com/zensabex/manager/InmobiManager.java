/*
 * Shows InMobi banner and interstitial ads over an Activity through one shared instance. init
 * stores the Activity statically and then constructs the manager. The constructor initializes the
 * SDK, creates and loads a banner, wraps it in a full-screen transparent LinearLayout added to the
 * Activity's content, and loads an interstitial when an ID is set. The static show and hide
 * methods go through getManager, which creates the instance on first use. A dismissed interstitial
 * triggers the next load.
 */
package com.zensabex.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitial.State;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class InmobiManager {

	public static final int BANNER_SHOW_T_C = 20;
	public static final int BANNER_SHOW_C_C = 21;
	public static final int BANNER_SHOW_B_C = 22;

	public static final int BANNER_SHOW_T_L = 23;
	public static final int BANNER_SHOW_T_R = 24;
	public static final int BANNER_SHOW_C_L = 25;
	public static final int BANNER_SHOW_C_R = 26;
	public static final int BANNER_SHOW_B_L = 27;
	public static final int BANNER_SHOW_B_R = 28;

	public static int tagId = 10001;
	/**
	 * BOTTOM combined with CENTER keeps the bottom vertical pull and centres horizontally, so the
	 * banner sits at the bottom middle of the screen.
	 */
	private int _gravity = Gravity.BOTTOM | Gravity.CENTER;
	private static Activity mActivity;
	private static InmobiManager mInmobiManager;
	private static String TAG = "InmobiManager";
	private String bannerId = GameConfig.INMOBI_BANNER_ID;
	private String interstitialId = GameConfig.INMOB_INTERSTITIAL_ID;
	private IMBanner adView;
	private IMInterstitial interstitial;

	private LinearLayout _baseLayout;

	// 获取广告尺寸
	public static Integer getOptimalSlotSize(Activity ctxt) {
		// Returns the first column of the first row whose width and height, scaled by the screen
		// density, fit the screen in pixels; rows run largest first. Example: density 2.0 on
		// 720x1280 pixels rejects 1456 and 936 wide, accepts 640x100, and returns 15.
		Display display = ((WindowManager) ctxt
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		double density = outMetrics.density;
		double width = outMetrics.widthPixels;
		double height = outMetrics.heightPixels;
		final int WIDTH_INDEX = 1;
		final int HEIGHT_INDEX = 2;

		// { InMobi ad unit id, width, height }, largest first
		int[][] mapArray = { { 11, 728, 90 },
				{ 12, 468, 60 },
				{ 15, 320, 50 } };
		for (int i = 0; i < mapArray.length; i++) {
			if ((mapArray[i][WIDTH_INDEX] * density <= width)
					&& (mapArray[i][HEIGHT_INDEX] * density <= height)) {
				return mapArray[i][0];
			}
		}
		// Reached only when no row fits, such as a screen narrower than 320 times its density; the
		// smallest row's value is used anyway.
		return 15;
	}

	public static void init(Activity activity) {
		try {
			// A null Activity is thrown and caught just below, so init only logs and leaves both
			// static fields unset; getManager later throws instead.
			if (activity == null) {
				throw new IllegalArgumentException(
						"NULL context, Please initialize !");
			}
			// mActivity must be set before the constructor runs, because initView and
			// createBaseLayer read it.
			mActivity = activity;
			mInmobiManager = new InmobiManager();
		} catch (Exception e) {
			Log.e(TAG, "init sdk er :", e);
		}
	}

	private static InmobiManager getManager() {
		Log.d(TAG, "mInmobiManager  == null ? = " + (mInmobiManager == null));
		// Creates the instance lazily when none exists yet, as long as an Activity was stored.
		if (mInmobiManager == null) {
			if (mActivity == null) {
				throw new IllegalArgumentException(
						"NULL context, Please initialize !");
			}
			mInmobiManager = new InmobiManager();
		}
		return mInmobiManager;
	}

	public InmobiManager() {
		initView();
	}

	private void createBaseLayer() {
		try {

			// The layer fills the content area and stays transparent, so only the banner, placed
			// by the gravity, shows.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			_baseLayout = new LinearLayout(mActivity);
			_baseLayout.setOrientation(LinearLayout.VERTICAL);
			updateGravity();
			mActivity.addContentView(_baseLayout, params);
			// adView already exists here because initView builds the banner before calling this
			// method.
			_baseLayout.addView(adView);
			// set visible
			setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVisible(final boolean visible) {
		// Views may only be changed on the UI thread, so the change is posted there; nothing
		// happens while the layer is absent.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_baseLayout != null) {
					Log.d(TAG, "banner setVisible : " + visible);
					_baseLayout.setVisibility(visible ? View.VISIBLE
							: View.GONE);
					if (adView != null) {
						// The banner itself is always made visible; hiding works only through the
						// wrapping layout going GONE.
						adView.setVisibility(View.VISIBLE);
						adView.invalidate();
						adView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		});
	}

	private void initView() {
		bannerId = GameConfig.INMOBI_BANNER_ID;
		interstitialId = GameConfig.INMOB_INTERSTITIAL_ID;
		InMobi.initialize(mActivity, bannerId);
		adView = new IMBanner(mActivity, bannerId, getOptimalSlotSize(mActivity));
		adView.disableHardwareAcceleration();
		adView.setIMBannerListener(adBannerListener);
		adView.loadBanner();
		createBaseLayer();
		// With an empty or null interstitial ID no interstitial exists, and showInterstitial only
		// logs.
		if (!TextUtils.isEmpty(interstitialId)) {
			interstitial = new IMInterstitial(mActivity, interstitialId);
			interstitial.setIMInterstitialListener(adInterstitialListener);
			interstitial.loadInterstitial();
		}
	}

	public void showInterstitial() {
		Log.i(TAG, "~~Inmobi Interstitial make show.");
		if (interstitial != null) {
			// A call while not ready starts a load instead of showing, so the ad appears on a
			// later call once loaded.
			if (interstitial.getState() == State.READY) {
				interstitial.show();
			} else {
				loadAd();
			}
		} else {
			Log.i(TAG, "~~Inmobi Interstitial is null.");
		}
	}

	public void showBanner(boolean visiable) {
		Log.i(TAG, "~~Inmobi Banner make show.");
		setVisible(visiable);
	}

	public void loadAd() {
		interstitial.loadInterstitial();
	}

	private void updateGravity() {
		// Called from createBaseLayer right after the layout is created, so _baseLayout is set
		// here.
		_baseLayout.setGravity(_gravity);

		_baseLayout.setBackgroundColor(Color.TRANSPARENT);
		_baseLayout.invalidate();
	}

	IMBannerListener adBannerListener = new IMBannerListener() {

		@Override
		public void onShowBannerScreen(IMBanner arg0) {

		}

		@Override
		public void onLeaveApplication(IMBanner arg0) {

		}

		@Override
		public void onDismissBannerScreen(IMBanner arg0) {

		}

		@Override
		public void onBannerRequestSucceeded(IMBanner arg0) {
			adView.setBackgroundColor(Color.TRANSPARENT);
			adView.invalidate();
		}

		@Override
		public void onBannerRequestFailed(IMBanner arg0, IMErrorCode arg1) {

		}

		@Override
		public void onBannerInteraction(IMBanner arg0, Map<String, String> arg1) {

		}
	};
	IMInterstitialListener adInterstitialListener = new IMInterstitialListener() {

		@Override
		public void onShowInterstitialScreen(IMInterstitial arg0) {

		}

		@Override
		public void onLeaveApplication(IMInterstitial arg0) {

		}

		@Override
		public void onInterstitialLoaded(IMInterstitial arg0) {

		}

		@Override
		public void onInterstitialInteraction(IMInterstitial arg0,
				Map<String, String> arg1) {

		}

		@Override
		public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode arg1) {

		}

		@Override
		public void onDismissInterstitialScreen(IMInterstitial arg0) {
			// Reloads after each dismissal so the next showInterstitial can find a ready ad.
			loadAd();
		}
	};

	public static void showInmobiB() {
		InmobiManager.getManager().showBanner(true);
	}

	public static void hideInmobiB() {
		InmobiManager.getManager().showBanner(false);
	}

	public static void showInmobiI() {
		InmobiManager.getManager().showInterstitial();
	}
}
