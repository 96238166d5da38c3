/*
 * Drives each job of the LM-mapleRTC module and the LM-mapleRTCView component through a
 * WXSDKInstance page, as a page calls them through the host, after MapleRTCAppProxy.onCreate. Each
 * test starts with the plugin's singletons reset by reflection, and tearDown stops publishing,
 * media index 0 and the channel whenever an engine exists. call and callView pass a fresh Answers,
 * idle the main looper, and return the last answer, or null when nothing answered. listen
 * registers a callback for a named event, which collects whatever later calls trigger. Most jobs
 * need initialize first, which also supplies permissions and two cameras.
 */
package com.evvilio.rtc.dcloud.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvilio.rtc.BMediaKit;
import com.evvilio.rtc.IBMediaEventHandler;
import com.evvilio.rtc.internal.BMediaNative;
import com.evvilio.rtc.video.BMVideoCanvas;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

/**
 * Each MapleRTC job from MapleRTCAppProxy.onCreate, called as a page calls it through the host.
 */
@RunWith(RobolectricTestRunner.class)
public class MapleRTCJobsTest {
    private static final String MODULE = "LM-mapleRTC";
    /**
     * Marks a granted entry in the result arrays handed to permission callbacks.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED;

    /** What a page hears through one callback: each answer, and whether it was kept alive. */
    static final class Answers implements JSCallback {
        /**
         * The two lists grow together: keptAlive at index i tells whether got at index i came
         * through invokeAndKeepAlive.
         */
        final List<JSONObject> got = new ArrayList<>();
        final List<Boolean> keptAlive = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // Each answer is expected to be a JSONObject; any other type makes the cast throw.
            got.add((JSONObject) data);
            keptAlive.add(false);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add((JSONObject) data);
            keptAlive.add(true);
        }

        /**
         * A null result lets tests assert that a job gave no answer at all.
         */
        JSONObject last() {
            return got.isEmpty() ? null : got.get(got.size() - 1);
        }
    }

    private Application app;
    private Activity activity;
    private WXSDKInstance page;

    @Before
    public void setUp() throws Exception {
        // A fresh process: the plugin's singletons start empty.
        setStatic(MapleRTCManager.class, "instance", null);
        setStatic(BMediaKit.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // Runs the plugin's application start before any page exists.
        new MapleRTCAppProxy().onCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WXSDKInstance(activity);
    }

    @After
    public void tearDown() {
        // Tests that never got an engine skip the clean-up.
        if (MapleRTCManager.getInstance().getBMediaKit() != null) {
            // Each stop is tried whether or not its job was started; the answers are ignored.
            call("stopPublish");
            call("stopPlayMedia", opts("index", 0));
            call("leaveChannel");
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        // Makes the write succeed whatever the field's declared access.
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void idle() {
        // Runs everything already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject opts(Object... keysAndValues) {
        JSONObject options = new JSONObject();
        // Arguments alternate key and value, and keys must be Strings; for example, opts("index",
        // 0) gives {"index":0}, no arguments give {}, and an odd count throws at i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            options.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return options;
    }

    static JSONObject status(boolean ok) {
        return opts("status", ok);
    }

    /** Calls a module method taking only a callback, or options and a callback; the answer. */
    private JSONObject call(String method, JSONObject... options) {
        // Only the first options object is used, and passing none picks the overload that takes
        // just a callback.
        return answer(args -> page.callModule(MODULE, method, args), options);
    }

    private JSONObject callView(WXComponent<?> view, String method, JSONObject... options) {
        // A component method, dispatched the same way as a module method.
        return answer(args -> page.callComponent(view, method, args), options);
    }

    private static JSONObject answer(Function<Object[], Object> target, JSONObject[] options) {
        Answers answers = new Answers();
        // The argument array is either the callback alone or the options followed by the callback,
        // matching the two shapes the page's varargs call accepts.
        target.apply(options.length == 0 ? new Object[]{answers} : new Object[]{options[0], answers});
        // Idling lets answers queued on the main looper arrive before they are read; if a job
        // answers more than once, only the last answer is returned.
        idle();
        return answers.last();
    }

    private Answers listen(String name) {
        Answers answers = new Answers();
        // No idle here; the returned Answers collects events as later calls idle the looper.
        page.callModule(MODULE, "addEventListen", opts("name", name), answers);
        return answers;
    }

    /** What a phone supplies: granted permissions and a back and a front camera. */
    private void phone() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Id 0 faces back and id 1 faces front, so a front-camera preview is expected on id 1.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    private void initialize() {
        phone();
        // Fails the test at once if the engine was not created.
        assertEquals(status(true), call("initialize", opts("appId", "demo")));
    }

    private FrameLayout frame(WXComponent<?> view) {
        // The component's host view is a FrameLayout, and its children are the render views that
        // jobs add or remove.
        return (FrameLayout) view.getHostView();
    }

    /** A WAV file of the given length: 8 kHz, mono, 16 bit. */
    private File wav(int millis) throws IOException {
        // The same file is overwritten on each call.
        File file = new File(app.getCacheDir(), "tone.wav");
        // At 8000 samples/s × 2 bytes = 16000 bytes/s, each millisecond takes 16 bytes; for
        // example, 1000 ms gives 16000 data bytes.
        int data = 16 * millis;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian, but WAV fields are little-endian, hence
            // reverseBytes; the RIFF size is 36 header bytes after this field plus the data,
            // giving 16036 for one second.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format 1 is PCM, followed by 1 channel.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            // Sample rate 8000, then a byte rate of 16000, a block of 2 bytes and 16 bits per
            // sample.
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            // Zero bytes, so the audio is silence of exactly the stated length.
            out.write(new byte[data]);
        }
        return file;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms of real time, about 5 s in total, idling the main looper each
        // round, for work finished on another thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void setUpCreatesTheEngineOnlyForAnAppId() {
        // An empty appId gets no answer and creates no engine, so the jobs below answer false or
        // nothing, and the view's frame stays empty.
        assertNull(call("initialize", opts("appId", "")));
        assertNull(MapleRTCManager.getInstance().getBMediaKit());
        assertEquals(status(false), call("setVideoLayout", opts("value", 1)));
        WXComponent<?> view = page.createComponent("LM-mapleRTCView");
        assertNull(callView(view, "setupLocalVideo", opts("enabled", true)));
        assertNull(callView(view, "startPlayMedia", opts("path", "tone.wav", "type", 1, "cycle", 1)));
        assertEquals(0, frame(view).getChildCount());

        // The same page can initialize after a refused attempt.
        assertEquals(status(true), call("initialize", opts("appId", "demo")));
        assertNotNull(MapleRTCManager.getInstance().getBMediaKit());
    }

    @Test
    public void checkPermissionAsksForCameraAndMicrophoneUntilAnswered() {
        // No callback; the job's effect is to start RTCActivity from the page's activity.
        page.callModule(MODULE, "checkPermission");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RTCActivity.class.getName(), intent.getComponent().getClassName());
        RTCActivity asking = Robolectric.buildActivity(RTCActivity.class, intent).setup().get();
        assertFalse(asking.isFinishing());
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), List.of(asked));
        // One permission granted and one denied is still an answer, and the activity finishes on
        // it.
        asking.onRequestPermissionsResult(0x1000, asked, new int[]{G, PackageManager.PERMISSION_DENIED});
        assertTrue(asking.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // With both permissions already granted, the activity finishes during setup without
        // asking.
        assertTrue(Robolectric.buildActivity(RTCActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void sceneProfilesAreSetOrRefused() {
        initialize();
        assertEquals(status(true), call("setChannelProfile", opts("profile", "voiceAndVideo")));
        // A profile name not in the table is refused with false.
        assertEquals(status(false), call("setChannelProfile", opts("profile", "party")));
        assertEquals(status(true), call("setVideoConferenceProfile", opts("profile", "sfu")));
        assertEquals(status(true), call("setAudioConferenceProfile", opts("profile", "mcu")));
        assertEquals(status(true), call("setVideoLayout", opts("value", 6)));
        // Layout 6 is accepted; 0 here and 7 below are refused.
        assertEquals(status(false), call("setVideoLayout", opts("value", 0)));
        assertEquals(status(true), call("setMediaProfile",
                opts("audioProfile", "musicStandard", "videoProfile", "480P")));
    }

    @Test
    public void profileTablesTakeEachOfTheirNamesAndNoOther() {
        initialize();
        for (String profile : new String[]{"voiceOnly", "voiceAndVideo", "liveLook", "liveVideo"}) {
            assertEquals(profile, status(true), call("setChannelProfile", opts("profile", profile)));
        }
        for (String profile : new String[]{"normal", "sfu", "mcu"}) {
            assertEquals(profile, status(true), call("setVideoConferenceProfile", opts("profile", profile)));
            assertEquals(profile, status(true), call("setAudioConferenceProfile", opts("profile", profile)));
        }
        // Names match exactly, so the upper-case "SFU" is refused.
        assertEquals(status(false), call("setVideoConferenceProfile", opts("profile", "SFU")));
        // A channel profile name is not valid for a conference table.
        assertEquals(status(false), call("setAudioConferenceProfile", opts("profile", "voiceOnly")));
        for (String audio : new String[]{"voiceStandard", "voiceHighQuality", "musicStandard", "musicHighQuality"}) {
            assertEquals(audio, status(true), call("setMediaProfile", opts("audioProfile", audio)));
        }
        for (String video : new String[]{"240P", "360P", "480P"}) {
            assertEquals(video, status(true), call("setMediaProfile", opts("videoProfile", video)));
        }
        // With both names unknown, the call answers false.
        assertEquals(status(false), call("setMediaProfile", opts("audioProfile", "loud", "videoProfile", "720P")));
        assertEquals(status(false), call("setVideoLayout", opts("value", 7)));
    }

    @Test
    public void identityAndParameters() {
        initialize();
        assertEquals(status(true), call("setJoinChannelUserId", opts("userId", "u1")));
        // An empty userId gets no answer at all rather than false.
        assertNull(call("setJoinChannelUserId", opts("userId", "")));
        // setParameter takes no callback, so these lines only show that neither a valid nor an
        // empty key throws.
        page.callModule(MODULE, "setParameter", opts("key", "bitrate", "value", "800"));
        page.callModule(MODULE, "setParameter", opts("key", "", "value", "800"));
        // The version answer takes options, even though they are empty.
        assertEquals(opts("version", BMediaKit.getSdkVersion()), call("getSdkVersion", opts()));
        assertTrue(BMediaKit.getSdkVersion() > 0);
    }

    @Test
    public void joinAnswersAndTellsTheListeners() {
        initialize();
        Answers joined = listen("joinChannelSuccessListener");
        // An empty channelId is refused, and no join event is sent.
        assertEquals(status(false), call("joinChannel", opts("channelId", "", "userId", "u1")));
        assertEquals(status(true), call("joinChannel",
                opts("channelId", "room1", "userId", "u1", "enableMic", true)));
        // The listener hears a single event, with channelId and uid, for the one successful join.
        assertEquals(List.of(opts("channelId", "room1", "uid", "u1")), joined.got);
        // Joining the same channel again while joined is refused.
        assertEquals(status(false), call("joinChannel", opts("channelId", "room1", "userId", "u1")));
    }

    @Test
    public void leaveFromTheViewClearsItsRenderViews() {
        initialize();
        WXComponent<?> view = page.createComponent("LM-mapleRTCView");
        Answers left = listen("leaveChannelListener");
        call("joinChannel", opts("channelId", "room1", "userId", "u1"));
        callView(view, "setupLocalVideo", opts("enabled", true));
        // setupLocalVideo adds a single render view to the frame.
        assertEquals(1, frame(view).getChildCount());

        // Leaving through the view also empties its frame and sends the leave event once.
        assertEquals(status(true), callView(view, "leaveChannel"));
        assertEquals(0, frame(view).getChildCount());
        assertEquals(List.of(opts("reason", 200)), left.got);
        // A second leave, with no channel joined, answers false.
        assertEquals(status(false), call("leaveChannel"));
    }

    @Test
    public void eventsReachEachListenerOfTheirNameKeptAlive() {
        initialize();
        Answers first = listen("livePublishListener");
        Answers second = listen("livePublishListener");
        Answers other = listen("leaveChannelListener");
        // A listener with an empty name is accepted without error; nothing here checks it.
        page.callModule(MODULE, "addEventListen", opts("name", ""), new Answers());

        // A non-rtmp URL is answered on every livePublishListener with status 4003, kept alive,
        // while the listener for another name hears nothing.
        call("startPublish", opts("rtmpUrl", "http://localhost/live"));
        assertEquals(List.of(opts("status", 4003)), first.got);
        assertEquals(List.of(true), first.keptAlive);
        assertEquals(first.got, second.got);
        assertTrue(other.got.isEmpty());

        // removeEventListen drops every listener registered under the name, both first and second.
        page.callModule(MODULE, "removeEventListen", opts("name", "livePublishListener"));
        call("startPublish", opts("rtmpUrl", "http://localhost/live"));
        assertEquals(1, first.got.size());

        Answers again = listen("livePublishListener");
        // removeAllEventListens also drops listeners added after the earlier removal.
        page.callModule(MODULE, "removeAllEventListens");
        call("startPublish", opts("rtmpUrl", "http://localhost/live"));
        assertTrue(again.got.isEmpty());
    }

    @Test
    public void audioCallsAnswerAndTheSpeakerFollows() {
        initialize();
        call("joinChannel", opts("channelId", "room1", "userId", "u1", "enableMic", false));
        assertEquals(status(true), call("startLocalAudio"));
        assertEquals(status(true), call("stopLocalAudio"));
        assertEquals(status(true), call("muteLocalAudioStream", opts("muted", true)));
        assertEquals(status(true), call("muteRemoteAudioStream", opts("userId", "u2", "muted", true)));
        assertEquals(status(true), call("adjustPlaybackSignalVolume", opts("volume", 100)));
        assertEquals(status(true), call("adjustRecordingSignalVolume", opts("volume", 400)));
        // The recording volume is accepted up to 400, and 401 is refused.
        assertEquals(status(false), call("adjustRecordingSignalVolume", opts("volume", 401)));
        assertEquals(status(true), call("enableAudioVolumeIndication", opts("interval", 200)));

        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The speakerphone job reaches the system AudioManager, as the checks after each call
        // show.
        assertEquals(status(true), call("setEnableSpeakerphone", opts("enabled", true)));
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals(status(true), call("setEnableSpeakerphone", opts("enabled", false)));
        assertFalse(audioManager.isSpeakerphoneOn());
    }

    @Test
    public void localVideoRendersTheCameraInTheViewFrame() throws Exception {
        initialize();
        WXComponent<?> view = page.createComponent("LM-mapleRTCView");
        assertEquals(status(true), callView(view, "setupLocalVideo", opts("enabled", true)));
        SurfaceViewRenderer renderer = (SurfaceViewRenderer) frame(view).getChildAt(0);
        // The local render view is the frame's first child, mirrored while the front camera is in
        // use.
        assertTrue(renderer.isMirror());

        assertEquals(status(true), callView(view, "startPreview"));
        CameraVideoCapturer capturer = (CameraVideoCapturer) renderer.getTrack().getSource().getCapturer();
        // Preview opens camera id 1, the front camera as set up by phone().
        assertEquals(1, capturer.getCameraId());

        assertEquals(status(true), callView(view, "switchCamera"));
        // The switch completes off the main thread, so the test polls until the capturer reaches
        // id 0, the back camera, after which mirroring is off.
        waitFor(() -> capturer.getCameraId() == 0);
        assertFalse(renderer.isMirror());

        assertEquals(status(true), callView(view, "setCameraTorchOn", opts("enabled", true)));
        // The torch job sets the torch flash mode on the open camera's parameters.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, capturer.getCamera().getParameters().getFlashMode());
        assertEquals(status(true), callView(view, "enableBeautify", opts("enabled", true)));
        assertTrue(renderer.isBeautifyEnabled());
        assertEquals(status(true), callView(view, "setBeautifyLevel", opts("level", 0.5)));
        assertEquals(0.5f, renderer.getBeautifyLevel(), 0f);
        assertEquals(status(true), callView(view, "enableFrontOutputMirror", opts("enabled", true)));
        assertEquals(status(true), callView(view, "muteLocalVideoStream", opts("muted", true)));

        assertEquals(status(true), callView(view, "stopPreview"));
        // stopPreview detaches the track from the renderer and releases the camera.
        assertNull(renderer.getTrack());
        assertNull(capturer.getCamera());
    }

    @Test
    public void remoteVideoGetsARenderViewPerUser() {
        initialize();
        call("joinChannel", opts("channelId", "room1", "userId", "u1"));
        WXComponent<?> view = page.createComponent("LM-mapleRTCView");
        // Setting the uid and then enableRemoteVideo on the component adds a render view for u2.
        page.setComponentProp(view, "uid", "u2");
        page.setComponentProp(view, "enableRemoteVideo", true);
        assertEquals(1, frame(view).getChildCount());
        assertEquals(opts("userId", "u2"), callView(view, "getViewBindedUid"));

        // setupRemoteVideo with a userId adds a second view; without one, it answers nothing and
        // adds nothing.
        assertEquals(status(true), callView(view, "setupRemoteVideo", opts("enabled", true, "userId", "u3")));
        assertEquals(2, frame(view).getChildCount());
        assertNull(callView(view, "setupRemoteVideo", opts("enabled", true)));
        assertEquals(2, frame(view).getChildCount());

        assertEquals(status(true), callView(view, "muteRemoteVideoStream", opts("userId", "u3", "muted", true)));
        assertEquals(status(true), callView(view, "muteRemoteVideoStream2", opts("userId", "u3", "muted", true)));
        SurfaceView u2 = (SurfaceView) frame(view).getChildAt(0);
        // Putting u2 on top moves its view from first to last child.
        assertEquals(status(true), callView(view, "setZOrderOnTop", opts("uid", "u2", "enabled", true)));
        assertEquals(u2, frame(view).getChildAt(1));

        // Disabling remote video by prop leaves a single view in the frame.
        page.setComponentProp(view, "enableRemoteVideo", false);
        assertEquals(1, frame(view).getChildCount());
    }

    @Test
    public void mediaPlaysInTheViewFrameAndStops() throws Exception {
        initialize();
        File file = wav(1000);
        WXComponent<?> view = page.createComponent("LM-mapleRTCView");
        Answers stopped = listen("mediaStopListener");
        // A path with no file is refused, and nothing is added to the frame.
        assertEquals(status(false), callView(view, "startPlayMedia",
                opts("path", new File(app.getCacheDir(), "none.wav").getPath(), "type", 1, "cycle", 1)));
        assertEquals(status(true), callView(view, "startPlayMedia",
                opts("path", file.getPath(), "type", 1, "cycle", 1, "index", 0)));
        assertEquals(1, frame(view).getChildCount());

        // The reported duration matches the 1000 ms written by wav(1000).
        assertEquals(opts("duration", 1000), callView(view, "getPlayMediaTotalDuration", opts("index", 0)));
        assertEquals(status(true), callView(view, "pausePlayMedia", opts("paused", true)));
        assertEquals(status(true), callView(view, "setPlayMediaPosition", opts("position", 400)));
        assertEquals(opts("position", 400), callView(view, "getPlayMediaCurrentPosition", opts()));
        // A position past the 1000 ms duration is refused.
        assertEquals(status(false), callView(view, "setPlayMediaPosition", opts("position", 1001)));
        assertEquals(status(true), callView(view, "mutePlayMedia", opts("muted", true)));
        assertEquals(status(true), callView(view, "adjustPlayMediaVolume", opts("volume", 50)));

        assertEquals(status(true), callView(view, "stopPlayMedia", opts("index", 0)));
        assertEquals(0, frame(view).getChildCount());
        // The stop event carries the file's path and index -1, though stop was called with index
        // 0.
        assertEquals(List.of(opts("path", file.getPath(), "index", -1)), stopped.got);
        // Once stopped, the module reports a duration of 0.
        assertEquals(opts("duration", 0), call("getPlayMediaTotalDuration", opts()));
    }

    @Test
    public void publishingAnswersAndTellsTheListeners() {
        initialize();
        Answers published = listen("livePublishListener");
        Answers source = listen("localVideoSourceChangedListener");
        assertEquals(status(true), call("startPublish", opts("rtmpUrl", "rtmp://localhost/live/demo")));
        // An rtmp URL is answered with true, and the listener hears status 200.
        assertEquals(List.of(opts("status", 200)), published.got);
        assertEquals(status(true), call("stopPublish"));
        // Stopping again, with nothing published, answers false.
        assertEquals(status(false), call("stopPublish"));
        // A URL without a scheme is refused, and the listener hears 4003.
        assertEquals(status(false), call("startPublish", opts("rtmpUrl", "localhost/live/demo")));
        assertEquals(opts("status", 4003), published.last());

        assertEquals(status(true), call("switchLocalVideoStream", opts("type", 3)));
        assertEquals(List.of(opts("type", 3, "status", 200)), source.got);
        // Type 3 is accepted and reported with status 200, while type 5 is refused.
        assertEquals(status(false), call("switchLocalVideoStream", opts("type", 5)));
    }

    @Test
    public void sdkForJavaCallers() {
        phone();
        List<String> heard = new ArrayList<>();
        IBMediaEventHandler handler = new IBMediaEventHandler() {
            @Override
            public void onPermissionGranted() {
                heard.add("granted");
            }
        };
        BMediaNative.getInstance().releaseVideo();
        BMediaKit.registerActivity(activity);
        BMediaKit kit = BMediaKit.create(activity, "demo");
        assertNotNull(kit);
        assertNotNull(kit.createRenderView());
        // A second create for the same appId returns the existing kit, and the handler given here
        // is the one that hears the grant below.
        assertEquals(kit, BMediaKit.create(app, "demo", handler));
        assertTrue(BMediaKit.getSdkVersion() > 0);

        SurfaceView view = kit.createRenderView();
        // The SDK's Java methods answer with ints, and 1 is returned on success for these calls.
        assertEquals(1, kit.setupLocalVideo(new BMVideoCanvas(view)));
        assertEquals(1, kit.setLocalRenderMode(2));
        // Local render mode 2 sets the renderer's scaling to SCALE_ASPECT_BALANCED.
        assertEquals(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED, ((SurfaceViewRenderer) view).getScalingType());
        assertEquals(1, kit.setRemoteRenderMode("u2", 0));
        kit.setParameters("{\"bitrate\":800}");
        kit.enableNativeDebugLog(false);
        kit.destroyRenderView(view);
        // Destroying a render view releases its renderer.
        assertTrue(((SurfaceViewRenderer) view).isReleased());

        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        // Both permissions granted; after idling, the kit's handler hears onPermissionGranted
        // exactly once.
        BMediaNative.getInstance().onKCRequestPermissionsResult(100001, asked, new int[]{G, G});
        idle();
        assertEquals(List.of("granted"), heard);
    }
}
