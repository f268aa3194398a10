package com.lanmera.api.ad;

import android.content.Context;

import com.lanmera.api.config.AssetUtils;
import com.lanmera.api.config.Logger;
import com.lanmera.api.service.ServiceSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * An ad ready to show, made by AdInfoFactory from an AdItem.
 */
public class AdEntity implements Serializable {

	private static final String TAG = Logger.getTag(AdEntity.class);

	public int adId;
	/** position in its type's list */
	public int index;
	/** names the ad's image cache folders, e.g. "<msgId>_f/vs" */
	public String msgId;
	/** package of the advertised app */
	public String packageName;
	public boolean autoDismiss;

	/**
	 * Fetches url into the cache folder dir (e.g. "101_f/vs") as fileName; a failure is only
	 * logged and leaves no file.
	 */
	public static void downloadFile(String url, String dir, String fileName, Context context) {
		try {
			// The whole body is fetched first. A failed fetch touches no file.
			byte[] data = ServiceSender.fetch(url);
			File folder = new File(AssetUtils.getDirPath(context, dir));
			// Creates nested folders such as "101_f/vs".
			folder.mkdirs();
			// Writes to a temporary file in the same folder first, so a reader never sees a
			// half-written file under fileName.
			File part = File.createTempFile("dl-" + fileName, ".part", folder);
			FileOutputStream out = new FileOutputStream(part);
			out.write(data);
			out.close();
			// The rename stays inside the folder, so the file appears under its final name
			// complete.
			part.renameTo(new File(folder, fileName));
		} catch (Exception e) {
			Logger.warn(TAG, "download failed: " + url, e);
		}
	}
}
