// Stand-in for the Facebook SDK's profile picture download: a user's picture here is a plain
// square drawn in a colour taken from the user's id (no network, never an error); it reaches the
// callback on the main looper.
package com.facebook.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;

public class ImageRequest {

	public interface Callback {
		public void onCompleted(Bitmap bitmap, FacebookException error);
	}

	private static final int SIZE = 100;

	private final String userId;
	private final Callback callback;

	public ImageRequest(Context context, String userId, Callback callback) {
		this.userId = userId;
		this.callback = callback;
	}

	/** Draws the picture now; the callback is posted to the main looper. */
	public void executeAsync() {
		final Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF000000 | (userId.hashCode() & 0xFFFFFF));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(bitmap, null);
			}
		});
	}
}
