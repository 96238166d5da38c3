// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

public class VideoTrack {

    private final VideoSource source;
    private VideoRenderer renderer;
    private boolean enabled = true;

    public VideoTrack(String id, VideoSource source) {
        this.source = source;
    }

    /** A track holds one renderer; a new one replaces the previous. */
    public void addRenderer(VideoRenderer renderer) {
        this.renderer = renderer;
        if (renderer.getCallbacks() instanceof SurfaceViewRenderer) {
            ((SurfaceViewRenderer) renderer.getCallbacks()).track = this;
        }
    }

    /** Disposes the held renderer, if any, and forgets it. */
    public void removeRenderer() {
        if (renderer != null) {
            if (renderer.getCallbacks() instanceof SurfaceViewRenderer) {
                ((SurfaceViewRenderer) renderer.getCallbacks()).track = null;
            }
            renderer.dispose();
            renderer = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void dispose() {
    }

    public VideoSource getSource() {
        return source;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
