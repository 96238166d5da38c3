// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderer {

    /** Whatever frames would be drawn on; the project never calls it, so no method is declared. */
    public interface Callbacks {
    }

    private static final AtomicLong nextHandle = new AtomicLong(1);

    /** Non-zero while the renderer is live, 0 once disposed. */
    public long nativeVideoRenderer;
    private final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
        this.nativeVideoRenderer = nextHandle.getAndIncrement();
    }

    public void dispose() {
        nativeVideoRenderer = 0;
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }
}
