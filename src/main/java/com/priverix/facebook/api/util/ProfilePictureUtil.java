package com.priverix.facebook.api.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.FacebookException;
import com.facebook.internal.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetches a user's Facebook profile picture as soon as it is created and saves it as
 * "facebook/<id>_profile.png" under the app's files dir, then reports the saved file's path, a
 * failed save, or the fetch's error to the callback (on the main thread).
 */
public class ProfilePictureUtil {

	public interface ProfilePictureChangedCallback {
		public void onPictureSccuess(String path);

		public void onPictureFailure();

		public void onError(FacebookException error);
	}

	public ProfilePictureUtil(final Context context, FbUserinfo userinfo,
			final ProfilePictureChangedCallback callback) {
		// One file per id, so a later fetch for the same user overwrites the earlier picture.
		final File file = new File(context.getFilesDir(), "facebook/" + userinfo.getId() + "_profile.png");
		new ImageRequest(context, userinfo.getId(), new ImageRequest.Callback() {
			@Override
			public void onCompleted(Bitmap bitmap, FacebookException error) {
				if (error != null) {
					callback.onError(error);
					return;
				}
				try {
					// If the folder cannot be made, opening the stream below fails with an
					// IOException.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					// PNG ignores the quality value. A false result ends in onPictureFailure, not
					// success.
					boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					if (saved) {
						callback.onPictureSccuess(file.getPath());
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached after a failed compress or any IOException.
				callback.onPictureFailure();
			}
		}).executeAsync();
	}
}
