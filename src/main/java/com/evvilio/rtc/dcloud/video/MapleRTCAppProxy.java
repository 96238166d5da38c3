/*
 * Hooks application start-up: registers the RTC module and the RTC view component with the Weex
 * engine under their JS-facing names, then initialises the shared manager singleton with the
 * Application.
 */
package com.evvilio.rtc.dcloud.video;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.weex.AppHookProxy;

/**
 * Custom AppHook Proxy
 */
public class MapleRTCAppProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        try {
            WXSDKEngine.registerModule("LM-mapleRTC", MapleRTCModule.class);
            WXSDKEngine.registerComponent("LM-mapleRTCView", MapleRTCComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        MapleRTCManager.getInstance().init(application);
    }
}
