package com.lanmera.api.api;

import com.lanmera.api.enums.DialogType;

/**
 * Told when an SDK dialog shows and when it is dismissed.
 */
public interface DialogCallBack {

	/**
	 * Both methods get the DialogType the dialog was opened with.
	 */
	void onDialogShow(DialogType type);

	void onDialogDismiss(DialogType type);
}
