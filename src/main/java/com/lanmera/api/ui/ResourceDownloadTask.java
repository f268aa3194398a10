package com.lanmera.api.ui;

import com.lanmera.api.ad.AdEntity;

/**
 * Runs AdEntity.downloadFile off the UI thread so the image fetch does not block it; localPath
 * is the cache folder name.
 */
final class ResourceDownloadTask implements Runnable {
      final FirstScreenDialog dialog;
    final String url;
    final String localPath;
    final String fileName;

    ResourceDownloadTask(FirstScreenDialog firstScreenDialog, String url, String localPath, String fileName) {
        this.dialog = firstScreenDialog;
        this.url = url;
        this.localPath = localPath;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        AdEntity.downloadFile(url, localPath, fileName, dialog.context);
    }
}
