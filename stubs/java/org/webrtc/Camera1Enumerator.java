// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

import android.hardware.Camera;

/** The device names are the android.hardware.Camera ids as strings. */
public class Camera1Enumerator implements CameraEnumerator {

    private CameraVideoCapturer lastCapturer;

    /** Frames are never produced, so captureToTexture changes nothing. */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            names[i] = Integer.toString(i);
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName,
            CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        lastCapturer = new CameraVideoCapturer(deviceName, eventsHandler);
        return lastCapturer;
    }

    /** Acts on the camera opened by the capturer this enumerator created last. */
    @Override
    public boolean enableCameraTorchOn(boolean enable) {
        Camera camera = lastCapturer == null ? null : lastCapturer.getCamera();
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(enable
                ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return true;
    }

    private static int facing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName), info);
        return info.facing;
    }
}
