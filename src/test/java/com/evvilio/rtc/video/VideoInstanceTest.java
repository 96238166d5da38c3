package com.evvilio.rtc.video;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void withoutAFrontCameraThePreviewTakesTheBackOneAndStaysThere() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        List<String> closed = new ArrayList<>();
        VideoInstance video = VideoInstance.getInstance();
        video.init(RuntimeEnvironment.getApplication(), new ConnectionListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onConnectionError(String description) {
            }

            @Override
            public void onConnectionClosed() {
                closed.add("closed");
            }
        }, EglBase.create().getEglBaseContext());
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
}
