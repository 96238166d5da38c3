// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

public interface VideoCapturer {

    void startCapture(int width, int height, int fps);

    void stopCapture() throws InterruptedException;

    void dispose();
}
