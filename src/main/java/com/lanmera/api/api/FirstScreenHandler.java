/*
 * Runs the first-screen ad dialog's lifecycle on DialogInterface's static handler, using the state
 * that DialogInterface stores in its statics. Message 1111 carries a serialized AdEntity under
 * "body" and builds and shows a FirstScreenDialog when the current type is first screen. Message
 * 10010 dismisses that dialog and is posted by the 1111 branch as an auto-dismiss timer. Message
 * 1112 only logs a string from "body".
 */
package com.lanmera.api.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanmera.api.ad.AdEntity;
import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.config.Logger;
import com.lanmera.api.config.ServerConfigUtil;
import com.lanmera.api.enums.DialogType;
import com.lanmera.api.ui.FirstScreenDialog;

final class FirstScreenHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10010:
			if (DialogInterface.currentDialog != null
					&& DialogInterface.currentDialog.isShowing()) {
				Logger.debug(DialogInterface.TAG, "隐藏自己 ");
				DialogInterface.currentDialog.dismiss();
			}
			break;
		case 1111:
			Logger.info(DialogInterface.TAG, "更新activity");
			
			try {
				// Drops queued 1111 messages, so a burst of updates leads to at most this one
				// dialog build.
				DialogInterface.handler.removeMessages(1111);
				Bundle bundle = msg.getData();
				AdEntity entity = (AdEntity) bundle
						.getSerializable("body");
				
				if (DialogInterface.dialogType == DialogType.FIRSTSCREEN) {
					// A body that is not an AppEntity throws ClassCastException here, which the
					// catch below logs as a show failure.
					AppEntity appEntity = (AppEntity) entity;

					// A new dialog is built only when none is showing, so a later entity never
					// replaces a visible one.
					if (DialogInterface.currentDialog == null
							|| !DialogInterface.currentDialog.isShowing()) {
						DialogInterface.currentDialog = null;
						if (appEntity.fullScreen) {
							DialogInterface.currentDialog = new FirstScreenDialog(
									DialogInterface.activity, entity,
									android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						} else {
							DialogInterface.currentDialog = new FirstScreenDialog(
									DialogInterface.activity, entity,
									android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						}
						FirstScreenDialog.setCallback(DialogInterface.dialogCallBack);
						// Example: a stored dismiss_time of 10 posts 10010 after 10000 ms. With
						// nothing stored the default 15 gives 15000 ms. Any earlier timer is
						// removed first, so only the newest one fires.
						if (DialogInterface.dialogType == DialogType.FIRSTSCREEN &&entity.autoDismiss) {
							// dismiss_time 秒后自己消失
							removeMessages(10010);
							sendEmptyMessageDelayed(10010, ServerConfigUtil
									.getIntValue(DialogInterface.activity, "dismiss_time",
											15) * 1000);
						}

						// Shows the dialog only if the host activity is not finishing, which
						// avoids showing a window on an activity that is going away.
						if (!DialogInterface.activity.isFinishing()
								&& DialogInterface.currentDialog != null
								&& !DialogInterface.currentDialog
										.isShowing()) {
							DialogInterface.currentDialog.showOrDismiss();
						}
					}
				} else {
					Logger.info(DialogInterface.TAG, "预加载数据---------");
				}
			

			} catch (Exception e) {
				Logger.debug(DialogInterface.TAG, "show first dialog error .. ");
			}
			break;
		case 1112:
			Bundle fbundle = msg.getData();
			String ts = fbundle.getString("body");
			Logger.warn(DialogInterface.TAG, "找到apk : " + ts);
			break;
		}
	}
}
