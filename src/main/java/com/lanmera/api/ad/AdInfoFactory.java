package com.lanmera.api.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanmera.api.api.DialogInterface;
import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.AssetUtils;
import com.lanmera.api.config.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes AdEntity objects from stored ads and keeps their images cached: portrait
 * "<msgId>_f/vs", landscape "<msgId>_f/ss", banner "<id>_b/br", icon "<id>_b/icon".
 */
public class AdInfoFactory {

	private static final String TAG = Logger.getTag(AdInfoFactory.class);

	/**
	 * The entity for item, with the local paths of its images already cached; the missing ones
	 * are downloaded on a new thread, which then fills in their paths. With notify, the entity
	 * goes to DialogInterface.handler as message 1111 ("body") once its images are there. The
	 * host package and sender only name the requester in the log.
	 */
	public static AdEntity createAdEntity(final Context context, String hostPackage,
			String sender, AdItem item, boolean notify) {
		Logger.debug(TAG, "entity " + item.id + " for " + hostPackage + " by " + sender);
		final AppEntity entity = new AppEntity();
		entity.adId = item.id;
		entity.index = item.index;
		// msgId and id are both the ad id as text, e.g. 101 gives "101", so the "_f" and "_b"
		// folders share that prefix.
		entity.msgId = String.valueOf(item.id);
		entity.id = entity.msgId;
		entity.packageName = item.packageName;
		entity.appId = item.packageName;
		entity.autoDismiss = item.autoDismiss;
		entity.downloadUrl = item.downloadUrl;
		// Only type "1" is full-screen; types "2" and "3" are not.
		entity.fullScreen = "1".equals(item.type);
		entity.detail.title = item.title;
		entity.detail.content = item.content;
		entity.detail.iconUrl = item.iconUrl;
		entity.detail.bannerUrl = item.bannerUrl;
		// An image banner only when bannerUrl is an http or https URL.
		entity.detail.isImage = isValidUrl(item.bannerUrl);
		entity.imageUrls.portraitImageUrl = item.portraitUrl;
		entity.imageUrls.landscapeImageUrl = item.landscapeUrl;
		entity.imageUrls.bannerImageUrl = item.bannerUrl;

		// Each entry is {url, dir, file name}, as cached adds it.
		final List missing = new ArrayList();
		fillPaths(context, entity, missing);
		// Without notify no message is sent, but missing images are still downloaded and their
		// paths still filled in.
		final Handler handler = notify ? DialogInterface.handler : null;
		// When every image is cached, the message is sent before the method returns.
		if (missing.isEmpty()) {
			notifyReady(handler, entity);
		} else {
			// The entity is returned at once with null paths for missing images. This thread
			// writes them in later.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < missing.size(); i++) {
						String[] m = (String[]) missing.get(i);
						// Downloads run one after another. A failed one only leaves its path null.
						AdEntity.downloadFile(m[0], m[1], m[2], context);
					}
					// Second pass with no list: it only re-reads the cache and collects nothing.
					fillPaths(context, entity, null);
					// Sent even when some downloads failed.
					notifyReady(handler, entity);
				}
			}).start();
		}
		return entity;
	}

	public static boolean isValidUrl(String url) {
		// Null, market: and relative URLs all count as no image.
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	private static void notifyReady(Handler handler, AdEntity entity) {
		if (handler != null) {
			Message msg = handler.obtainMessage(1111);
			Bundle bundle = new Bundle();
			bundle.putSerializable("body", entity);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private static void fillPaths(Context context, AppEntity e, List missing) {
		e.imageUrls.portraitImagePath = cached(context, e.imageUrls.portraitImageUrl,
				e.msgId + "_f/vs", missing);
		e.imageUrls.landscapeImagePath = cached(context, e.imageUrls.landscapeImageUrl,
				e.msgId + "_f/ss", missing);
		e.imageUrls.bannerImagePath = cached(context, e.imageUrls.bannerImageUrl,
				e.id + "_b/br", missing);
		// detail.bannerPath always mirrors imageUrls.bannerImagePath.
		e.detail.bannerPath = e.imageUrls.bannerImagePath;
		e.detail.iconPath = cached(context, e.detail.iconUrl, e.id + "_b/icon", missing);
	}

	/**
	 * The local file of url in folder dir, or null when it is not cached yet (then it is added
	 * to missing, if given, as {url, dir, file name}).
	 */
	private static String cached(Context context, String url, String dir, List missing) {
		if (!isValidUrl(url))
			return null;
		// URLs with the same last segment in the same folder share one file.
		String name = AppUtils.getFileName(url);
		if (AssetUtils.fileExists(name, context, dir))
			return AssetUtils.getDirPath(context, dir) + name;
		if (missing != null)
			missing.add(new String[] { url, dir, name });
		return null;
	}
}
