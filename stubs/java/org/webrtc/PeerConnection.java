// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

/** Nothing is sent anywhere: it records what the project asked for and keeps the observer. */
public class PeerConnection {

    public interface Observer {

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onAddStream(MediaStream stream, String streamId);

        void onAddTrack(MediaStream[] streams);

        void onRenegotiationNeeded();
    }

    private final Observer observer;
    private int sendMode;
    private boolean sendingLocalVideo;

    public PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public void startSendLocalVideo(MediaStream stream, int mode) {
        sendMode = mode;
        sendingLocalVideo = true;
    }

    public void stopSendLocalVideo() {
        sendingLocalVideo = false;
    }

    public void dispose() {
        sendingLocalVideo = false;
    }

    /** The observer given at creation; a test calls it to bring in remote streams. */
    public Observer getObserver() {
        return observer;
    }

    public boolean isSendingLocalVideo() {
        return sendingLocalVideo;
    }

    /** The mode of the last startSendLocalVideo, 0 before any. */
    public int getSendMode() {
        return sendMode;
    }
}
