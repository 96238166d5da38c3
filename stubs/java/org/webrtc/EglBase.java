// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

public class EglBase {

    /** An opaque handle for the shared context; it holds nothing. */
    public static class Context {
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
