/*
 * Routes action messages arriving as JSON through AndroidNDKHelper to the app's rating,
 * more-games, ad, leaderboard and purchase calls. init registers an NDKUtil instance as the
 * helper's receiver, and userActions reads "eventcode", plus optional "to_group" and "info", from
 * each message. The method then picks one branch by eventcode. Banner and interstitial requests go
 * to AdmobManager or InmobiManager depending on GameConfig.adsPlatform. TO_GROUP is the only state
 * shared between messages.
 */
package com.zensabex.uitl;

import android.util.Log;

import com.easyndk.classes.AndroidNDKHelper;
import com.zensabex.manager.AdmobManager;
import com.zensabex.manager.GameConfig;
import com.zensabex.manager.ZensabexApi;
import com.zensabex.manager.InmobiManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NDKUtil{
	public static final String TAG="PriverixApi";
	
	static String[] array;
	/**
	 * Kept between calls: a message without "to_group" reuses the group from the last message that
	 * had one, and buyGoods passes it on to ZensabexPay.
	 */
	static String TO_GROUP="";
	
	/**
	 * Event codes are compared with String.equals, so matching is exact and case-sensitive, and
	 * each code selects at most one branch.
	 */
	public final String starShowCode = "ShowStar";
	public final String ratingCode = "Rating";
	public final String moreCode = "More";
	public final String moreGoogleCode = "GoogleMore";
	public final String fullCode = "showFull";
	public final String exitCode = "showExit";
	public final String admobBCode = "showAdmobB";
	public final String hideAdmobBCode = "hideAdmobB";
	public final String hideAdmobICode = "hideAdmobI";
	public final String otherNifCode = "otherNifCode";
	public final String showMBCode = "showMBanner";
	public final String hideMBCode	= "hideMBanner";
	public final String chartboostICode = "showChartboostI";
	public final String admobICode = "showAdmobI";
	
	public final String leaderCode = "GoogleJia";
	public final String sbLeaderCode = "GoogleSbLeader";

	public final String sbLevel = "sbLevel";
	
	public final String buyCode = "buyGoods";
	
	public final String fbLoginCode = "fb_login";
	public final String fbLogoutCode = "fb_logout";
	public final String fbSendAllCode = "fb_send_all";
	public final String fbSendFB = "fb_send_fb";
	public final String fbGetState = "fb_getState";
	public final String fbAskMLives = "fb_askLives";
	public final String fbInit = "fb_init";
	public final String fbPostScore = "fb_postScore";
	public final String fbGetScore = "fb_getScore";
	public final String fbGetMsgInfo = "fb_getMsgInfo";
	
	public final String fbSendSheart = "fb_sendSheart";
	public final String FB_INVITEFB = "fb_inviteFb";
	public final String FB_DELMSG = "fb_delMsg";

	public static void init(){
		
		// Registers a new instance, so the per-instance code fields exist on the receiver.
		// TO_GROUP is static, so it is shared no matter which instance handles a message.
		AndroidNDKHelper.SetNDKReciever(new NDKUtil());
	}

	
	public String version = "1.0";
	
	public void userActions(JSONObject actionCord){
		String eventcode = null;
		String info = null;
		
		Log.i(TAG,"<<<<<<<<<<<<<< >>>>>>>>>>>>>>>> ");
		Log.i(TAG,"data >> "+actionCord.toString());
		
		try {
			// A message without "eventcode" throws here. That skips the "to_group" and "info"
			// reads, and eventcode stays null.
			eventcode = actionCord.getString("eventcode");

			// isNull is true both for a missing key and for an explicit JSON null, and in both
			// cases the stored group is left unchanged.
			if(!actionCord.isNull("to_group")){
				
				TO_GROUP = actionCord.getString("to_group");
			}
			if(!actionCord.isNull("info")){
				
				info = actionCord.getString("info");
				Log.i(TAG, " userActions info : "+info);
			}
		}catch(JSONException e){e.printStackTrace();}
		Log.i(TAG, " userActions eventcode : "+eventcode);
		// Every test is written as constant.equals(eventcode), so a null eventcode matches no
		// branch and the call only logs.
		if (fbLoginCode.equals(eventcode) || fbLogoutCode.equals(eventcode) 
				|| fbSendAllCode.equals(eventcode) || fbSendFB.equals(eventcode)
				|| fbGetState.equals(eventcode) || FB_DELMSG.equals(eventcode)
				|| fbAskMLives.equals(eventcode) || fbInit.equals(eventcode)
				|| fbPostScore.equals(eventcode) || fbGetScore.equals(eventcode)
				|| fbGetMsgInfo.equals(eventcode) || FB_INVITEFB.equals(eventcode)
				|| fbSendSheart.equals(eventcode)) {
			// Facebook events are not handled here
		} else if (starShowCode.equals(eventcode)) {			
			ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_ZENSABEX_RATE_DIALOG);	
		} else if (ratingCode.equals(eventcode)) {
			ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_ZENSABEX_RATE);	
		} else if (moreCode.equals(eventcode)) {
			ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_ZENSABEX_MORE);	
		} else if(moreGoogleCode.equals(eventcode)){
			// GoogleMore and More open the same screen.
			ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_ZENSABEX_MORE);
		} else if (fullCode.equals(eventcode)) {
			ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_ZENSABEX_FULL);	
		} else if (exitCode.equals(eventcode)) {
			ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_ZENSABEX_EXIT);	
		} else if (admobBCode.equals(eventcode)) {
			// Only PLATFORM_ADMOB selects Admob, and every other platform value falls through to
			// Inmobi. The hide branch below uses the same rule.
			if(GameConfig.adsPlatform == GameConfig.ADS_PLATFORM_TYPE.PLATFORM_ADMOB){
				AdmobManager.showAdmobB();
			} else {
				InmobiManager.showInmobiB();
			}
		} else if (hideAdmobBCode.equals(eventcode)) {
			if(GameConfig.adsPlatform == GameConfig.ADS_PLATFORM_TYPE.PLATFORM_ADMOB){
				AdmobManager.hideAdmobB();
			} else {
				InmobiManager.hideInmobiB();
			}
		} else if (showMBCode.equals(eventcode)) {
			ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_ZENSABEX_BANNER_SHOW);	
		} else if(otherNifCode.equals(eventcode)){
		} else if (hideMBCode.equals(eventcode)) {
			ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_ZENSABEX_BANNER_HIDE);	
		} else if (admobICode.equals(eventcode)) {
			if(GameConfig.adsPlatform == GameConfig.ADS_PLATFORM_TYPE.PLATFORM_ADMOB){
				AdmobManager.showAdmobI();
			} else {
				InmobiManager.showInmobiI();
			}
		} else if (chartboostICode.equals(eventcode)) {
			// Handled exactly like showAdmobI: the ad network comes from adsPlatform, not from the
			// event name.
			if(GameConfig.adsPlatform == GameConfig.ADS_PLATFORM_TYPE.PLATFORM_ADMOB){
				AdmobManager.showAdmobI();
			} else {
				InmobiManager.showInmobiI();
			}
		} else if(leaderCode.equals(eventcode)){
			ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_GAME_CENTER_LEADERBIADRD_SHOW_ALL);	
		} else if(sbLeaderCode.equals(eventcode)){
			Log.d(TAG, "eventcode : "+eventcode+" info : "+info);
			// A null or empty info submits nothing. Any other value is parsed as a decimal
			// integer, so "12" submits 12 to the level leaderboard. A value like "abc" throws
			// NumberFormatException, which is caught and printed below.
			if(info != null) {
				try {
					if(!info.equals("")) {
						ZensabexApi.onApi(ZensabexApi.Zensabex_Enum.MODE_GAME_CENTER_LEADERBIADRD_SUBMIT, 
								GameConfig.GOOGLEGAME_LEADERBIADRD_ID_LEVEL, Integer.valueOf(info).intValue());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if(sbLevel.equals(eventcode)) {			
		} else if(buyCode.equals(eventcode)) {
			// With pay mode off, buyGoods is ignored. Otherwise info must be a decimal integer
			// string such as "3", which becomes sku_id 3. Parsing in this branch is not inside a
			// try.
			if(GameConfig.OPEN_PAY_MODE==true){
				int sku_id = Integer.valueOf(info);
				// Copied before Purchase runs, so the purchase sees this message's group or the
				// one kept from an earlier message.
				ZensabexPay.TO_GROUP = TO_GROUP;
				ZensabexPay.Purchase(sku_id);
			}	
		}

		// Runs for every message, including unmatched or null event codes.
		Log.d(TAG, "eventcode : "+eventcode);
		
		
	}
}
