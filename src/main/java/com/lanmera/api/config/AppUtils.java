package com.lanmera.api.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanmera.api.ad.AdEntity;
import com.lanmera.api.ad.AppEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AppUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No ConnectivityManager, or no active network, counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isApkInstalled(Context context, String packageName) {
		// A null or empty name is false without asking the PackageManager.
		if (TextUtils.isEmpty(packageName))
			return false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The ad's target: its download URL, else the store page of its package; null when it has
	 * neither or is not an app ad.
	 */
	public static Intent createClickIntent(Context context, AdEntity entity) {
		// Null also fails instanceof, so it returns null.
		if (!(entity instanceof AppEntity))
			return null;
		AppEntity app = (AppEntity) entity;
		String target = app.downloadUrl;
		// The download URL is preferred over the store page.
		if (TextUtils.isEmpty(target)) {
			if (TextUtils.isEmpty(app.packageName))
				return null;
			target = "market://details?id=" + app.packageName;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
		// NEW_TASK lets a non-activity context start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * The last path segment of a URL, which names its file in the image cache; "" for null.
	 */
	public static String getFileName(String url) {
		if (url == null)
			return "";
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * The trimmed text of an asset, or "" when the asset is missing.
	 */
	public static String readAssetText(Context context, String name) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			AssetUtils.copyStream(context.getAssets().open(name), out);
			// The asset is read as UTF-8; surrounding whitespace and newlines are dropped.
			return out.toString("UTF-8").trim();
		} catch (IOException e) {
			return "";
		}
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 + 0.5, giving 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int[] getScreenSize(Context context) {
		return getScreenSize(context, 0);
	}

	/**
	 * {width, height} in pixels. Mode 0 is the display size; mode n (1 to 5) keeps the width and
	 * cuts the height to n fifths, so the exit dialog's plain panel (mode 4) is 4/5 of the screen.
	 */
	public static int[] getScreenSize(Context context, int mode) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int h = dm.heightPixels;
		// Multiplied before dividing so integer division loses less: 1920 * 4 / 5 = 1536. Zero or
		// negative modes keep the full height.
		if (mode > 0)
			h = h * mode / 5;
		return new int[] { dm.widthPixels, h };
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * The bitmap scaled to the given width, keeping its aspect ratio.
	 */
	public static Bitmap scaleBitmap(int width, Bitmap bitmap) {
		// A 400x300 bitmap scaled to width 200 gets height 150. Math.max keeps very wide bitmaps
		// at least 1 px high. A zero-width bitmap throws ArithmeticException.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
	}
}
