/*
 * Passes a video renderer's native handle to native code, registering it either for local media or
 * for one remote peer's stream, and returns the native result; removal disposes the renderer
 * itself.
 */
package org.webrtc;

import java.util.LinkedList;

/**
 * 底层处理本地，远程媒体渲染
 */
public class ViewRenderer {

    private final LinkedList<VideoRenderer> renderers = new LinkedList<VideoRenderer>();

    public void dispose() {
    }

    public boolean addRenderer(VideoRenderer renderer) {

        return ViewRenderer.nativeAddLocalMediaViewRenderer(
                renderer.nativeVideoRenderer);
    }
    public boolean removeRenderer() {

        return false;
    }
    public boolean addRenderer(VideoRenderer renderer,String peerid,int streamid) {
        // The peer id and stream id select which remote stream the handle is attached to.
        return ViewRenderer.nativeAddRemoteViewRenderer(
                renderer.nativeVideoRenderer,peerid,streamid);
    }
    public boolean removeRenderer(VideoRenderer renderer) {
        // Removal needs no native call here and always reports true.
        renderer.dispose();
        return true;
    }
    private static native boolean nativeAddLocalMediaViewRenderer(long nativeRenderer);
    private static native boolean nativeAddRemoteViewRenderer(long nativeRenderer,String peerid,int streamid);
}
