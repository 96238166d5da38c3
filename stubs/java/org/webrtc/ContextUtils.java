// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

import android.content.Context;

public class ContextUtils {

    private static Context applicationContext;

    /** Keeps the application context of the given context (the context itself if it has none). */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** Nothing encodes here, so the rate is not kept. */
    public static void setEncoderFPS(int fps) {
    }
}
