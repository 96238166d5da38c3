// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {

    private boolean capturing;

    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback projectionCallback) {
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        capturing = true;
    }

    @Override
    public void stopCapture() throws InterruptedException {
        capturing = false;
    }

    @Override
    public void dispose() {
        capturing = false;
    }

    public boolean isCapturing() {
        return capturing;
    }
}
