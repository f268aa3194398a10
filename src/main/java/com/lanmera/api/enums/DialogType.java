/*
 * Three dialog kinds; the tests set FIRSTSCREEN as DialogInterface.dialogType before building a
 * first full-screen ad.
 */
package com.lanmera.api.enums;

public enum DialogType {
	EXITDIALOG, FIRSTSCREEN, MOREAPPS
}
