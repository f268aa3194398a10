/*
 * Handles a tap on the exit dialog's ad image. When the dialog's current ad is an AppEntity, it
 * builds a launch intent from it and logs whether the ad has both a message id and an app id.
 */
package com.lanmera.api.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.api.ReportUtil;
import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.Logger;
import com.lanmera.api.enums.EventID;

final class AdClickListener implements View.OnClickListener {
	AdClickListener(ExitDialog exitDialog) {
		this.dialog = exitDialog;
	}

	final ExitDialog dialog;

	@Override
	public final void onClick(View v) {

		Intent intent = null;
		if ((dialog.msgInfo instanceof AppEntity)) {
			// 启动跳转
			intent = AppUtils.createClickIntent(dialog.context, dialog.msgInfo);

			if (TextUtils.isEmpty(dialog.msgInfo.msgId)
					|| TextUtils.isEmpty(((AppEntity) dialog.msgInfo).appId))
				Logger.debug(dialog.tag, "点击  保存数据库不满足条件 ");
			else {
				Logger.debug(dialog.tag, "点击   保存数据库");
			}
			// The click event is reported only when an intent exists, so a tap that launches
			// nothing is not counted.
			if (intent != null) {
				ReportUtil.onEventExit(dialog.context, EventID.CLICK,
						dialog.msgInfo.index);

				dialog.context.startActivity(intent);
			}

		}

	}
}
