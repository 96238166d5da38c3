/*
 * Runs at application start to register the SVGA module and component with Weex under the names
 * JavaScript uses, then installs a process-wide HTTP response cache. Either step failing only
 * prints a stack trace, and startup continues.
 */
package com.raltaria.svga;

import android.app.Application;
import android.net.http.HttpResponseCache;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.weex.AppHookProxy;

import java.io.File;
import java.io.IOException;

public class SVGA_AppProxy implements AppHookProxy {

    @Override
    public void onCreate(Application application) {
        try {
            WXSDKEngine.registerModule("SVGAModel", SVGAModel.class);
            WXSDKEngine.registerComponent("SVGAView", SVGAView.class);
        } catch (WXException e) {
            e.printStackTrace();
        }

        // 设置网络缓存
        try {
            File httpCacheDir = new File(application.getCacheDir(), "http");
            // 128 × 1024 × 1024 = 134,217,728 bytes, kept in the http folder of the app cache
            // directory.
            long httpCacheSize = 128 * 1024 * 1024; // 128 MiB
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
