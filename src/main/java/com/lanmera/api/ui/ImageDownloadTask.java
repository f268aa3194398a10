/*
 * A Runnable, started on a new thread by ImageHandler, that hands one ad image's URL, folder name
 * and file name, together with the dialog's context, to AdEntity.downloadFile.
 */
package com.lanmera.api.ui;

import com.lanmera.api.ad.AdEntity;

final class ImageDownloadTask implements Runnable {
	final String url;
	final String dirPath;
	final String fileName;

	final ExitDialog dialog;

	ImageDownloadTask(ExitDialog dialog, String url,
			String dirPath, String fileName) {
		this.dialog = dialog;
		this.url = url;
		this.dirPath = dirPath;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		AdEntity.downloadFile(url, dirPath,
				fileName, dialog.context);
	}
}
