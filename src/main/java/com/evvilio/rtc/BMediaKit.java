package com.evvilio.rtc;

import com.evvilio.rtc.internal.BMediaImpl;

public abstract class BMediaKit {
    public static synchronized BMediaKit create(android.content.Context context, String appId,
                                                IBMediaEventHandler ev) {
        if (context == null) return null;
        if (!BMediaImpl.isAvailable()) return null;
        if (instance == null)
            instance = new BMediaImpl(context, appId, ev);
        else {
            instance.reinitialize(context, appId, ev);
        }
        return instance;
    }

    public static synchronized void registerActivity(android.app.Activity activity) {
        if (activity == null) return;
        if (!BMediaImpl.isAvailable()) return;
        if (instance == null) instance = new BMediaImpl(activity);
    }

    public static synchronized BMediaKit create(android.app.Activity activity, String appId) {
        if (activity == null) return null;
        if (!BMediaImpl.isAvailable()) return null;
        if (instance == null) instance = new BMediaImpl(activity, appId);
        else instance.reinitialize(activity, appId);
        return instance;
    }

    public static int getSdkVersion() {
        if (!BMediaImpl.isAvailable()) return 0;
        return BMediaImpl.nativeGetSdkVersion();
    }

    public abstract int enableAudioVolumeIndication(int i);

    public abstract int setVideoConferenceProfile(int i);

    public abstract int setAudioConferenceProfile(int i);

    public abstract int setChannelProfile(int i);

    public abstract int muteLocalAudioStream(boolean flag);

    public abstract int muteRemoteAudioStream(String uid, boolean flag);

    public abstract int muteLocalVideoStream(boolean flag);

    public abstract int muteRemoteVideoStream(boolean flag, String uid);

    public abstract int muteRemoteVideoStream2(boolean flag, String uid);

    public abstract int switchLocalVideoStream(int type);

    public abstract int switchCamera();

    public abstract int setVideoLayout(int i);

    public abstract int stopPlayMedia(int i);

    public abstract int startPlayMedia(String url, int ptype, int showView, com.evvilio.rtc.video.BMVideoCanvas canvas, int rmode);

    public abstract int stopPublish();

    public abstract int startPublish(String url);

    public abstract int enableFrontOutputMirror(boolean enable);

    public abstract int enableCameraTorchOn(boolean enable);

    public abstract int enableBeautify(boolean enable);

    public abstract int setBeautifyLevel(float level);

    public abstract int setupLocalVideo(com.evvilio.rtc.video.BMVideoCanvas canvas);

    public abstract int setupRemoteVideo(com.evvilio.rtc.video.BMVideoCanvas canvas);

    public abstract int setPlayMediaPosition(int ptype, int ms);

    public abstract int getPlayMediaCurrentPosition(int ptype);

    public abstract int getPlayMediaTotalDuration(int ptype);

    public abstract int pausePlayMedia(boolean pause, int i);

    public abstract int mutePlayMedia(boolean mute, int i);

    public abstract int adjustRecordingSignalVolume(int i);

    public abstract int adjustPlaybackSignalVolume(int i);

    public abstract int adjustPlayMediaVolume(int v, int vol);

    public abstract int setEnableSpeakerphone(boolean add);

    public abstract int joinChannel(String channelName);

    public abstract int joinChannel(String channelName, String extra);

    public abstract int joinChannel(String channelName, String extra, boolean shouldSelfShow);

    public abstract int setJoinChannelUserId(String userId);

    public abstract int leaveChannel();

    public abstract int startLocalAudio();

    public abstract int stopLocalAudio();

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int setMediaProfile(int vdo_profile, int audio_profile);

    public abstract int setRemoteRenderMode(String uid, int mode);

    public abstract int setLocalRenderMode(int mode);

    public abstract android.view.SurfaceView createRenderView();

    public abstract void destroyRenderView(android.view.SurfaceView view);

    public abstract void enableNativeDebugLog(boolean enable);

    public abstract void setParameter(String key, String value);

    public abstract void setParameters(String options);

    private static BMediaImpl instance;
}
