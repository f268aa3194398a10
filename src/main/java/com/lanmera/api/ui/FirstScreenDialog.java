/*
 * Shows one AdEntity as a full-screen image with a transparent close area at the top right. The
 * constructor builds the layout, posts a 5 s message that DelayHandler turns into delayElapsed,
 * and reads the stored first-full status. Callers use showOrDismiss: applyBackground decodes the
 * locally stored portrait or landscape image, or starts a background download and reports failure.
 * The dialog is shown and reported on success and dismissed otherwise. A static DialogCallBack,
 * shared by every instance, is told of each show and dismiss. The back key is ignored until the
 * delay has passed.
 */
package com.lanmera.api.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanmera.api.ad.AdEntity;
import com.lanmera.api.ad.AdImageUrls;
import com.lanmera.api.ad.AdInfoFactory;
import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.api.DialogCallBack;
import com.lanmera.api.api.Zensabex;
import com.lanmera.api.api.ReportUtil;
import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.AssetUtils;
import com.lanmera.api.config.FileDeleteUtil;
import com.lanmera.api.config.Logger;
import com.lanmera.api.config.ServerConfigUtil;
import com.lanmera.api.enums.DialogType;
import com.lanmera.api.enums.EventID;

public final class FirstScreenDialog extends Dialog {
    String tag = Logger.getTag(getClass());
    /**
     * Copy of the "frist_full" config value taken in the constructor, defaulting to
     * FIRST_FULL_STATU_IDLE. It decides whether show and click events are reported as first-full.
     */
    int firstFullStatus = 0;
    private String styleFolder = "dialog/style-two/";
    Context context;
    AdEntity entry;
    ImageView closeButton;
    private RelativeLayout root;
    private RelativeLayout contentLayout;
    private RelativeLayout backgroundLayout;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Static, so setCallback replaces the listener for every instance, including dialogs already
     * built.
     */
    private static DialogCallBack callback = null;
    boolean delayElapsed = false;

    // Enables the back key once the delay has passed.
    private Handler delayHandler = new DelayHandler(this);

    public FirstScreenDialog(Context context, AdEntity adEntity, int theme) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // A null entity leaves context, entry and every view unset and posts no delay message.
        // applyBackground then throws on the null entry, catches it and returns false, so
        // showOrDismiss dismisses.
        if (adEntity == null) {
            Logger.debug(tag, "entity  is  null");
            return;
        }
        delayElapsed = false;
        this.entry = adEntity;
        this.context = context;
        String designName = AppUtils.readAssetText(context, "config.txt");
        if (!TextUtils.isEmpty(designName)) {
            styleFolder = designName;
        }
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        root = new RelativeLayout(context);
        setContentView(root, layoutParams);

        contentLayout = new RelativeLayout(this.context);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        backgroundLayout = new RelativeLayout(this.context);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        contentLayout.addView(backgroundLayout, layoutParams);

        final int buttonSize = AppUtils.dip2px(this.context, 40.0f);

        closeButton = new ImageView(this.context);
        layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeButton.setOnClickListener(closeListener);
        // No image is set here, so the close button is a transparent 40 dp tap area at
        // backgroundLayout's top right.
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        backgroundLayout.addView(closeButton, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        root.addView(contentLayout, layoutParams);

        // Taps elsewhere on the background open the ad; the close button has its own listener, so
        // it handles its own taps.
        backgroundLayout.setOnClickListener(new FirstScreenClickListener(this));
        // DelayHandler ignores the message content; only its arrival after 5000 ms matters.
        delayHandler.sendEmptyMessageDelayed(0, 5000L);

        firstFullStatus =
                ServerConfigUtil.getIntValue(context, "frist_full",
                        Zensabex.FIRST_FULL_STATU_IDLE);
    }

    private View.OnClickListener closeListener = new CloseClickListener(this);

    public static void setCallback(DialogCallBack callBack) {
        callback = callBack;
    }

    /**
     * Starts a background download when the image is not yet in the entity's cache folder. The
     * folder is "<msgId>_f/ss" for landscape and "<msgId>_f/vs" for portrait.
     */
    private void cacheImage(String url, String fileName, boolean isLandscape) {

        // For example, msgId 42 in portrait gives "42_f/vs".
        String dirName = "";
        if (!isLandscape) {
            dirName = entry.msgId + "_f/vs";
        } else {
            dirName = entry.msgId + "_f/ss";
        }

        if (AdInfoFactory.isValidUrl(url)) {
            Logger.debug(tag, "fileName : " + fileName);
            boolean isResFile = AssetUtils.fileExists(fileName, context, dirName);

            Logger.debug(tag, "isResFile : " + isResFile);

            if (!isResFile) {
                // When the file is missing, the orientation folder is passed to FileDeleteUtil
                // before the new download starts.
                FileDeleteUtil.deleteFile(AssetUtils.getDirPath(context, dirName));
                Logger.debug(tag, "UpdateViewwImage 删除本地资源");
                // A new thread is started for each call. Nothing waits for it, and the caller has
                // already chosen to return false.
                new Thread(new ResourceDownloadTask(this, url, dirName, fileName))
                        .start();
            }
        }
    }

    // Returns true only when a local background image is available to show.
    private boolean applyBackground() {
        // Starts true; every branch that does not set a background drawable sets it to false. An
        // entry that is not an AppEntity fails the cast and is caught, so it returns false.
        boolean result = true;
        try {

            AppEntity appEntity = (AppEntity) entry;
            AdImageUrls adUrl = appEntity.imageUrls;

            if (backgroundLayout != null) {
                // Orientation decides which pair of local path and image URL is used.
                boolean isLandscape = AppUtils.isLandscape(context);

                if (!isLandscape) {
                    if (!TextUtils.isEmpty(adUrl.portraitImagePath)) {
                        Bitmap originalBackground = BitmapFactory.decodeFile(adUrl.portraitImagePath);
                        // A path that fails to decode returns false, so no empty window shows.
                        if (originalBackground != null) {
                            backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
                                    originalBackground));
                        } else {
                            result = false;
                        }

                    } else if (AdInfoFactory.isValidUrl(adUrl.portraitImageUrl)) {
                        String fileName = AppUtils.getFileName(adUrl.portraitImageUrl);
                        cacheImage(adUrl.portraitImageUrl, fileName, isLandscape);
                        result = false;
                    } else {

                        result = false;
                    }
                } else {
                    // Landscape follows the same three cases as portrait, using the landscape
                    // fields and the "ss" folder.
                    if (!TextUtils.isEmpty(adUrl.landscapeImagePath)) {
                         Bitmap originalBackground = BitmapFactory.decodeFile(adUrl.landscapeImagePath);
                         if (originalBackground != null) {
                             backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
                                originalBackground));
                          } else {
                             result = false;
                          }

                      } else if (AdInfoFactory.isValidUrl(adUrl.landscapeImageUrl)) {
                       String fileName = AppUtils.getFileName(adUrl.landscapeImageUrl);
                       cacheImage(adUrl.landscapeImageUrl, fileName, isLandscape);
                       result = false;
                      } else {

                       result = false;
                     }
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;

        }
        return result;
    }

    public final void showOrDismiss() {
        // Public entry point. When no image is available, dismiss runs even though the dialog was
        // never shown, so the callback still gets onDialogDismiss.
        if (applyBackground()) {
            show();

        } else {
            dismiss();
        }
    }

    @Override
    public final void dismiss() {
        try {
            // The callback runs before Dialog.dismiss; an exception from it skips super.dismiss
            // and is swallowed by the catch.
            if (callback != null) {
                callback.onDialogDismiss(DialogType.FIRSTSCREEN);
            }
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before the delay the back key is reported as unhandled and Dialog.onKeyDown is skipped,
        // so the dialog stays. After the delay, dismiss runs here. Other keys go straight to
        // Dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (delayElapsed) {
                dismiss();
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void show() {
        // The window is shown before any report or callback, so those run only once the dialog is
        // actually shown.
        super.show();
        // Only a LOADING status is advanced to SHOW, once the dialog is shown, so the first-full
        // report fires once per stored state; every other status reports as a normal full-screen
        // show.
        if (firstFullStatus == Zensabex.FIRST_FULL_STATU_LOADING) {
            ServerConfigUtil.putIntValue(context, "frist_full",
                    Zensabex.FIRST_FULL_STATU_SHOW);
            ReportUtil.onEventFirstFull(context, EventID.SHOW, entry.adId);
        } else {
            ReportUtil.onEventFull(context, EventID.SHOW, entry.adId);
        }

        if (callback != null) {
            callback.onDialogShow(DialogType.FIRSTSCREEN);
        }
    }


}
