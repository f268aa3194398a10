/*
 * Receives JSON commands from native code once init has registered an instance with
 * AndroidNDKHelper. Before dispatch, each command can update the reply group and supply an
 * optional "info" string. The handlers pass "info" on as a target id, a request id or a score.
 * Requests are deleted and scores posted directly through FaceBookUtil, while every other Facebook
 * command goes to the shared GameUtil.
 */
package com.zensabex.uitl;

import android.text.TextUtils;
import android.util.Log;

import com.easyndk.classes.AndroidNDKHelper;
import com.priverix.facebook.api.PriverixAct;
import com.priverix.facebook.api.util.FaceBookUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes native events by "eventcode" to GameUtil through PriverixAct.gameUtil. Unknown or empty
 * codes do nothing.
 */
public class MNDKUtil extends NDKUtil {
	static String[] array;
	/**
	 * Each "to_group" read here is handed on to GameUtil.TO_GROUP, so Facebook answers go to the
	 * group that asked.
	 */
	static String TO_GROUP = "";

	/**
	 * Native commands reach userActions only after this registration.
	 */
	public static void init() {
		AndroidNDKHelper.SetNDKReciever(new MNDKUtil());
	}

	@Override
	public void userActions(JSONObject actionCord) {
		// The base class handles the command before the dispatch below.
		super.userActions(actionCord);
		String eventcode = null;
		String info = null;
		Log.i(GameUtil.TAG, "data >> " + actionCord.toString());
		try {

			// A missing "eventcode" throws before "to_group" and "info" are read, so both are
			// skipped, eventcode stays null and no branch matches.
			eventcode = actionCord.getString("eventcode");
			// isNull is true for both absent and JSON null values, so the earlier group stays in
			// place when none is given.
			if (!actionCord.isNull("to_group"))
				GameUtil.TO_GROUP = TO_GROUP = actionCord.getString("to_group");
			if (!actionCord.isNull("info")) {
				info = actionCord.getString("info");
				Log.i(GameUtil.TAG, " userActions info : " + info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(GameUtil.TAG, " userActions eventcode : " + eventcode);

		if ("fb_login".equals(eventcode)) {
			PriverixAct.gameUtil.loginfacebook();
		} else if ("fb_logout".equals(eventcode)) {
			// loginUtil is made first when neither fb_init nor fb_login has run.
			PriverixAct.gameUtil.initFacebook();
			PriverixAct.gameUtil.loginUtil.LogoutListener();
		} else if ("fb_send_all".equals(eventcode)) {

		} else if ("fb_send_fb".equals(eventcode)) {
			// info is the single target id; when it is absent, the list holds one null.
			List<String> list = new ArrayList<String>();
			list.add(info);
			PriverixAct.gameUtil.sendHeart(list);
		} else if ("fb_getState".equals(eventcode)) {
			PriverixAct.gameUtil.getState("FbStatusCallBack");
		} else if ("fb_delMsg".equals(eventcode)) {
			try {
				// Empty or absent info is ignored, and any exception from the delete is caught and
				// printed.
				if (!TextUtils.isEmpty(info))
					FaceBookUtil.deleteRequest(info);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("fb_askLives".equals(eventcode)) {
			PriverixAct.gameUtil.startPActivity(GameUtil.ASK_LI);
		} else if ("fb_init".equals(eventcode)) {
			PriverixAct.gameUtil.initFacebook();
		} else if ("fb_postScore".equals(eventcode)) {
			try {
				// info must parse as an int: "1200" posts 1200, while "12.5" throws
				// NumberFormatException, which is caught and printed.
				if (!TextUtils.isEmpty(info))
					FaceBookUtil.postScore(Integer.parseInt(info));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("fb_getScore".equals(eventcode)) {
			PriverixAct.gameUtil.getFBScore();
		} else if ("fb_getMsgInfo".equals(eventcode)) {
			// 获取信息列表
			PriverixAct.gameUtil.getFaceBookMsg();
		} else if ("fb_inviteFb".equals(eventcode)) {
			// 邀请面板
			PriverixAct.gameUtil.startPActivity(GameUtil.GAME_INVITEFB);
		} else if ("fb_sendSheart".equals(eventcode)) {
			List<String> list = new ArrayList<String>();
			list.add(info);
			PriverixAct.gameUtil.sendHeart(list);
		} else if ("ShowStar".equals(eventcode)) {

		} else if ("Rating".equals(eventcode)) {

		} else if ("More".equals(eventcode)) {

		} else if ("GoogleMore".equals(eventcode)) {

		} else if ("showFull".equals(eventcode)) {

		} else if ("showExit".equals(eventcode)) {

		} else if ("showAdmobB".equals(eventcode)) {

		} else if ("hideAdmobB".equals(eventcode)) {

		} else if ("showMBanner".equals(eventcode)) {

		} else if ("otherNifCode".equals(eventcode)) {

		} else if ("hideMBanner".equals(eventcode)) {

		} else if ("showAdmobI".equals(eventcode)) {

		} else if ("showChartboostI".equals(eventcode)) {

		} else if ("GoogleJia".equals(eventcode)) {

		} else if ("GoogleSbLeader".equals(eventcode)) {

		} else if ("sbLevel".equals(eventcode)) {

		} else if ("buyGoods".equals(eventcode)) {

		}
		Log.d(GameUtil.TAG, "eventcode : " + eventcode);

	}

}
