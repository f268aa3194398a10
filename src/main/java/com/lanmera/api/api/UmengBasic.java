/*
 * Holds ad-mix settings in public static fields and reads and writes the saved URLs through
 * ServerConfigUtil keys. LoadUmengData copies assets and starts ServiceSender. It then registers
 * OnlineConfigListener before asking UMGameAgent for online config, so the listener is in place
 * before the update. clearData puts the static defaults back and blanks the exit, first, banner
 * and alarm entries. updateAdsScale turns the "a:b" scale string into the two size fields.
 */
package com.lanmera.api.api;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;
import com.lanmera.api.config.AssetUtils;
import com.lanmera.api.config.Logger;
import com.lanmera.api.config.ServerConfigUtil;
import com.lanmera.api.service.ServiceSender;

public class UmengBasic {

    static final String TAG = Logger.getTag(UmengBasic.class);

    /**
     * Defaults here match those restored by clearData; any change must be made in both places.
     */
    public static int CURRENT_ADS_OPEN_SIZE = 2;
    public static String CURRENT_ADS_OPEN_SCALE = "1:0";
    public static String CURRENT_ADMOB_BANNER_ID = "";
    public static String CURRENT_ADMOB_INTERSTITIAL_ID = "";

    public static int CURREN_ADS_ASMOB_SCALE_SIZE = 1;
    public static int CURREN_ADS_ZENSABEX_SCALE_SIZE = 0;

    /**
     * Any exception from copying assets, starting the service or asking for config is logged, and
     * the steps after it are skipped.
     */
    public static void LoadUmengData(Context context) {
        try {

            Logger.debug(TAG, "action:LoadUmengData");

            AssetUtils.copyAssets(context);

            ServiceSender.start(context);

            UMGameAgent.setOnlineConfigureListener(new OnlineConfigListener(context));
            UMGameAgent.updateOnlineConfig(context);
        } catch (Exception e) {
            Logger.error(TAG, "LoadUmengData error.", e);
        }
    }

    public static void clearData(Context context) {
        CURRENT_ADS_OPEN_SIZE = 2;
        CURRENT_ADS_OPEN_SCALE = "1:0";
        CURRENT_ADMOB_BANNER_ID = "";
        CURRENT_ADMOB_INTERSTITIAL_ID = "";
        CURREN_ADS_ASMOB_SCALE_SIZE = 1;
        CURREN_ADS_ZENSABEX_SCALE_SIZE = 0;
        ServerConfigUtil.putStringValue(context, KEY_EXIT, "");
        ServerConfigUtil.putStringValue(context, KEY_FIRST, "");
        ServerConfigUtil.putStringValue(context, KEY_BANNER, "");
        setDataAlarmMsg(context, "");
    }

    /**
     * Returns true only while "first_play" is still 0 and stores 1 at once, so later calls return
     * false.
     */
    public static boolean isFirstGame(Context context) {
        int appfirstplay = ServerConfigUtil.getIntValue(context, "first_play", 0);
        if (appfirstplay == 0) {
            ServerConfigUtil.putIntValue(context, "first_play", 1);
        }
        return appfirstplay == 0;
    }

    public static final String KEY_ALARM_MSG = "alarm_msg";

    public static String getDataAlarmMsg(Context context) {
        return ServerConfigUtil.getStringValue(context, KEY_ALARM_MSG, "");
    }

    /**
     * Always writes an empty string; the alarmMsg argument is not stored.
     */
    public static void setDataAlarmMsg(Context context, String alarmMsg) {
        ServerConfigUtil.putStringValue(context, KEY_ALARM_MSG, "");
    }

    public static final String KEY_EXIT = "exit_url";

    public static String getDataExitUrl(Context context) {
        return ServerConfigUtil.getStringValue(context, KEY_EXIT, "");
    }

    public static void setDataExitUrl(Context context, String exitUrl) {
        ServerConfigUtil.putStringValue(context, KEY_EXIT, exitUrl);
    }

    public static final String KEY_BANNER = "banner_url";

    public static String getDataBannerUrl(Context context) {
        return ServerConfigUtil.getStringValue(context, KEY_BANNER, "");
    }

    public static void setDataBannerUrl(Context context, String bannerUrl) {
        ServerConfigUtil.putStringValue(context, KEY_BANNER, bannerUrl);
    }

    public static final String KEY_FIRST = "first_url";

    public static String getDataFirstUrl(Context context) {
        return ServerConfigUtil.getStringValue(context, KEY_FIRST, "");
    }

    public static void setDataFirstUrl(Context context, String exitUrl) {
        ServerConfigUtil.putStringValue(context, KEY_FIRST, exitUrl);
    }

    public static final String KEY_CONFIG = "new_config_url";

    public static String getDataConfigUrl(Context context) {
        // A missing config URL falls back to the stored default config URL, which itself defaults
        // to an empty string.
        return ServerConfigUtil.getStringValue(context, KEY_CONFIG, getDefaultConfigUrl(context));
    }

    /**
     * Example: "-" resets the URL to the default. An empty value writes back the current value, or
     * the default when none is stored. Any other string, such as a new URL, is stored as given.
     */
    public static void setDataConfigUrl(Context context, String configUrl) {
        Logger.trace(TAG, " setDataConfigUrl :url:" + configUrl);

        String nowUrl = getDataConfigUrl(context);

        if (TextUtils.isEmpty(configUrl) || "-".equals(configUrl)) {
            if ("-".equals(configUrl)) {
                ServerConfigUtil.putStringValue(context, KEY_CONFIG, getDefaultConfigUrl(context));
            } else {
                ServerConfigUtil.putStringValue(context, KEY_CONFIG, nowUrl);
            }
        } else {
            ServerConfigUtil.putStringValue(context, KEY_CONFIG, configUrl);
        }

    }

    public static final String KEY_DEF_CONFIG = "config_def_url";

    public static String getDefaultConfigUrl(Context context) {
        return ServerConfigUtil.getStringValue(context, KEY_DEF_CONFIG, "");
    }

    public static void setDefaultConfigUrl(Context context, String url) {
        ServerConfigUtil.putStringValue(context, KEY_DEF_CONFIG, url);
    }

    /**
     * For "3:1", sizes become 3 and 1. A string that does not split into exactly two parts leaves
     * both sizes as they were. A part that is not an integer makes Integer.valueOf throw
     * NumberFormatException out of this method. An empty or null scale restores 1 and 0.
     */
    public static void updateAdsScale() {

        if (!TextUtils.isEmpty(CURRENT_ADS_OPEN_SCALE)) {
            String tempSS[] = CURRENT_ADS_OPEN_SCALE.split(":");
            if (tempSS.length == 2) {
                CURREN_ADS_ASMOB_SCALE_SIZE = Integer.valueOf(tempSS[0]);
                CURREN_ADS_ZENSABEX_SCALE_SIZE = Integer.valueOf(tempSS[1]);
            }
        } else {
            CURREN_ADS_ASMOB_SCALE_SIZE = 1;
            CURREN_ADS_ZENSABEX_SCALE_SIZE = 0;
        }
        Logger.debug(TAG, "umeng admobsize : " + CURREN_ADS_ASMOB_SCALE_SIZE + " , mysize : " + CURREN_ADS_ZENSABEX_SCALE_SIZE);
    }

}
