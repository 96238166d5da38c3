/*
 * Singleton bridge between the native media engine and Android. It checks runtime permissions,
 * owns the shared EglBase and VideoInstance used for rendering and capture, manages the speaker
 * and audio routing, and turns JSON event strings into IBMediaEventHandler callbacks.
 * initializeVideo must run before the render, preview and camera calls, which do nothing while
 * videoManager is null; releaseVideo tears both objects down again. Audio-route work and event
 * dispatch are posted to MainHandler, so they run on the main looper. Beauty settings are kept as
 * a pending filter type and parameter array in public fields.
 */
package com.evvilio.rtc.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceView;

import com.evvilio.rtc.IBMediaEventHandler;
import com.evvilio.rtc.audio.AudioRouteManager;
import com.evvilio.rtc.beauty.filter.VideoFilter;
import com.evvilio.rtc.video.ConnectionListener;
import com.evvilio.rtc.video.VideoInstance;

import java.lang.reflect.Method;
import java.util.Set;

import org.webrtc.ContextUtils;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class BMediaNative implements ConnectionListener {
    /**
     * Receives parsed events in onCallBackEvent; while it is null, events are forwarded raw to
     * callBackMainThread instead.
     */
    private IBMediaEventHandler eventHandler = null;
    private static final BMediaNative instance = new BMediaNative();
    /**
     * Created by startAudioMonitoring and cleared by stopAudioMonitoring, both on the main looper;
     * setSpeakerphoneOn schedules route selection only while it is non-null.
     */
    private static AudioRouteManager audioRouteManager = null;
    /**
     * Static, so registerActivity on any instance sets the one used by requestPermissions; while
     * it is null, no permission dialog is shown.
     */
    private static Activity activity = null;

    /**
     * Last clamped level applied by setBeautifyInter, in 0.01..1.0; it starts at 0.3, so a first
     * request of exactly 0.3 is ignored.
     */
    private float beautifyLevel = 0.3f;
    public boolean isMirror = false;

    /**
     * Passed to both AudioRouteManager.start and stop.
     */
    private int monitorInterval = 3;

    /**
     * Set by the first initializeVideo and not cleared by releaseVideo.
     */
    private static Context appContext = null;
    private VideoInstance videoManager = null;
    private EglBase eglBase = null;

    public boolean isFront = true;
    private static AudioRouteManager.AudioRoute audioRoute = AudioRouteManager.AudioRoute.EARPIECE;
    /**
     * Last speaker state, which the posted route check in setSpeakerphoneOn may force back to
     * false.
     */
    private static boolean speakerphoneOn = false;

    public void registerEventHandler(IBMediaEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void registerActivity(Activity activity) {
        this.activity = activity;
    }

    public static BMediaNative getInstance() {
        return instance;
    }

    /**
     * Rewritten by every checkPermissions call; requestPermissions shows no dialog while it is
     * true.
     */
    private static boolean permissionsGranted = false;
    /**
     * Camera mode needs both recording and camera, while audio-only mode needs recording alone.
     */
    private static final String[] cameraPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private static final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Always asks for the camera set with request code 100001, the only code
     * onKCRequestPermissionsResult reacts to.
     */
    private static void requestPermissions() {
        if (!permissionsGranted) {
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, cameraPermissions, 100001);
            }
        }
    }

    /**
     * A check of 1 tests only audioPermissions, and any other value tests cameraPermissions. When
     * all are held it records true and returns 0; otherwise it records false and returns -1.
     */
    public int checkPermissions(int check) {
        if (check == 1) {
            if (PermissionUtil.hasPermissions(ContextUtils.getApplicationContext(),
                    audioPermissions)) {
                permissionsGranted = true;
                return 0;
            }
        } else {
            if (PermissionUtil.hasPermissions(ContextUtils.getApplicationContext(),
                    cameraPermissions)) {
                permissionsGranted = true;
                return 0;

            }
        }
        permissionsGranted = false;
        return -1;
    }

    // 1-success
    // 0-fail
    public int initializeVideo() {
        // Below API 18, nothing is created and 0 is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logging.e("BMediaNative", "Current sdk version is " + Build.VERSION.SDK_INT + ", sdk support minimum version is 18.");
            return 0;
        }
        // EglBase and VideoInstance are created only once; repeated calls reuse them but still
        // reset the filter state below.
        if (eglBase == null) {
            appContext = ContextUtils.getApplicationContext();
            eglBase = EglBase.create();

            videoManager = VideoInstance.getInstance();
            // This object is registered as the ConnectionListener, and renderers made later by
            // createRenderView use the same EGL base context as the video pipeline.
            videoManager.init(appContext, this, eglBase.getEglBaseContext());
        }
        // Every call clears any pending and current filter back to Normal with no parameters.
        mCurrentFilterType = mNewFilterType = VideoFilter.FilterType.Normal;
        mNewFilterParams = mCurrentFilterParams = null;
        return 1;
    }

    /**
     * Null checks make repeated calls no-ops. appContext is kept, but eglBase is cleared, so
     * createRenderView returns null until initializeVideo runs again.
     */
    public void releaseVideo() {
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        if (videoManager != null) {
            videoManager.close();
            videoManager = null;
        }
        isFront = true;
    }

    /**
     * Returns null before initializeVideo or after releaseVideo. The renderer is initialised on
     * the shared EGL context with no event listener and fits the whole frame inside the view.
     */
    public SurfaceView createRenderView() {
        if (appContext == null || eglBase == null) {
            return null;
        }
        SurfaceViewRenderer renderer = new SurfaceViewRenderer(appContext);
        renderer.init(eglBase.getEglBaseContext(),null);
        renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        return renderer;
    }

    /**
     * Expects a view from createRenderView, since the cast throws ClassCastException for any other
     * SurfaceView.
     */
    public void destroyRenderView(SurfaceView surfaceView) {
        if (surfaceView != null) {
            SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) surfaceView;
            surfaceViewRenderer.release();
        }
    }

    /**
     * renderMode is an ordinal into RendererCommon.ScalingType.values(), so 0 picks
     * SCALE_ASPECT_FIT and a value outside the enum throws ArrayIndexOutOfBoundsException. The
     * call is ignored before initializeVideo.
     */
    public void setupLocalVideo(SurfaceView surfaceView, int renderMode) {
        if (videoManager != null) {
            videoManager.setLocalRenderer((SurfaceViewRenderer) surfaceView,
                    RendererCommon.ScalingType.values()[renderMode]);
        }
    }

    /**
     * Same renderMode rule as setupLocalVideo, with the renderer bound to userId.
     */
    public void setupRemoteVideo(SurfaceView surfaceView, String userId, int renderMode) {
        if (videoManager != null) {
            videoManager.setRemoteRenderer((SurfaceViewRenderer) surfaceView, userId,
                    RendererCommon.ScalingType.values()[renderMode]);
        }
    }

    /**
     * Returns false only when video is not initialised; otherwise it returns true after passing on
     * the ordinal-mapped scaling type.
     */
    public boolean setLocalRenderMode(int renderMode) {
        boolean result = false;
        if (videoManager != null) {
            videoManager.setLocalScalingType(
                    RendererCommon.ScalingType.values()[renderMode]);
            result = true;
        }
        return result;
    }

    /**
     * Same ordinal rule and return value as setLocalRenderMode, applied to the renderer of userId.
     */
    public boolean setRemoteRenderMode(String userId, int renderMode) {
        boolean result = false;
        if (videoManager != null) {
            videoManager.setRemoteScalingType(userId,
                    RendererCommon.ScalingType.values()[renderMode]);
            result = true;
        }
        return result;
    }

    public void startPreview() {
        if (videoManager != null) {
            videoManager.startLocalPreview();
        }
    }

    public void stopPreview() {
        if (videoManager != null) {
            videoManager.stopLocalVideo();
        }
    }

    public void startSendLocalVideo() {
        if (videoManager != null) {
            videoManager.startSendingVideo();
        }
    }

    public void stopSendLocalVideo() {
        if (videoManager != null) {
            videoManager.stopSendingVideo();
        }
    }

    /**
     * Returns what attachRemoteRenderer reports, or false when video is not initialised.
     */
    public boolean startRemoteVideoStream(String userId, int streamType) {
        boolean result = false;
        if (videoManager != null) {
            result = videoManager.attachRemoteRenderer(userId, streamType);
        }
        return result;
    }

    /**
     * The interval is stored at once, but the manager is created on the main looper and only if
     * none exists, so a second call changes monitorInterval without restarting monitoring.
     */
    public void startAudioMonitoring(int interval) {
        monitorInterval = interval;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (audioRouteManager == null) {
                    audioRouteManager = AudioRouteManager.create(ContextUtils.getApplicationContext());
                    // The listener ignores route changes; setSpeakerphoneOn reads the current
                    // routes on demand instead.
                    audioRouteManager.start(new AudioRouteManager.AudioRouteListener() {
                        @Override
                        public void onAudioRouteChanged(AudioRouteManager.AudioRoute newRoute, Set<AudioRouteManager.AudioRoute> availableRoutes) {
                            // route changes are not reported to the event handler
                        }
                    }, monitorInterval);
                }
            }
        });
    }

    public void stopAudioMonitoring() {
        // Runs on the main looper after any start posted earlier and uses the latest
        // monitorInterval; clearing the manager lets a later start create a new one.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (audioRouteManager != null) {
                    audioRouteManager.stop(monitorInterval);
                    audioRouteManager = null;
                }
            }
        });
    }

    // forceUse = 1 when the speakerphone is on, otherwise 0
    private void setAudioForceUse(int usage, int forceUse) {
        // Calls the hidden static android.media.AudioSystem.setForceUse through reflection with a
        // null receiver. Any failure, such as the method being absent, is printed and swallowed,
        // so the caller carries on.
        try {
            Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
            Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
            setForceUse.invoke(null, usage, forceUse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean setSpeakerphoneOn(boolean on, int mode) {
        // Returns false only when AudioManager is unavailable. A mode of -2 selects the default
        // MODE_IN_COMMUNICATION, and any other value goes straight to setMode.
        AudioManager audioManager = (AudioManager) ContextUtils.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }

        // MODE_NORMAL - Audio mode for when there is no active call.
        // MODE_RINGTONE - Audio mode for when a call is incoming.
        // MODE_IN_CALL - Audio mode for an active call.
        // MODE_IN_COMMUNICATION - Audio mode for when there is communication not through the cellular network, such as VoIP connections and SIP.
        if (mode != -2) {
            audioManager.setMode(mode);
        } else {
            //default
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        speakerphoneOn = on;
        // The route check runs later on the main looper, so the setSpeakerphoneOn and force-use
        // calls below use the requested value first. A headset or Bluetooth device then clears
        // speakerphoneOn and turns the speaker off again.
        if (audioRouteManager != null) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Example: routes {EARPIECE, SPEAKER_PHONE} with on=true keep the speaker and
                    // select SPEAKER_PHONE, while routes containing BLUETOOTH turn the speaker off
                    // and select BLUETOOTH.
                    Set<AudioRouteManager.AudioRoute> routes = audioRouteManager.getRoutes();
                    if (routes.contains(AudioRouteManager.AudioRoute.WIRED_HEADSET)
                            || routes.contains(AudioRouteManager.AudioRoute.BLUETOOTH)) {
                        speakerphoneOn = false;
                        audioManager.setSpeakerphoneOn(false);
                        setAudioForceUse(1, 0);
                        if (routes.contains(AudioRouteManager.AudioRoute.BLUETOOTH)) {
                            audioRouteManager.setRoute(AudioRouteManager.AudioRoute.BLUETOOTH);
                        }
                    }


                    // The route is chosen from speakerphoneOn only when exactly the earpiece and
                    // the speaker are available; other route sets get no setRoute here beyond the
                    // Bluetooth case.
                    if (routes.size() == 2) {
                        if (routes.contains(AudioRouteManager.AudioRoute.EARPIECE) && routes.contains(AudioRouteManager.AudioRoute.SPEAKER_PHONE)) {
                            if (speakerphoneOn) {
                                audioRouteManager.setRoute(AudioRouteManager.AudioRoute.SPEAKER_PHONE);
                            } else {
                                audioRouteManager.setRoute(AudioRouteManager.AudioRoute.EARPIECE);
                            }
                        }
                    }
                }
            });
        }
        audioManager.setSpeakerphoneOn(speakerphoneOn);
        setAudioForceUse(1, speakerphoneOn ? 1 : 0);
        return true;
    }

    public void onKCRequestPermissionsResult(int requestCode,
                                             String[] permissions, int[] grantResults) {
        // granted is true only for a non-empty result array in which every entry is granted, so a
        // cancelled request with an empty array counts as denial.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        // Only request code 100001 is handled. Denial sets SDK status 0 before posting 10015, and
        // success posts 10014; onCallBackEvent maps these ids to onPermissionDenied and
        // onPermissionGranted.
        if (requestCode == 100001) {
            if (granted) {
                nativePostEvent(10014, "get permission success.");
            } else {
                nativeKCSetSdkStatus(0);
                nativePostEvent(10015, "get permission failed");
            }
        }

    }

    private native void nativePostEvent(int id, String event);

    private native void nativeKCSetSdkStatus(int status);

    private native void nativeSetEchoCancellation(boolean enable);

    public native void callBackMainThread(int evtType, String json);

    /**
     * Handler bound to the main looper. Its lazy instance uses double-checked locking on a
     * volatile field, so every caller gets the same handler and posted work runs on the main
     * thread in post order.
     */
    public static class MainHandler extends Handler {
        private static volatile MainHandler instance;

        public static MainHandler getInstance() {
            if (instance == null) {
                synchronized (MainHandler.class) {
                    if (instance == null) {
                        instance = new MainHandler();
                    }
                }
            }
            return instance;
        }

        private MainHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Connection callbacks from the VideoInstance set up in initializeVideo are accepted but take
     * no action.
     */
    @Override
    public void onInitSuccess() {
    }

    @Override
    public void onConnectionClosed() {

    }

    @Override
    public void onConnectionError(String error) {

    }

    public void onCallBackEvent(final String eventData) {
        // Parsing and dispatch both run on the main looper. A parse failure is printed, and the
        // partly filled event is still dispatched; if the text is not JSON at all, eventType stays
        // 0 and no case matches. Unlisted event types are dropped while a handler is registered;
        // without a handler, every event goes raw to callBackMainThread with its parsed type.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MediaEvent mediaEvent = new MediaEvent();
                try {
                    mediaEvent.parse(eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (eventHandler != null) {
                    switch (mediaEvent.getEventType()) {
                        case 10001: {//onError
                            eventHandler.onError(mediaEvent.getStatusCode());
                            break;
                        }
                        case 10002: {//onWarning
                            // Warnings always report code 0, not the parsed statusCode.
                            eventHandler.onWarning(0);
                            break;
                        }
                        case 10006:
                            eventHandler.onJoinChannelSuccess(mediaEvent.getChannelId(), mediaEvent.getUserId());
                            break;
                        case 10007:
                            eventHandler.onJoinChannelFailed(mediaEvent.getStatusCode());
                            break;
                        case 10008:
                            eventHandler.onLeaveChannel(mediaEvent.getStatusCode());
                            break;
                        case 10009:
                            eventHandler.onUserJoinedNotice(mediaEvent.getJoinedUsers());
                            break;
                        case 10010:
                            eventHandler.onUserOfflineNotice(mediaEvent.getOfflineUsers());
                            break;
                        case 10011://喊话音量
                            eventHandler.onAudioVolumeIndication(mediaEvent.getVolumeUsers(), mediaEvent.getTotalVolume());
                            break;
                        case 10012:
                            eventHandler.onForceKickOutChannel(mediaEvent.getStatusCode());
                            break;
                        case 10013:
                            eventHandler.onFirstRemoteVideoFrameSizeChanged(mediaEvent.getVideoUserId(), mediaEvent.getWidth(), mediaEvent.getHeight());
                            break;

                        case 10014:
                            eventHandler.onPermissionGranted();
                            break;
                        case 10015:
                            eventHandler.onPermissionDenied();
                            break;
                        case 10016:
                            eventHandler.onConnectionLost();
                            break;
                        case 10017:
                            eventHandler.onMediaStop(mediaEvent.getSoundId(), mediaEvent.getFilePath());
                            break;
                        case 10018:
                            eventHandler.onMediaStart(mediaEvent.getSoundId(), mediaEvent.getFilePath());
                            break;

                        case 10019:
                            eventHandler.onLivePublishStatus(mediaEvent.getStatusCode());
                            break;
                        case 10020:
                            eventHandler.onLivePlayStatus(mediaEvent.getStatusCode());
                            break;
                        case 10021:
                            eventHandler.onLocalVideoSourceChanged(mediaEvent.getSourceType(), mediaEvent.getStatus());
                            break;
                    }
                } else {
                    getInstance().callBackMainThread(mediaEvent.getEventType(), eventData);
                }
            }
        });
    }

    public void switchCamera(boolean isFront) {
        // isFront is recorded only when video is initialised, and the facing is set before the
        // switch is requested.
        if (videoManager != null) {
            this.isFront = isFront;
            videoManager.setCameraFacing(isFront);
            videoManager.switchCamera(this.isFront);
        }
    }

    public boolean enableCameraTorchOn(boolean enable) {
        if (videoManager != null) {
            // Returns the torch result, or false before initializeVideo.
            return videoManager.setTorch(enable);
        }
        return false;
    }

    public boolean startMovieVideo(boolean start,
                                    SurfaceView mediaPlayerView) {
        if (videoManager != null) {
            return videoManager.setRenderSource(start, (SurfaceViewRenderer)mediaPlayerView);
        }
        return false;
    }

    /**
     * 设置美颜程度
     */
    public void setBeautify(float progress) {
        // The level goes to VideoInstance and also to setBeautifyInter, which changes filter
        // parameters only while BeautyFaceHigh is the pending filter.
        if (videoManager != null) {
            videoManager.setBeautifyLevel(progress);
            setBeautifyInter(progress);
        }
    }

    /**
     * 开启或关闭美颜
     */
    public void enableBeautify(boolean enable) {
        // Enabling always selects BeautyFaceHigh through setFilter, and disabling selects Normal;
        // both are skipped before initializeVideo.
        if (videoManager != null) {
            videoManager.setBeautifyEnabled(enable);
            if (enable) {
                setFilter(VideoFilter.FilterType.BeautyFaceHigh);
            } else {
                setFilter(VideoFilter.FilterType.Normal);
            }
        }
    }

    public void enableFrontOutputMirror(boolean enable) {
        // Only stores the flag in the public isMirror field; no call is made here.
        isMirror = enable;
    }

    /**
     * The pending filter choice is written by setNewFilter, and mCurrentFilterParams holds the
     * default array seeded by setFilter. initializeVideo resets all four fields.
     */
    public VideoFilter.FilterType mNewFilterType;
    public float[] mNewFilterParams;
    public VideoFilter.FilterType mCurrentFilterType;
    public float[] mCurrentFilterParams;

    private boolean isBeautyFaceHigh() {
        return mNewFilterType == VideoFilter.FilterType.BeautyFaceHigh;
    }

    public void setBeautifyInter(float progress) {
        float f = progress;
        // Returns early when the raw progress equals the last stored level or when the pending
        // filter is not BeautyFaceHigh; this comparison uses the unclamped value.
        if ((f == beautifyLevel) || !isBeautyFaceHigh()) return;
        // The value is clamped to 0.01..1.0, and the second parameter then maps linearly onto
        // 1..5. Progress 0.5 gives {6.0, 3.0}, and progress 0 is clamped to 0.01, giving {6.0,
        // 1.04}.
        f = f < 0.01f ? 0.01f : f;
        f = f > 1.0f ? 1.0f : f;
        beautifyLevel = f;
        float[] arr = new float[2];
        arr[0] = 6.0f;
        arr[1] = 1.0f + 4.0f * f;
        setNewFilter(VideoFilter.FilterType.BeautyFaceHigh, arr);
    }

    /**
     * Stores the array reference itself, so mNewFilterParams can be the very object passed in, as
     * with mCurrentFilterParams in setFilter.
     */
    private void setNewFilter(VideoFilter.FilterType filterType, float... filterParams) {
        mNewFilterType = filterType;
        mNewFilterParams = filterParams;
    }

    /**
     * Defaults are seeded into mCurrentFilterParams only while it is null, so the first filter
     * chosen fixes the array reused later. After BilateralBlur seeds {6, 3}, choosing
     * BeautyFaceHigh keeps {6, 3} instead of {1, 3}. Every other type, including Normal, maps to
     * Normal with whatever parameters are current, which may be null.
     */
    public void setFilter(VideoFilter.FilterType filterType) {
        switch (filterType) {
            case BilateralBlur:
                if (mCurrentFilterParams == null) {
                    mCurrentFilterParams = new float[]{6.0f, 3.0f};
                }
                setNewFilter(VideoFilter.FilterType.BilateralBlur, mCurrentFilterParams);
                break;
            case BeautyFaceHigh:
                if (mCurrentFilterParams == null) {
                    mCurrentFilterParams = new float[]{1.0f, 3.0f};
                }
                setNewFilter(VideoFilter.FilterType.BeautyFaceHigh, mCurrentFilterParams);
                break;
            case BeautyFace:
                if (mCurrentFilterParams == null) {
                    mCurrentFilterParams = new float[]{6.0f, 3.0f};
                }
                setNewFilter(VideoFilter.FilterType.BeautyFace, mCurrentFilterParams);
                break;
            default:
                setNewFilter(VideoFilter.FilterType.Normal, mCurrentFilterParams);
                break;
        }
    }


    public void setEchoCancellation(boolean enable) {
        nativeSetEchoCancellation(enable);
    }
}
