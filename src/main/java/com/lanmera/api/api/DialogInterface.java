/*
 * Chooses and shows ad dialogs, such as an exit prompt, a first-screen ad or a more-apps list,
 * from stored ad items. The constructor and checkShowFirstFull both run initDialog, which records
 * the host Activity and dialog type in static fields. It then picks items of the matching type
 * from AdManager and either shows a dialog or ends the process. FirstScreenHandler reads those
 * same package-visible statics (activity, dialogType, currentDialog, dialogCallBack) to build and
 * time the first-screen dialog. Because the state is static, every instance and the handler share
 * one current activity and one current dialog.
 */
package com.lanmera.api.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lanmera.api.ad.AdEntity;
import com.lanmera.api.ad.AdInfoFactory;
import com.lanmera.api.ad.AdItem;
import com.lanmera.api.ad.AdManager;
import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.AssetUtils;
import com.lanmera.api.config.Logger;
import com.lanmera.api.config.ServerConfigUtil;
import com.lanmera.api.enums.ButtonEventID;
import com.lanmera.api.enums.DialogType;
import com.lanmera.api.ui.EntryListDialog;
import com.lanmera.api.ui.ExitDialog;
import com.lanmera.api.ui.FirstScreenDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DialogInterface {

	final static String TAG = Logger.getTag(DialogInterface.class);

	/**
	 * Shared with FirstScreenHandler; each initDialog call overwrites both fields, so the latest
	 * call decides which activity and type the handler uses.
	 */
	static Activity activity;
	static DialogType dialogType;

	private static int retryCount = 0;
	private static Random random = new Random();

	/**
	 * Set and shown only by FirstScreenHandler; read here by dismissFirstView and by the handler's
	 * auto-dismiss message.
	 */
	static FirstScreenDialog currentDialog;
	private static List pendingMessages;

	/**
	 * initDialog runs first and may throw IllegalArgumentException for a null activity or type, so
	 * pendingMessages is only cleared when it succeeds.
	 */
	public DialogInterface(Activity activity, DialogType type) {
		initDialog(activity, type);
		pendingMessages = null;
	}

	/**
	 * Shows item type "2" as a full-screen list; with no items, or an empty resulting list,
	 * nothing is shown.
	 */
	private static void showMoreApps(Activity activity) {
		List entities = new ArrayList();
		List lis = AdManager.getInstance(activity).getAdItems("2");

		if (lis != null && lis.size() > 0) {

			for (Iterator it = lis.iterator(); it.hasNext();) {
				AdItem msgInfo = (AdItem) it.next();
				entities.add(AdInfoFactory.createAdEntity(activity,
						activity.getPackageName(),
						"sdk@push.example", msgInfo, true));
			}

			if (entities.size() > 0) {
				EntryListDialog dialog = new EntryListDialog(activity, entities,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.show();
			}
		}
	}

	/**
	 * Maps the dialog type to a stored item type: exit and first screen read type "1", more-apps
	 * reads type "2".
	 */
	private static void initDialog(Activity hostActivity,
			DialogType selectedType) {
		Logger.trace(TAG, "init ......");
		if (hostActivity == null)
			throw new IllegalArgumentException("NULL Activity");
		if (selectedType == null)
			throw new IllegalArgumentException("NULL DialogType");
		activity = hostActivity;
		dialogType = selectedType;

		String dbTypeMsg = "";
		if (dialogType == DialogType.EXITDIALOG) {
			dbTypeMsg = "1";
		} else if (dialogType == DialogType.FIRSTSCREEN) {
			// Marks the first-screen ad as loading; checkShowFirstFull reruns this path while that
			// status is still stored.
			ServerConfigUtil.putIntValue(hostActivity, "frist_full",
					Zensabex.FIRST_FULL_STATU_LOADING);
			dbTypeMsg = "1";
		} else if (dialogType == DialogType.MOREAPPS) {
			dbTypeMsg = "2";
		}

		if (TextUtils.isEmpty(dbTypeMsg)) {
			Logger.warn(TAG, "dialogType is null");
		} else {
			// Without a network, only the exit type acts: it reports the button event, then kills
			// its own process. Other types simply return.
			if (!AppUtils.isNetworkAvailable(activity)) {
				if (dialogType == DialogType.EXITDIALOG) {
					Logger.debug(TAG, "没有网络＊＊＊＊＊＊");
					ReportUtil.onEventButton(hostActivity,ButtonEventID.EXIT_ENET);
					ReportUtil.onKillProcessSave(hostActivity);
					int pid = android.os.Process.myPid();
					android.os.Process.killProcess(pid);
				}
			} else {
				AdManager adManager = AdManager.getInstance(activity);
				List msgInfos = adManager.getAdItems(dbTypeMsg);
				AdItem msgInfo = null;
				// With no items of the type, the exit type also kills the process. The
				// first-screen and more-apps types show nothing.
				if (msgInfos == null || msgInfos.size() <= 0) {
					if (dialogType == DialogType.EXITDIALOG) {
						Logger.debug(TAG, "没有数据＊＊＊＊＊＊");
						int pid = android.os.Process.myPid();
						if (pid != 0) {
							android.os.Process.killProcess(pid);
						}

					}
				} else {
					Logger.debug(TAG, "msglist  size :" + msgInfos.size());
					AdEntity entity;
					if (dialogType == DialogType.EXITDIALOG) {
						try {
							// Any failure while building or showing the exit dialog takes the same
							// report-and-kill path as a missing item.
							msgInfo = getFirstMsgInfo(msgInfos, false);
							if (msgInfo != null) {
								Logger.debug(TAG,"Exit -- star ---- get data------");
								entity = AdInfoFactory.createAdEntity(activity,
										activity.getPackageName(),
										"sdk@push.example", msgInfo, false);
								
								Logger.debug(TAG,"Exit -- get data end-- star init view ----");
								
								ExitDialog exitDialog = new ExitDialog(
										activity,
										entity,
										android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
										msgInfos.size());
								Logger.debug(TAG,"Exit -- init view end -- star show -------");
								exitDialog.show();
								Logger.debug(TAG,"Exit -- show end ---------------");
							} else {
								Logger.debug(TAG, "exit dialog . msgInfo null");
								ReportUtil.onEventButton(hostActivity,ButtonEventID.EXIT_EDTA);
								ReportUtil.onKillProcessSave(hostActivity);
								int pid = android.os.Process.myPid();
								android.os.Process.killProcess(pid);
							}
						} catch (Exception e) {
							Logger.error(TAG, "exit error", e);
							ReportUtil.onEventButton(hostActivity,ButtonEventID.EXIT_EDTA);
							ReportUtil.onKillProcessSave(hostActivity);
							int pid = android.os.Process.myPid();
							android.os.Process.killProcess(pid);
						}

					} else if (dialogType == DialogType.FIRSTSCREEN) {
						// Passing true lets a first-screen pick fall back to an uninstalled item
						// that has no cached image.
						msgInfo = getFirstMsgInfo(msgInfos, true);

						if (msgInfo != null) {
							entity = AdInfoFactory.createAdEntity(activity,
									activity.getPackageName(),
									"sdk@push.example", msgInfo, true);
						}
					} else if (dialogType == DialogType.MOREAPPS) {
						showMoreApps(activity);

					}
				}
			}
		}

	}

	/**
	 * Restarts the first-screen flow when the stored status is still loading and Zensabex holds an
	 * Activity that is not finishing. Any exception is logged and swallowed.
	 */
	public static void checkShowFirstFull(Context context) {
		try {
			int status = ServerConfigUtil.getIntValue(context, "frist_full",
					Zensabex.FIRST_FULL_STATU_IDLE);
			if (status == Zensabex.FIRST_FULL_STATU_LOADING) {
				if (Zensabex.getContext() != null
						&& Zensabex.getContext() instanceof Activity) {
					Logger.debug(TAG, "check show first get data, activity check >>>>>>>>");
					if (!((Activity) Zensabex.getContext()).isFinishing()) {
						Logger.debug(TAG, "check show first get data, loading to show >>>>>>>>");
						initDialog((Activity) Zensabex.getContext(),
								DialogType.FIRSTSCREEN);
					}
				}
			}

		} catch (Exception e) {
			Logger.error(TAG, "check show first full error... >>>>>>>>>>>", e);
		}
	}

	/**
	 * Picks one item whose app is not installed, at random, weighted by its weight field. Each
	 * usable index i is added weight times. For example, weights 3 and 1 give [0,0,0,1], so the
	 * first item is chosen 3 times in 4. Items with no cached landscape or portrait image go only
	 * into the fallback list. A weight that fails to parse adds nothing.
	 */
	public static AdItem getFirstMsgInfo(List msgList, boolean nead_has_image) {
		List idlist = new ArrayList();
		List nouselist = new ArrayList();
		for (int i = 0; i < msgList.size(); i++) {
			AdItem msgInfo = (AdItem) msgList.get(i);
			if (msgInfo != null) {
				AdEntity entity = AdInfoFactory.createAdEntity(activity,
						activity.getPackageName(), "sdk@push.example", msgInfo,
						false);

				boolean apk_exist = AppUtils.isApkInstalled(activity,
						entity.packageName);

				Logger.debug(TAG, "---------------------------- " + i);
				Logger.debug(TAG, "apk exist : " + apk_exist);

				if (!apk_exist) {
					AppEntity appEntity = (AppEntity) entity;
					nouselist.add(msgInfo);

					// The factory sets these paths only for images in their cache folders.
					boolean image_exist_h = !TextUtils.isEmpty(
							appEntity.imageUrls.landscapeImagePath);
					boolean image_exist_v = !TextUtils.isEmpty(
							appEntity.imageUrls.portraitImagePath);

					Logger.debug(TAG, "apk img h : " + image_exist_h
							+ " , v " + image_exist_v);

					// entries without any image are only kept as fallback
					if (!image_exist_h && !image_exist_v) {
						continue;
					}

					try {
						int size = Integer.parseInt(msgInfo.getWeight());
						for (int j = 0; j < size; j++) {
							idlist.add(i);
						}
					} catch (Exception e) {
						Logger.error(TAG, "first pross error.", e);
					}
				}
				Logger.debug(TAG, "----------------------------");
			}
		}

		Logger.debug(TAG, "GetFirstMsgInfo idlist size : " + idlist.size());
		// With no weighted candidates, it returns null, or returns a uniformly chosen uninstalled
		// item when nead_has_image is true.
		if (idlist.size() == 0) {
			if (nead_has_image && nouselist.size() > 0) {
				int radomidx = random.nextInt(nouselist.size());
				return (AdItem) nouselist.get(radomidx);
			} else {
				return null;
			}
		} else {
			int radomidx = random.nextInt(idlist.size());
			return (AdItem) msgList.get((Integer) idlist.get(radomidx));
		}

	}

	/**
	 * Merges item types "1", "2" and "3" and builds an entity for each. The result is discarded,
	 * so only the factory's own work takes effect. An exception, including one from a null list,
	 * is logged and swallowed.
	 */
	public static void updateAllDBData(Context context) {
		try {
			List msgInfos = AdManager.getInstance(context).getAdItems("1");
			List msgInfos2 = AdManager.getInstance(context).getAdItems("2");
			List msgInfos3 = AdManager.getInstance(context).getAdItems("3");
			msgInfos.addAll(msgInfos2);
			msgInfos.addAll(msgInfos3);
			Logger.debug(TAG, "update all db data . list size : " + msgInfos.size());
			for (Iterator it = msgInfos.iterator(); it.hasNext();) {
				AdItem msgInfo = (AdItem) it.next();
				AdInfoFactory.createAdEntity(context,
						context.getPackageName(), "sdk@push.example", msgInfo,
						false);
			}

		} catch (Exception e) {
			Logger.debug(TAG, "update all db data . error.");
		}

	}

	public void dismissFirstView() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
	}

	/**
	 * Fills the array with distinct values in [0, maxnum) by redrawing on duplicates. The array
	 * keeps the original resultnum length, so when resultnum is clamped (asking 5 of 3), slots 3
	 * and 4 stay 0.
	 */
	public int[] getRandom(int maxnum, int resultnum) {
		int[] resultnums = new int[resultnum];
		boolean issame = false;
		if (resultnum > maxnum) {
			resultnum = maxnum;
		}

		for (int i = 0; i < resultnum;) {
			int resultnumtemp = Math.abs(new Random(System.currentTimeMillis())
					.nextInt())
					% maxnum;
			for (int j = 0; j < i; j++) {
				if (resultnums[j] == resultnumtemp) {
					issame = true;
					break;
				}
				issame = false;
			}
			if (!(issame)) {
				resultnums[i] = resultnumtemp;
				i++;
			}
		}
		return resultnums;
	}

	/**
	 * Handed to FirstScreenDialog by the handler each time it builds a first-screen dialog.
	 */
	static DialogCallBack dialogCallBack;

	public void setDialogCallback(DialogCallBack callback) {
		dialogCallBack = callback;
	}

	/**
	 * A Handler built with no Looper argument, so it uses the Looper of the thread that first
	 * loads this class.
	 */
	public static Handler handler = new FirstScreenHandler();

}
