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

    /** A listener that notes errors and the close. */
    private static ConnectionListener heard(List<String> heard) {
        return new ConnectionListener() {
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
        };
    }

    @Test
    public void withoutAFrontCameraThePreviewTakesTheBackOneAndStaysThere() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        List<String> closed = new ArrayList<>();
        VideoInstance video = VideoInstance.getInstance();
        video.init(RuntimeEnvironment.getApplication(), heard(closed), EglBase.create().getEglBaseContext());
        SurfaceViewRenderer renderer = new SurfaceViewRenderer(RuntimeEnvironment.getApplication());
        video.setLocalRenderer(renderer, RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        video.startLocalPreview();
        CameraVideoCapturer capturer = (CameraVideoCapturer) renderer.getTrack().getSource().getCapturer();
        assertEquals(0, capturer.getCameraId());

        // The back camera is on record already, and there is no front one to switch to.
        video.setCameraFacing(false);
        video.setCameraFacing(true);
        Thread.sleep(100);
        assertEquals("0", capturer.getDeviceName());
        assertEquals(0, capturer.getCameraId());

        video.close();
        assertTrue(renderer.isReleased());
        assertEquals(List.of("closed"), closed);
    }

    @Test
    public void aNewPreviewClosesTheOldCameraAndNoCameraIsOnlyReported() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        List<String> heard = new ArrayList<>();
        VideoInstance video = VideoInstance.getInstance();
        video.init(RuntimeEnvironment.getApplication(), heard(heard), EglBase.create().getEglBaseContext());
        SurfaceViewRenderer renderer = new SurfaceViewRenderer(RuntimeEnvironment.getApplication());
        video.setLocalRenderer(renderer, RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        video.startLocalPreview();
        CameraVideoCapturer first = (CameraVideoCapturer) renderer.getTrack().getSource().getCapturer();
        video.startLocalPreview();
        assertNull(first.getCamera());
        assertNotNull(((CameraVideoCapturer) renderer.getTrack().getSource().getCapturer()).getCamera());

        ShadowCamera.clearCameraInfo();
        video.startLocalPreview();
        assertNull(renderer.getTrack());
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(10);
        }
        video.close();
        video.close();
        assertEquals(List.of("Failed to open camera", "closed"), heard);
    }
}
