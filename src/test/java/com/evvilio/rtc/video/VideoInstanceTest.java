/*
 * Runs VideoInstance on Robolectric with cameras declared through ShadowCamera. It checks which
 * camera the local preview opens, what a second preview or a device with no cameras does, and what
 * close reports. previewWithOneCamera declares camera 0, initialises the instance with a listener
 * that records errors and "closed" in heard, attaches a renderer and starts the preview. capturer
 * reads the camera capturer behind the renderer's track.
 */
package com.evvilio.rtc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

@RunWith(RobolectricTestRunner.class)
public class VideoInstanceTest {

    private final List<String> heard = new ArrayList<>();
    private final VideoInstance video = VideoInstance.getInstance();

    /** A device with one camera of the given facing, a session whose errors and close go to heard, a preview. */
    private SurfaceViewRenderer previewWithOneCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Camera id 0 is the only one declared, so the capturer ids and device names below are 0
        // and "0".
        ShadowCamera.addCameraInfo(0, info);
        video.init(RuntimeEnvironment.getApplication(), new ConnectionListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onConnectionError(String description) {
                heard.add(description);
            }

            @Override
            public void onConnectionClosed() {
                heard.add("closed");
            }
        }, EglBase.create().getEglBaseContext());
        SurfaceViewRenderer renderer = new SurfaceViewRenderer(RuntimeEnvironment.getApplication());
        video.setLocalRenderer(renderer, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        video.startLocalPreview();
        return renderer;
    }

    private static CameraVideoCapturer capturer(SurfaceViewRenderer renderer) {
        return (CameraVideoCapturer) renderer.getTrack().getSource().getCapturer();
    }

    @Test
    public void withoutAFrontCameraThePreviewTakesTheBackOneAndStaysThere() throws Exception {
        SurfaceViewRenderer renderer = previewWithOneCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraVideoCapturer capturer = capturer(renderer);
        assertEquals(0, capturer.getCameraId());

        // The back camera is on record already, and there is no front one to switch to.
        video.setCameraFacing(false);
        video.setCameraFacing(true);
        // Gives any asynchronous switch time to land before checking that the capturer still holds
        // camera 0.
        Thread.sleep(100);
        assertEquals("0", capturer.getDeviceName());
        assertEquals(0, capturer.getCameraId());

        video.close();
        // close releases the renderer and reports closed once through the listener.
        assertTrue(renderer.isReleased());
        assertEquals(List.of("closed"), heard);
    }

    @Test
    public void aNewPreviewClosesTheOldCameraAndNoCameraIsOnlyReported() throws Exception {
        SurfaceViewRenderer renderer = previewWithOneCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraVideoCapturer first = capturer(renderer);
        // A second preview is expected to release the first capturer's camera and open a new one
        // on the same renderer.
        video.startLocalPreview();
        assertNull(first.getCamera());
        assertNotNull(capturer(renderer).getCamera());

        // With no cameras left, a new preview leaves the renderer without a track, and the open
        // failure arrives later. The loop therefore polls for up to about a second, 100 rounds of
        // 10 ms.
        ShadowCamera.clearCameraInfo();
        video.startLocalPreview();
        assertNull(renderer.getTrack());
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(10);
        }
        video.close();
        // The repeated close checks that "closed" is heard only once, after the failure message.
        video.close();
        assertEquals(List.of("Failed to open camera", "closed"), heard);
    }
}
