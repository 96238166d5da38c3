package com.raltaria.svga;

import android.app.Application;
import android.net.http.HttpResponseCache;

import io.dcloud.weex.AppHookProxy;

import java.io.File;
import java.io.IOException;

public class SVGA_AppProxy implements AppHookProxy {

    @Override
    public void onCreate(Application application) {
        // 设置网络缓存
        try {
            File httpCacheDir = new File(application.getCacheDir(), "http");
            long httpCacheSize = 128 * 1024 * 1024; // 128 MiB
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
