/*
 * Routes taps from the exit dialog's buttons by comparing the tapped view with the dialog's button
 * fields. Cancel and close only dismiss, exit also reports and ends the app's own process, and
 * more opens the more-apps screen.
 */
package com.lanmera.api.ui;

import android.os.Process;
import android.view.View;

import com.lanmera.api.api.ReportUtil;
import com.lanmera.api.enums.ButtonEventID;

final class ExitClickListener implements View.OnClickListener {

	final ExitDialog dialog;

	ExitClickListener(ExitDialog exitDialog) {
		this.dialog = exitDialog;
	}

	@Override
	public final void onClick(View view) {
		if (view == dialog.cancelButton) {
			dialog.dismiss();
		} else if (view == dialog.exitButton) {
			// 退出游戏
			dialog.dismiss();
			ReportUtil.onEventButton(dialog.context, ButtonEventID.EXIT);
			// Both reports run before the kill, because killing the app's own process ends it and
			// nothing after that call can be counted on to run.
			ReportUtil.onKillProcessSave(dialog.context);

			Process.killProcess(Process.myPid());
		} else if (view == dialog.closeButton) {
			ReportUtil.onEventButton(dialog.context, ButtonEventID.CANCEL);
			dialog.dismiss();
		} else if (view == dialog.moreButton) {
			ReportUtil.onEventButton(dialog.context, ButtonEventID.EXIT_MORE);
			// 更多游戏
			dialog.openMoreApps();
		}
	}
}
