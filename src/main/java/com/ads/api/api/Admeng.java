package com.ads.api.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.lanmera.api.api.DialogInterface;
import com.lanmera.api.api.UmengBasic;
import com.lanmera.api.api.Zensabex;
import com.lanmera.api.enums.DialogType;
import com.lanmera.api.ui.BannerView;
import com.zensabex.manager.AdmobManager;
import com.zensabex.manager.GameConfig;
import com.zensabex.manager.InmobiManager;

/**
 * Static ad facade for ZensabexApi: the own ad SDK (dialogs, BannerView) and the platform chosen
 * by GameConfig.adsPlatform (AdmobManager or InmobiManager). Screen work runs on the UI thread,
 * since the native side may call from its own thread.
 */
public class Admeng {

	/**
	 * Set by onCreate and onResume. showDialog and the own banner throw NullPointerException
	 * before onCreate.
	 */
	private static Activity mActivity;
	private static BannerView bannerView;

	public static void setAdmobBannerSize(AdSize size) {
	}

	/**
	 * Sets up the own ad SDK (default config URL, log and notification switches, Zensabex.init
	 * with the main class's name, the online config) and the ad platform's manager.
	 */
	public static void onCreate(Activity activity, boolean flag, Class mainClass) {
		mActivity = activity;
		// Reads AdsBasic once. ZensabexData.init must have filled it before this call, or
		// AdsBasic's initial values are used.
		UmengBasic.setDefaultConfigUrl(activity, AdsBasic.DEFAULT_CONFIG);
		Zensabex.setOpenLog(AdsBasic.OPEN_LOG);
		Zensabex.setNotificationShow(AdsBasic.OPEN_NOTIFICATION);
		Zensabex.init(activity, mainClass.getName());
		UmengBasic.LoadUmengData(activity);

		// Every platform other than admob, including a null adsPlatform, goes to Inmobi.
		if (isAdmob()) {
			AdmobManager.init(activity);
		} else {
			InmobiManager.init(activity);
		}
	}

	private static boolean isAdmob() {
		return GameConfig.adsPlatform == GameConfig.ADS_PLATFORM_TYPE.PLATFORM_ADMOB;
	}

	public static void showZensabexFull() {
		showDialog(DialogType.FIRSTSCREEN);
	}

	public static void showZensabexExit() {
		showDialog(DialogType.EXITDIALOG);
	}

	public static void showZensabexMore() {
		showDialog(DialogType.MOREAPPS);
	}

	/**
	 * The DialogInterface is built on the UI thread and is not kept.
	 */
	private static void showDialog(final DialogType type) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				new DialogInterface(mActivity, type);
			}
		});
	}

	/**
	 * own: the SDK's BannerView, made once and laid at the bottom of the game; otherwise the
	 * platform banner.
	 */
	public static void showBannerManager(final boolean show, boolean own) {
		// With own false the platform banner is used; show false hides it on whichever platform is
		// chosen.
		if (!own) {
			if (!show) {
				hideAdmobB();
			} else if (isAdmob()) {
				AdmobManager.showAdmobB();
			} else {
				InmobiManager.showInmobiB();
			}
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The BannerView is made and loaded only on the first own show; later calls only
				// switch its visibility.
				if (bannerView == null) {
					bannerView = new BannerView(mActivity);
					// Keeps the size BannerView gives itself and anchors it bottom-centre. Its
					// layout params must already be set here.
					mActivity.addContentView(bannerView, new FrameLayout.LayoutParams(
							bannerView.getLayoutParams().width, bannerView.getLayoutParams().height,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
					bannerView.loadAd();
				}
				// GONE rather than INVISIBLE, so the hidden banner takes no space.
				bannerView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Before any own banner exists this does nothing, so hiding never creates one.
	 */
	public static void hideZensabexBanner() {
		if (bannerView != null)
			showBannerManager(false, true);
	}

	public static void hideAdmobB() {
		if (isAdmob()) {
			AdmobManager.hideAdmobB();
		} else {
			InmobiManager.hideInmobiB();
		}
	}

	public static void showAdmobI() {
		if (isAdmob()) {
			AdmobManager.showAdmobI();
		} else {
			InmobiManager.showInmobiI();
		}
	}

	public static void toRating(Activity activity) {
		// Opens the store page of this game's own package.
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	public static void showRatingDilog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("Rate this game")
						.setMessage("Enjoying the game? Please rate it in the store.")
						.setPositiveButton("Rate now", new android.content.DialogInterface.OnClickListener() {
							public void onClick(android.content.DialogInterface dialog, int which) {
								toRating(activity);
							}
						})
						.setNegativeButton("Later", null)
						.show();
			}
		});
	}

	public static void onResume(Activity activity) {
		// Later UI-thread posts go to the activity resumed last.
		mActivity = activity;
	}

	public static void onDestroy() {
		if (bannerView != null) {
			bannerView.Destroy();
			// Cleared so the next own banner call makes a new BannerView.
			bannerView = null;
		}
	}

	public static void openOtherNotifiInfoMode() {
		Zensabex.openOtherNotifiInfoMode();
	}
}
