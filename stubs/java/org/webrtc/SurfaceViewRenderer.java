// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {

    private RendererCommon.ScalingType scalingType;
    private boolean mirror;
    private boolean beautifyEnabled;
    private float beautifyLevel;
    private boolean released;
    VideoTrack track;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    /**
     * This is empty, while the WebRTC renderer's init sets up its EGL rendering, so nothing is
     * ever drawn on this view.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void enableBeautify(boolean enabled) {
        this.beautifyEnabled = enabled;
    }

    public void setBeautify(float level) {
        this.beautifyLevel = level;
    }

    public void release() {
        released = true;
    }

    /** Null until setScalingType is called. */
    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isBeautifyEnabled() {
        return beautifyEnabled;
    }

    public float getBeautifyLevel() {
        return beautifyLevel;
    }

    /** The track whose frames this view shows, null when none. */
    public VideoTrack getTrack() {
        return track;
    }

    public boolean isReleased() {
        return released;
    }
}
