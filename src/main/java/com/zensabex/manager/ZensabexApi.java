/*
 * Gives the host activity one entry point to the ad, analytics, game-center, Tapjoy and payment
 * code. init stores the activity and starts each part that GameConfig enables. It may show a
 * full-screen ad at startup. The static lifecycle methods forward to the singleton's instance
 * methods, which pass the events on to the SDKs, so init must come first. onApi turns an enum
 * request into one ad, leaderboard, rating or offer-wall call. Results from helpers such as
 * TapJoyApi return through sendImagiencnCallBack to the one registered callback.
 */
package com.zensabex.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ads.api.api.Admeng;
import com.ads.api.gamecenter.GameHelper;
import com.ads.api.gamecenter.GameHelperListener;
import com.google.android.gms.ads.AdSize;
import com.zensabex.exads.TapJoyApi;
import com.zensabex.uitl.ZensabexPay;
import com.zensabex.uitl.NDKUtil;
import com.umeng.analytics.game.UMGameAgent;
import com.lanmera.api.api.UmengBasic;

public class ZensabexApi {

	private static ZensabexApi _zensabexApi;
	private Activity _activity;
	
    /**
     * Only one listener is held: addZensabexCallBack replaces any earlier one, and while it is
     * null, results are dropped.
     */
    private ZensabexCallBack _callback=null ;
	public static void init(Activity mActivity) {
		getInterface().onCreate(mActivity);
	}

	/**
	 * Lazily creates the shared instance; synchronized so concurrent first calls cannot create
	 * two.
	 */
	public static synchronized ZensabexApi getInterface() {
		if (_zensabexApi == null) {
			_zensabexApi = new ZensabexApi();
		}
		return _zensabexApi;
	}

	private void onCreate(Activity mActivity) {

		_activity = mActivity;

		NDKUtil.init(); 
		
		// The game-center helper's logging follows OPEN_LOG, like showLog.
		if (GameConfig.OPEN_GAME_CENTER) {
			GameHelper.init(_activity, new GameHelperListener() {

				@Override
				public void onSignInSucceeded() {
					showLog("init onSignInSucceeded", null);
				}

				@Override
				public void onSignInFailed() {

					showLog("init onSignInFailed", null);
				}
			}, GameConfig.OPEN_LOG);
		}

		ZensabexData.init();

		Admeng.setAdmobBannerSize(AdSize.BANNER);

		Admeng.onCreate(_activity, true, _activity.getClass());

		if (GameConfig.OPEN_NOT_HERT_MSG)
			Admeng.openOtherNotifiInfoMode();

		if (GameConfig.OPEN_FIRST_FULL)
			if (GameConfig.OPEN_FIRST_GAME_SHOW_ADS) {
				onApi(Zensabex_Enum.MODE_ZENSABEX_FULL);
			} else if (!UmengBasic.isFirstGame(_activity)) {
				onApi(Zensabex_Enum.MODE_ZENSABEX_FULL);
			}
		
		// The same isTapJoy check guards resume, pause and the offer-wall request, so in this file
		// TapJoyApi is reached only when Tapjoy is configured.
		if( isTapJoy() )
		{
			TapJoyApi.init( _activity );
		}
		
		if( GameConfig.OPEN_PAY_MODE )
		{
			ZensabexPay.init( _activity );
		}
	}

	public void resume()   {
		UMGameAgent.onResume(_activity);
		Admeng.onResume(_activity);
		
		if( isTapJoy() )
		{
			TapJoyApi.getInterface().onResume();
		}
	}

	public void start()   {
	}

	public void pause()   {
		UMGameAgent.onPause(_activity);
		if( isTapJoy() )
		{
			TapJoyApi.getInterface().onPause();
		}
	}

	public void stop()   {
		if (GameConfig.OPEN_GAME_CENTER)
			GameHelper.onStop();
	}

	public void destroy() {
		Admeng.onDestroy();
	}

	public boolean backPressed() {
		return false;
	}

	/**
	 * Payment gets the result first; if it returns true the result counts as handled, and the
	 * game-center helper never sees it.
	 */
	public void activityResult(int requestCode, int resultCode, Intent data) {
		if( GameConfig.OPEN_PAY_MODE )
		{
			if(  ZensabexPay.onActivityResult( requestCode , resultCode , data ))
				return ;
		}
		
		if (GameConfig.OPEN_GAME_CENTER)
			GameHelper.onActivityResult(requestCode, resultCode, data);
		
	}

	public static void onResume() {
		getInterface().resume();
	}

	public static void onStart() {
		getInterface().start();
	}

	public static void onPause() {
		getInterface().pause();
	}

	public static void onStop() {
		getInterface().stop();
	}

	public static void onDestroy() {
		getInterface().destroy();
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		getInterface().activityResult(requestCode, resultCode, data);
	}

	public static boolean onBackPressed() {
		return getInterface().backPressed();
	}

	/**
	 * Prints to standard output, not to the Android log. Nothing prints unless OPEN_LOG is on; an
	 * empty message is skipped, but a non-null throwable still prints its stack trace.
	 */
	public static void showLog(String mString, Throwable mThrowable) {
		if (GameConfig.OPEN_LOG) {
			if (!TextUtils.isEmpty(mString))
				System.out.println(mString);

			if (mThrowable != null)
				mThrowable.printStackTrace();
		}
	}

	/**
	 * Defaults to an empty leaderboard id and a score of 0; in the sign-in flows below, a score of
	 * 0 is not submitted.
	 */
	public static void onApi(Zensabex_Enum mType) {
		onApi(mType, "", 0);
	}
	
	public static void onApi(Zensabex_Enum mType, String mLeaderBoardsId) {
		onApi(mType, mLeaderBoardsId, 0);
	}

	public static enum Zensabex_Enum {
		MODE_ADMOB_BANNER_SHOW, MODE_ADMOB_BANNER_HIDE, MODE_ADMOB_INTERSTITIAL, 
		MODE_ZENSABEX_BANNER_SHOW, MODE_ZENSABEX_BANNER_HIDE,
			MODE_ZENSABEX_EXIT, MODE_ZENSABEX_MORE, MODE_ZENSABEX_FULL,MODE_ZENSABEX_RATE,
			MODE_ZENSABEX_RATE_DIALOG,
		MODE_GAME_CENTER_LEADERBIADRD_SHOW_ALL, MODE_GAME_CENTER_LEADERBIADRD_SHOW, MODE_GAME_CENTER_LEADERBIADRD_SUBMIT, MODE_CHARTBOOST_INTERSTITIAL, MODE_TAPJOY_WALL
	}
	
	public static void addZensabexCallBack( ZensabexCallBack mZensabexCallBack )
	{
		getInterface()._callback = mZensabexCallBack ;
	}
	
	/**
	 * Calls the listener at once on the caller's thread; with no listener registered it does
	 * nothing.
	 */
	public static void sendImagiencnCallBack( Zensabex_BackItem mBackItem , String mReturnValue , Exception mException) 
	{
		if( getInterface()._callback != null )
			getInterface()._callback.onResult( mBackItem , mReturnValue , mException);
	}
	
	/**
	 * Each enum value has its own branch that returns. A null type matches none and does nothing.
	 * Any exception from the SDK calls is caught and printed, so callers never see it.
	 */
	public static void onApi(Zensabex_Enum mType, String mLeaderBoardsId,
			final long mScore) {

		try {
			if (mType == Zensabex_Enum.MODE_ADMOB_BANNER_HIDE) {
				Admeng.hideAdmobB();
				return;
			}

			if (mType == Zensabex_Enum.MODE_ADMOB_BANNER_SHOW) {
				// Both banner-show modes call the same method and differ only in the second flag.
				Admeng.showBannerManager(true,false);
				return;
			}

			if (mType == Zensabex_Enum.MODE_ADMOB_INTERSTITIAL) {
				Admeng.showAdmobI();
				return;
			}

			if (mType == Zensabex_Enum.MODE_GAME_CENTER_LEADERBIADRD_SHOW) {

				if (TextUtils.isEmpty(mLeaderBoardsId)
						|| (!GameConfig.OPEN_GAME_CENTER))
					return;

				// When signed in, the board shows at once and mScore is ignored. Otherwise, e.g.
				// onApi(MODE_GAME_CENTER_LEADERBIADRD_SHOW, id, 500) signs in, then submits 500
				// and shows the board.
				if (GameHelper.isSignIn()) {
					GameHelper.showLeaderboards(mLeaderBoardsId);
				} else {
					final String leaderId = mLeaderBoardsId;
					final long numCode = mScore;
					GameHelper.setGameHelperLinstener(new GameHelperListener() {
						@Override
						public void onSignInSucceeded() {
							if (numCode > 0)
								GameHelper.submitLeaderboardsScore(leaderId,
										numCode);

							GameHelper.showLeaderboards(leaderId);
						}

						@Override
						public void onSignInFailed() {
						}
					});
					GameHelper.signIn();
				}
				return;
			}

			if (mType == Zensabex_Enum.MODE_GAME_CENTER_LEADERBIADRD_SHOW_ALL) {

				if (!GameConfig.OPEN_GAME_CENTER)
					return;

				if (GameHelper.isSignIn()) {
					GameHelper.showAllLeaderboards();
				} else {
					final String leaderId = mLeaderBoardsId;
					final long numCode = mScore;
					GameHelper.setGameHelperLinstener(new GameHelperListener() {
						@Override
						public void onSignInSucceeded() {
							// Here the id is checked too, because this mode also runs with the
							// empty id from the one-argument overload.
							if (!TextUtils.isEmpty(leaderId) && numCode > 0)
								GameHelper.submitLeaderboardsScore(leaderId,
										numCode);
							GameHelper.showAllLeaderboards();
						}

						@Override
						public void onSignInFailed() {
						}
					});
					GameHelper.signIn();
				}
				return;
			}

			if (mType == Zensabex_Enum.MODE_ZENSABEX_EXIT) {
				Admeng.showZensabexExit();
				return;
			}

			if (mType == Zensabex_Enum.MODE_ZENSABEX_FULL) {
				Admeng.showZensabexFull();
				return;
			}

			if (mType == Zensabex_Enum.MODE_ZENSABEX_MORE) {
				Admeng.showZensabexMore();
				return;
			}

			if (mType == Zensabex_Enum.MODE_ZENSABEX_RATE) {
				Admeng.toRating(getInterface()._activity);
				return;
			}

			if (mType == Zensabex_Enum.MODE_GAME_CENTER_LEADERBIADRD_SUBMIT) {
				if (!GameConfig.OPEN_GAME_CENTER)
					return;

				// Submitting never starts a sign-in; when signed out the score is dropped. When
				// signed in, a score of 0 is still sent.
				if (GameHelper.isSignIn()) {
					if (TextUtils.isEmpty(mLeaderBoardsId))
						return;
					GameHelper.submitLeaderboardsScore(mLeaderBoardsId, mScore);
				} else {
					return;
				}
				return;
			}

			if (mType == Zensabex_Enum.MODE_ZENSABEX_BANNER_HIDE) {
				Admeng.hideZensabexBanner();
				return;
			}

			if (mType == Zensabex_Enum.MODE_ZENSABEX_RATE_DIALOG) {
				Admeng.showRatingDilog(getInterface()._activity);
				return;
			}

			if (mType == Zensabex_Enum.MODE_ZENSABEX_BANNER_SHOW) {
				Admeng.showBannerManager(true,true);
				return;
			}

			// This mode shows the same AdMob interstitial as MODE_ADMOB_INTERSTITIAL.
			if (mType == Zensabex_Enum.MODE_CHARTBOOST_INTERSTITIAL) {
				Admeng.showAdmobI();
				return;
			}
			
			// Without Tapjoy configured, the request is ignored without any callback.
			if (mType == Zensabex_Enum.MODE_TAPJOY_WALL) {
				if( isTapJoy() )
				{
					TapJoyApi.getInterface().showOffers();
				}
				return;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passed to ZensabexCallBack.onResult. TapJoyApi sends BACK_TAPJOY_SUCCESS with the point
	 * total as text, and BACK_TAPJOY_FAIL with an empty string.
	 */
	public enum Zensabex_BackItem {
		BACK_GOOGLE_IPA_SUCCESS, BACK_GOOGLE_IPA_FAIL , BACK_TAPJOY_SUCCESS , BACK_TAPJOY_FAIL , BACK_CHARTBOOST_SUCESS , BACK_CHARTBOOST_FAIL , BACK_ERROR
	}

	public interface ZensabexCallBack {
		public void onResult(Zensabex_BackItem IpaItem, String IpaValue, Exception IpaException);
	}

	public static boolean isChartBoost() {
		return GameConfig.OPEN_ADS
				&& !TextUtils.isEmpty(GameConfig.CHARTBOOST_APP_ID)
				&& !TextUtils.isEmpty(GameConfig.CHARTBOOST_KEY_ID);
	}

	/**
	 * Checked again on every call, so changing GameConfig after init changes whether lifecycle
	 * calls reach TapJoyApi.
	 */
	public static boolean isTapJoy() {
		return GameConfig.OPEN_ADS
				&& !TextUtils.isEmpty(GameConfig.TAPJOY_APPID)
				&& !TextUtils.isEmpty(GameConfig.TAPJOY_SECRET_KEY);
	}

	
}
