// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

public class VideoSource {

    public VideoSource(VideoCapturer capturer) {
    }

    public void dispose() {
    }
}
