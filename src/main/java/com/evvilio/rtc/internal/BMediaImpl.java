/*
 * Wraps a native media library behind the BMediaKit API: almost every public method passes its
 * arguments to a matching native method and returns that method's int result unchanged. The
 * constructors and reinitialize overloads register the Android context with the native side, run
 * native init with the app id, and then register either an event handler or an Activity with the
 * BMediaNative singleton. The native methods only work once loadNativeLibrary or isAvailable has
 * loaded the JNI library. The video-canvas and media-player methods unpack a BMVideoCanvas into
 * its view, uid and render mode before making the native call.
 */
package com.evvilio.rtc.internal;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import com.evvilio.rtc.BMediaKit;
import com.evvilio.rtc.IBMediaEventHandler;
import com.evvilio.rtc.video.BMVideoCanvas;

public class BMediaImpl extends BMediaKit {
    /**
     * Every constructor and reinitialize call sets this to the most recent context; the shown code
     * writes it but never reads it.
     */
    private Context context;

    /**
     * Only the handler is used; the context and appId arguments are ignored here.
     */
    public void setEventHandler(Context context, String appId, IBMediaEventHandler handler) {
        // Only swaps the handler registered with BMediaNative and runs no native init, so it
        // relies on an instance already built by a constructor.
        BMediaNative.getInstance().registerEventHandler(handler);
    }

    public BMediaImpl(Context context, String appId, IBMediaEventHandler handler) {
        reinitialize(context, appId, handler);
    }

    /**
     * What the three-argument constructor does, for BMediaKit.create's later calls.
     */
    public void reinitialize(Context context, String appId, IBMediaEventHandler handler) {
        this.context = context;
        // The context goes to native code before init. The handler is registered after init
        // whatever init returns, so events can still arrive when init reports a failure.
        this.nativeRegisterAndroidObj(context);
        int res = this.nativeKCMediaInit(appId);
        BMediaNative.getInstance().registerEventHandler(handler);
        // A result of zero or below, such as 0 or -1, only logs a warning. No exception is thrown,
        // the constructor still completes, and the caller is not told.
        if (res  <= 0)
        {
            Logging.w("BMediaImpl", "init error!");
        }
    }

    /**
     * Unlike the two-argument form, this constructor never calls nativeKCMediaInit, so native init
     * with an app id does not happen on this path.
     */
    public BMediaImpl(Activity context) {
        this.context = context;
        this.nativeRegisterAndroidObj(context);
        BMediaNative.getInstance().registerActivity(context);
    }
    public BMediaImpl(Activity context, String appId) {
        reinitialize(context, appId);
    }

    /**
     * What the two-argument constructor does, for BMediaKit.create's later calls.
     */
    public void reinitialize(Activity context, String appId) {
        this.context = context;
        this.nativeRegisterAndroidObj(context);
        int res = this.nativeKCMediaInit(appId);
        // The Activity is registered in place of an event handler. As in the handler overload,
        // this happens before the result check, so a failed init still leaves the Activity
        // registered.
        BMediaNative.getInstance().registerActivity(context);
        if (res  <= 0)
        {
            Logging.w("BMediaImpl", "init error!");
        }
    }

    /**
     * System.loadLibrary throws UnsatisfiedLinkError when the library can't be found, so this
     * method either returns true or throws; it never returns false.
     */
    public static synchronized boolean loadNativeLibrary() {
        System.loadLibrary("maple-rtc-sdk-jni");
        return true;
    }

    /**
     * True when the native library loads, false when it can't be loaded.
     */
    public static synchronized boolean isAvailable() {
        try {
            // Only UnsatisfiedLinkError becomes false; any other error from loading, such as a
            // SecurityException, propagates to the caller.
            return loadNativeLibrary();
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    @Override
    public int setChannelProfile(int channelProfile) {
        return nativeSetChannelProfile(channelProfile);
    }
    @Override
    public int setMediaProfile(int audioProfile, int videoProfile) {
        return nativeSetMediaProfile(audioProfile, videoProfile);
    }

    @Override
    public int setVideoConferenceProfile(int profile) {
        return nativeSetVideoConferenceProfile(profile);
    }
    @Override
    public int setAudioConferenceProfile(int profile) {
        return nativeSetAudioConferenceProfile(profile);
    }

    @Override
    public int setVideoLayout(int layout) { return nativeSetVideoLayout(layout);}

    /**
     * Each joinChannel overload maps to a different native entry point: the one-argument form to
     * nativeJoinChannel, the two-argument form to nativeJoinChannel2 and the three-argument form
     * to nativeJoinChannel3.
     */
    @Override
    public int joinChannel(String channelName, String userId) {
        return nativeJoinChannel2(channelName, userId);
    }

    @Override
    public int joinChannel(final String channelName, String userId, boolean enableMic) {
        return nativeJoinChannel3(channelName, userId, enableMic);
    }

    @Override
    public int joinChannel(final String channelName) {
        return nativeJoinChannel(channelName);
    }

    @Override
    public int leaveChannel() {
        return nativeLeaveChannel();
    }

    @Override
    public int setJoinChannelUserId(String userId){
        return nativeSetJoinChannelUserId(userId);
    }

    @Override
    public int adjustPlaybackSignalVolume(int volume) {
        return nativeAdjustPlaybackSignalVolume(volume);
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        return nativeAdjustRecordingSignalVolume(volume);
    }

    @Override
    public int enableAudioVolumeIndication(int interval) {
        return nativeEnableAudioVolumeIndication(interval);
    }

    @Override
    public int muteRemoteAudioStream(String uid, boolean muted) {
        return nativeMuteRemoteAudioStream(uid, muted);
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        return nativeMuteLocalAudioStream(muted);
    }
    @Override
    public int startLocalAudio() { return nativeStartLocalAudio();}

    @Override
    public int stopLocalAudio() { return nativeStopLocalAudio();}

    @Override
    public int setEnableSpeakerphone(boolean enabled) {
        return nativeSetSpeakerphone(enabled);
    }

    @Override
    public SurfaceView createRenderView() {
        return nativeCreateRenderView();
    }

    @Override
    public int setLocalRenderMode(int mode) {
        return nativeSetLocalRenderMode(mode);
    }

    @Override
    public int setRemoteRenderMode(String uid, int mode) {
        return nativeSetRemoteRenderMode(uid, mode);
    }

    @Override
    public void destroyRenderView(SurfaceView view){
        nativeDestroyRenderView(view);
    }

    @Override
    public int setupLocalVideo(BMVideoCanvas canvas) {
        // A null canvas returns 0 without reaching native code. A non-null canvas returns 1
        // whatever happens natively, because nativeSetupLocalVideo returns void.
        if (canvas != null) {
            nativeSetupLocalVideo(canvas.view, canvas.renderMode);
            return 1;
        }
        return 0;
    }

    @Override
    public int setupRemoteVideo(BMVideoCanvas canvas) {
        // As with local video, the result is 0 for null and 1 otherwise. Here the canvas uid also
        // selects which remote stream the view is bound to.
        if (canvas != null) {
            nativeSetupRemoteVideo(canvas.view, canvas.uid, canvas.renderMode);
            return 1;
        }
        return 0;
    }

    @Override
    public int startPreview() {
        return nativeStartPreview();
    }

    @Override
    public int stopPreview() {
        return nativeStopPreview();
    }

    @Override
    public int muteLocalVideoStream(boolean muted) {
        return nativeMuteLocalVideoStream(muted);
    }
    @Override
    public int switchCamera() { return nativeSwitchCamera();}
    @Override
    public int muteRemoteVideoStream(boolean muted, String uid) { return nativeMuteRemoteVideoStream(muted, uid);}
    @Override
    public int muteRemoteVideoStream2(boolean muted, String uid) { return nativeMuteRemoteVideoStream2(muted, uid);}
    @Override
    public int enableCameraTorchOn(boolean enable) { return nativeEnableCameraTorchOn(enable);}
    @Override
    public int enableBeautify(boolean enable) { return nativeEnableBeautify(enable);}
    @Override
    public int enableFrontOutputMirror(boolean enable) { return nativeEnableFrontOutputMirror(enable);}
    @Override
    public int setBeautifyLevel(float level) {return nativeSetBeautifyLevel(level);}

    @Override
    public void setParameters(String parameters) {
        nativeSetParameters(parameters);
    }

    @Override
    public void setParameter(String key, String value) {
        nativeSetParameter(key, value);
    }

    @Override
    public void enableNativeDebugLog(boolean enable) {
        // The Java-side Logging switch is set before the native one, so both layers end up with
        // the same enable flag.
        Logging.init(enable);
        nativeEnableDebugLog(enable);
    }

    /**
     * Declared static, so the native side receives the class rather than an instance.
     */
    static native void nativeEnableDebugLog(boolean enable);

    /**
     * A null canvas is allowed; playback then starts with no render view. The id is the player
     * that the other play-media methods take.
     */
    @Override
    public int startPlayMedia(String mediaPath, int type, int cycle, BMVideoCanvas bmVideoCanvas, int id) {
        // Only the canvas view is passed on; the canvas renderMode and uid play no part in media
        // playback.
        if (bmVideoCanvas != null) {
            return nativeStartPlayMedia(mediaPath, type, cycle, bmVideoCanvas.view, id);
        }
        return nativeStartPlayMedia(mediaPath, type, cycle, null, id);
    }

    @Override
    public int stopPlayMedia(int id) {return nativeStopPlayMedia(id);}
    @Override
    public int mutePlayMedia(boolean mute, int id) {return nativeMutePlayMedia(mute, id);}
    @Override
    public int pausePlayMedia(boolean pause, int id) {return  nativePausePlayMedia(pause, id);}
    @Override
    public int adjustPlayMediaVolume(int volume, int id) { return nativeAdjustPlayMediaVolume(volume, id);}
    @Override
    public int setPlayMediaPosition(int pos, int id) {return nativeSetPlayMediaPosition(pos, id);}
    @Override
    public int getPlayMediaTotalDuration(int id) {return nativeGetPlayMediaTotalDuration(id);}
    @Override
    public int getPlayMediaCurrentPosition(int id) {return nativeGetPlayMediaCurrentPosition(id);}
    /**
     * The Java names startPublish and stopPublish map onto the native names nativeStartPublishing
     * and nativeStopPublishing.
     */
    @Override
    public int startPublish(String url) {return nativeStartPublishing(url);}
    @Override
    public int stopPublish() {return nativeStopPublishing();}
    @Override
    public int switchLocalVideoStream(int streamID) {return nativeSwitchLocalVideoStream(streamID);}

    /**
     * Calling any of these before the library is loaded throws UnsatisfiedLinkError. The int
     * results are whatever the native side returns, and this class passes them through without
     * checking them, except for the init result above.
     */
    private native int nativeKCMediaInit(String appId);
    private native int nativeSetChannelProfile(int channelProfile);
    private native int nativeSetMediaProfile(int audioProfile, int videoProfile);
    private native int nativeSetVideoConferenceProfile(int profile);
    private native int nativeSetAudioConferenceProfile(int profile);
    private native int nativeSetVideoLayout(int videoLayoutType);
    private native int nativeJoinChannel(final String channelName);
    private native int nativeJoinChannel2(final String channelName, String userId);
    private native int nativeJoinChannel3(final String channelName, String userId, boolean enableMic);
    private native int nativeLeaveChannel();
    private native int nativeSetJoinChannelUserId(String userId);
    private native int nativeAdjustPlaybackSignalVolume(int volume);
    private native int nativeAdjustRecordingSignalVolume(int volume);
    private native int nativeEnableAudioVolumeIndication(int interval);
    private native void nativeSetParameters(String parameters);
    private native void nativeSetParameter(String key, String value);

    private native int nativeMuteRemoteAudioStream(String uid, boolean muted);

    private native int nativeMuteLocalAudioStream(boolean muted);
    private native int nativeStartLocalAudio();
    private native int nativeStopLocalAudio();

    /**
     * Unlike its private neighbours this one is public, so callers can reach it directly as well
     * as through setEnableSpeakerphone.
     */
    public native int nativeSetSpeakerphone(boolean enabled);
    private native int nativeSetLocalRenderMode(int mode);
    private native int nativeSetRemoteRenderMode(String uid, int mode);
    /**
     * The view returned by this method is what callers later hand to destroyRenderView and to a
     * BMVideoCanvas.
     */
    private native SurfaceView nativeCreateRenderView();
    private native void nativeDestroyRenderView(SurfaceView renderView);
    private native void nativeSetupLocalVideo(SurfaceView renderView, int renderMode);
    private native void nativeSetupRemoteVideo(SurfaceView renderView, String uid, int renderMode);
    private native int nativeStartPreview();
    private native int nativeStopPreview();
    private native int nativeMuteLocalVideoStream(boolean muted);
    private native int nativeSwitchCamera();

    private native int nativeMuteRemoteVideoStream(boolean muted, String uid);

    private native int nativeMuteRemoteVideoStream2(boolean muted, String uid);
    private native int nativeEnableCameraTorchOn(boolean enable);
    private native int nativeEnableBeautify(boolean enable);
    private native int nativeEnableFrontOutputMirror(boolean enable);
    private native int nativeSetBeautifyLevel(float level);
    private native void nativeRegisterAndroidObj(Context context);
    /**
     * Static, so it can be called without an instance, though the library still has to be loaded
     * first.
     */
    public static native int nativeGetSdkVersion();

    /**
     * renderView may be null, which is what startPlayMedia passes when it gets no canvas.
     */
    private native int nativeStartPlayMedia(String mediaPath, int type, int cycle, SurfaceView renderView, int id);
    private native int nativeStopPlayMedia(int id);
    private native int nativeMutePlayMedia(boolean mute, int id);
    private native int nativePausePlayMedia(boolean pause, int id);
    private native int nativeAdjustPlayMediaVolume(int volume, int id);
    private native int nativeSetPlayMediaPosition(int pos, int id);
    private native int nativeGetPlayMediaTotalDuration(int id);
    private native int nativeGetPlayMediaCurrentPosition(int id);
    private native int nativeStartPublishing(String url);
    private native int nativeStopPublishing();
    private native int nativeSwitchLocalVideoStream(int streamID);
}
