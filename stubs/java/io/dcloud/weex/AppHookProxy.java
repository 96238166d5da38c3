/*
 * Plain stand-in for the app host's start-up hook, written for building and testing the plugins.
 * It only declares the callback; nothing here calls it, so a test or example calls onCreate itself.
 */
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {

    void onCreate(Application application);
}
