package com.lanmera.api.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanmera.api.ad.AdItem;
import com.lanmera.api.ad.AdManager;
import com.lanmera.api.api.DialogInterface;
import com.lanmera.api.api.UmengBasic;
import com.lanmera.api.api.Zensabex;
import com.lanmera.api.config.AssetUtils;
import com.lanmera.api.config.Logger;
import com.lanmera.api.config.ServerConfigUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK's HTTP client: the ad catalogue load and plain GETs.
 */
public class ServiceSender {

	private static final String TAG = Logger.getTag(ServiceSender.class);

	/**
	 * Fetches url off the main thread and hands its body to DialogInterface.handler as message
	 * what, with the text under "body"; a failed fetch is only logged.
	 */
	public static void loadUrlData(Context context, final String url, final int what) {
		// Read once, before the thread starts, so the result goes to the handler set at call time.
		final Handler handler = DialogInterface.handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The body is decoded as UTF-8, whatever charset the server declares.
					String body = new String(fetch(url), "UTF-8");
					Message msg = handler.obtainMessage(what);
					Bundle bundle = new Bundle();
					bundle.putString("body", body);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
					Logger.warn(TAG, "load failed: " + url, e);
				}
			}
		}).start();
	}

	/**
	 * Guarded by the ServiceSender.class lock; true from a start until its load thread ends.
	 */
	private static boolean loading = false;

	/**
	 * Loads the ad catalogue on a new thread (see loadCatalogue); a start while a load runs is
	 * served by that load.
	 */
	public static void start(final Context context) {
		synchronized (ServiceSender.class) {
			if (loading)
				return;
			loading = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loadCatalogue(context);
				} finally {
					// Cleared in finally, even when the load throws, so a later start can load
					// again.
					synchronized (ServiceSender.class) {
						loading = false;
					}
				}
			}
		}).start();
	}

	/**
	 * GETs the catalogue from UmengBasic.getDataConfigUrl, stores its settings and replaces the
	 * stored ads with its ads; then, on the main thread, caches their images and shows the
	 * pending first full-screen ad. A failed fetch or a malformed document changes nothing.
	 */
	static void loadCatalogue(final Context context) {
		String url = UmengBasic.getDataConfigUrl(context);
		try {
			// All ads are parsed before any setting or ad is stored, so a malformed ads list
			// stores nothing.
			JSONObject doc = new JSONObject(new String(fetch(url), "UTF-8"));
			JSONObject settings = doc.optJSONObject("settings");
			List<AdItem> items = new ArrayList<AdItem>();
			// A missing "ads" object fails the load; an empty one replaces the stored ads with
			// none.
			JSONObject ads = doc.getJSONObject("ads");
			for (Iterator it = ads.keys(); it.hasNext();) {
				String type = (String) it.next();
				JSONArray list = ads.getJSONArray(type);
				for (int i = 0; i < list.length(); i++) {
					items.add(toItem(type, i, list.getJSONObject(i)));
				}
			}
			if (settings != null) {
				// Only these two settings are kept, each only when present; an absent one keeps
				// its earlier value.
				String[] keys = { "banner_time", "dismiss_time" };
				for (int i = 0; i < keys.length; i++) {
					if (settings.has(keys[i]))
						ServerConfigUtil.putIntValue(context, keys[i], settings.getInt(keys[i]));
				}
			}
			AdManager.getInstance(context).replaceCatalogue(items);
			Logger.debug(TAG, "catalogue stored, ads: " + items.size());
		} catch (Exception e) {
			Logger.warn(TAG, "catalogue load failed: " + url, e);
			// Returning here skips the main-thread step, so no image caching or first ad follows a
			// failed load.
			return;
		}
		// checkShowFirstFull may show a dialog, so both steps run on the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Zensabex.updateAllDBData(context);
				DialogInterface.checkShowFirstFull(context);
			}
		});
	}

	private static AdItem toItem(String type, int index, JSONObject o) {
		AdItem item = new AdItem();
		item.type = type;
		item.index = index;
		item.id = o.optInt("id");
		item.packageName = o.optString("package", null);
		// With no weight, an ad counts as weight 1; with no auto_dismiss, it auto-dismisses.
		item.weight = o.optString("weight", "1");
		item.downloadUrl = o.optString("url", null);
		item.title = o.optString("title", null);
		item.content = o.optString("content", null);
		item.iconUrl = o.optString("icon", null);
		item.portraitUrl = o.optString("portrait", null);
		item.landscapeUrl = o.optString("landscape", null);
		item.bannerUrl = o.optString("banner", null);
		item.autoDismiss = o.optBoolean("auto_dismiss", true);
		return item;
	}

	/**
	 * GETs url and returns the body; a status other than 200 is an IOException.
	 */
	public static byte[] fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 15 s between reads, so a stalled server fails the load instead of
		// holding the thread.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			AssetUtils.copyStream(conn.getInputStream(), out);
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
