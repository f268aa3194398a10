/*
 * Turns ad, button, props and push events into one-entry maps keyed by a category name, then
 * passes them to onEvent. onEvent checks the map for null and starts a thread running
 * EventNoopTask. The map is not given to that task, so no event data leaves this class. The exit
 * and first-screen variants send nothing when alarmID is negative.
 */
package com.lanmera.api.api;

import android.content.Context;

import com.lanmera.api.config.Logger;
import com.lanmera.api.enums.ButtonEventID;
import com.lanmera.api.enums.EventID;
import com.lanmera.api.enums.PropsEventID;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil {

    private static final String TAG = Logger.getTag(ReportUtil.class);

    private static final String MAIN_KEY = "REPORT";

    private static final String SUB_KEY_BANNER = "BANNER";
    private static final String SUB_KEY_EXIT = "EXIT";
    private static final String SUB_KEY_FIRST = "FIRST";
    private static final String SUB_KEY_BUTTON = "BUTTON";
    private static final String SUB_KEY_PROPS = "PROPS";
    private static final String SUB_KEY_PUSH = "PUSH";


    public static void onEventBanner(Context context, EventID bannerEventID) {
        Map map = new HashMap();
        map.put(SUB_KEY_BANNER, bannerEventID.toString());
        onEvent(context, map);
    }

    /**
     * For an ID whose toString is A and an alarmID of 3, this records "A_3" under EXIT. A negative
     * alarmID leaves the map empty, so onEvent is never called.
     */
    public static void onEventExit(Context context, EventID exitEventID, int alarmID) {
        Map map = new HashMap();
        if (alarmID >= 0) {
            map.put(SUB_KEY_EXIT, exitEventID.toString() + "_" + alarmID);
        }
        if (!map.isEmpty()) {
            onEvent(context, map);
        }
    }

    public static void onEventFirstFull(Context context, EventID fullEventID, int alarmID) {
        Map map = new HashMap();
        if (alarmID >= 0) {
            // The added "F" tells first-screen events apart from onEventFull, which writes the
            // plain "A_3" form under the same FIRST key.
            map.put(SUB_KEY_FIRST, fullEventID.toString() + "F" + "_" + alarmID);
        }
        if (!map.isEmpty()) {
            onEvent(context, map);
        }
    }

    public static void onEventFull(Context context, EventID fullEventID, int alarmID) {
        Map map = new HashMap();
        if (alarmID >= 0) {
            map.put(SUB_KEY_FIRST, fullEventID.toString() + "_" + alarmID);
        }
        if (!map.isEmpty()) {
            onEvent(context, map);
        }
    }

    /**
     * The three exit-related IDs are dropped, so DialogInterface's exit-path calls with EXIT_ENET
     * and EXIT_EDTA produce no onEvent call.
     */
    public static void onEventButton(Context context, ButtonEventID buttonEventID) {
        Map map = new HashMap();
        map.put(SUB_KEY_BUTTON, buttonEventID.toString());
        // exit events are not reported
        if (buttonEventID != ButtonEventID.EXIT && buttonEventID != ButtonEventID.EXIT_ENET
                && buttonEventID != ButtonEventID.EXIT_EDTA) {
            onEvent(context, map);
        }
    }

    public static void onEventProps(Context context, PropsEventID propsEventID) {
        Map map = new HashMap();
        map.put(SUB_KEY_PROPS, propsEventID.toString());
        onEvent(context, map);
    }

    public static void onEventPush(Context context, EventID pushEventID) {
        Map map = new HashMap();
        map.put(SUB_KEY_PUSH, pushEventID.toString());
        onEvent(context, map);
    }

    /**
     * Starts one thread running KillProcessNoopTask. DialogInterface calls it just before killing
     * its own process, and the thread's start does not wait for it to finish.
     */
    public static void onKillProcessSave(Context context) {
        try {
            KillProcessNoopTask killProcessNoopTask = new KillProcessNoopTask();
            Thread noopThread = new Thread(killProcessNoopTask);
            noopThread.start();
        } catch (Exception e) {
            Logger.warn(TAG, "onEvent Error..", e);
        }
    }

    /**
     * A null map is ignored. Otherwise a new thread is started for each call, and a failure to
     * start it is logged as a warning.
     */
    public static void onEvent(Context context, Map map) {
        if (map != null) {
            try {
                EventNoopTask eventNoopTask = new EventNoopTask();
                Thread noopThread = new Thread(eventNoopTask);
                noopThread.start();
            } catch (Exception e) {
                Logger.warn(TAG, "onEvent Error..", e);

            }
        }
    }

}
