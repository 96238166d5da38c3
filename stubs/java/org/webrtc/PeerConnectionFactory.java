// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {

    /** Keeps the application context in ContextUtils and always succeeds. */
    public static boolean initializeAndroidGlobals(Context context) {
        if (context != null) {
            ContextUtils.initialize(context);
        }
        return true;
    }

    public PeerConnectionFactory() {
    }

    public void setVideoHwAccelerationOptions(EglBase.Context localContext,
            EglBase.Context remoteContext) {
    }

    public ViewRenderer createVideoMovieRenderer() {
        return new ViewRenderer();
    }

    public int getVideoWidth() {
        return 640;
    }

    public int getVideoHeight() {
        return 480;
    }

    public int getVideoFps() {
        return 15;
    }

    public PeerConnection createPeerConnection(PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    /**
     * This does nothing; the WebRTC factory's dispose frees its native factory, but nothing native
     * is held here.
     */
    public void dispose() {
    }
}
