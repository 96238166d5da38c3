// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

import android.hardware.Camera;

/** Opens the android.hardware.Camera named by its device name (the camera id) while capturing. */
public class CameraVideoCapturer implements VideoCapturer {

    /** Camera event callbacks; the project only passes null, so no method is declared. */
    public interface CameraEventsHandler {
    }

    /** Switch result callbacks; the project only passes null, so no method is declared. */
    public interface CameraSwitchHandler {
    }

    private volatile String deviceName;
    private volatile Camera camera;
    private boolean capturing;

    public CameraVideoCapturer(String deviceName, CameraEventsHandler eventsHandler) {
        this.deviceName = deviceName;
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        closeCamera();
        openCamera();
        capturing = true;
    }

    @Override
    public void stopCapture() throws InterruptedException {
        closeCamera();
        capturing = false;
    }

    @Override
    public void dispose() {
        closeCamera();
        capturing = false;
    }

    /** Takes the new device name; while capturing, the camera is reopened on it. */
    public void switchCamera(CameraSwitchHandler switchHandler, String deviceName) {
        if (capturing) {
            closeCamera();
        }
        this.deviceName = deviceName;
        if (capturing) {
            openCamera();
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The open camera, null when none is open. */
    public Camera getCamera() {
        return camera;
    }

    /** The id of the open camera, -1 when none is open. */
    public int getCameraId() {
        return camera == null ? -1 : Integer.parseInt(deviceName);
    }

    private void openCamera() {
        Camera opened = Camera.open(Integer.parseInt(deviceName));
        opened.startPreview();
        camera = opened;
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
