// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

public class RendererCommon {

    /** The project indexes this by ordinal, so the order matters. */
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }

    /** Renderer event callbacks; the project only passes null, so no method is declared. */
    public interface RendererEvents {
    }
}
