// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

/** Nothing is sent anywhere: it records whether local video is being sent. */
public class PeerConnection {

    public interface Observer {

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onAddStream(MediaStream stream, String streamId);

        void onAddTrack(MediaStream[] streams);

        void onRenegotiationNeeded();
    }

    private boolean sendingLocalVideo;

    public PeerConnection(Observer observer) {
    }

    public void startSendLocalVideo(MediaStream stream, int mode) {
        sendingLocalVideo = true;
    }

    public void stopSendLocalVideo() {
        sendingLocalVideo = false;
    }

    public void dispose() {
        sendingLocalVideo = false;
    }

    public boolean isSendingLocalVideo() {
        return sendingLocalVideo;
    }
}
