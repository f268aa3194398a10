/*
 * Handles the download requests that ExitDialog.loadAdDrawable posts for ad images missing from
 * local storage. For message 213 it rebuilds the ad's folder name from the msgId and orientation
 * in the Bundle. If the URL is valid and the file is still absent, it deletes that folder and
 * starts an ImageDownloadTask on a new thread. Other message codes are ignored.
 */
package com.lanmera.api.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanmera.api.ad.AdInfoFactory;
import com.lanmera.api.config.AssetUtils;
import com.lanmera.api.config.FileDeleteUtil;
import com.lanmera.api.config.Logger;

final class ImageHandler extends Handler {

	final ExitDialog dialog;

	ImageHandler(ExitDialog exitDialog) {
		this.dialog = exitDialog;
	}

	@Override
	public final void handleMessage(Message message) {

		boolean isResFile = true;

		switch (message.what) {
		default:
			break;
		case 213:
			// Ad image is missing locally: clear its folder and download it again
			Bundle bundle = message.getData();
			String aUrl = bundle.getString("url");
			String fileName = bundle.getString("fileName");
			boolean screenChange = bundle.getBoolean("screenChange");
			String msgId = bundle.getString("msgId");
			String fileDirectoryName = null;

			// The folder comes from the ad named in the Bundle, even if Back has switched ads since
			// the post.
			if (!screenChange)
				fileDirectoryName = msgId + "_f/vs";
			else
				fileDirectoryName = msgId + "_f/ss";
			// The file is checked again when the message is handled, so a request for an image
			// that is already present does nothing.
			if (AdInfoFactory.isValidUrl(aUrl)) {

				Logger.debug(dialog.tag, "fileName : " + fileName);
				isResFile = AssetUtils
						.fileExists(fileName, dialog.context, fileDirectoryName);
				Logger.debug(dialog.tag, "isResFile : " + isResFile);
				if (!isResFile) {
					FileDeleteUtil.deleteFile(AssetUtils.getDirPath(
							dialog.context, fileDirectoryName));

					Logger.debug(dialog.tag, "UpdateViewwImage 删除本地资源");
					new Thread(new ImageDownloadTask(dialog, aUrl,
							fileDirectoryName, fileName)).start();
				} else {
					Logger.debug(dialog.tag, "存在资源");

				}

			}
		}
	}
}
