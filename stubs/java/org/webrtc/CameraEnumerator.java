// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

public interface CameraEnumerator {

    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName,
            CameraVideoCapturer.CameraEventsHandler eventsHandler);

    /** True when the torch of the open camera was set, false when no camera is open. */
    boolean enableCameraTorchOn(boolean enable);
}
