package com.lanmera.api.config;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The ad image cache: folders under the app's files dir, named by ad, e.g. "<msgId>_f/vs".
 */
public class AssetUtils {

	/**
	 * Asset folder of ad files bundled with a game; copyAssets copies it into the files dir with
	 * the same relative paths, e.g. assets/ads/101_f/vs/a.png to files/101_f/vs/a.png.
	 */
	private static final String BUNDLED_ADS = "ads";

	public static String getDirPath(Context context, String dir) {
		// The path ends with "/", so callers append a file name directly.
		return context.getFilesDir().getAbsolutePath() + "/" + dir + "/";
	}

	public static boolean fileExists(String fileName, Context context, String dir) {
		// isFile, so a folder of that name does not count as cached.
		return new File(getDirPath(context, dir) + fileName).isFile();
	}

	/**
	 * Copies the bundled ad files that are not in the cache yet; without bundled files it does
	 * nothing.
	 */
	public static void copyAssets(Context context) {
		copy(context, BUNDLED_ADS, "");
	}

	private static void copy(Context context, String assetPath, String relPath) {
		String[] names;
		try {
			names = context.getAssets().list(assetPath);
		} catch (IOException e) {
			return;
		}
		// Anything that lists names is treated as a folder and walked; relPath gets a leading "/",
		// e.g. "/101_f/vs/a.png".
		if (names != null && names.length > 0) {
			for (int i = 0; i < names.length; i++) {
				copy(context, assetPath + "/" + names[i], relPath + "/" + names[i]);
			}
			return;
		}
		File target = new File(context.getFilesDir(), relPath);
		// An empty bundle folder gives relPath "" and copies nothing. Files already in the cache
		// are never overwritten.
		if (relPath.length() == 0 || target.exists())
			return;
		try {
			// Opening a folder or a missing asset throws, which the catch below absorbs.
			InputStream in = context.getAssets().open(assetPath);
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			copyStream(in, out);
			out.close();
		} catch (IOException e) {
			// an empty folder lists no names and is not a file either
		}
	}

	/**
	 * Copies all of in to out and closes in.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Stops at end of stream, when read returns -1. out stays open for the caller.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
