/*
 * Gives Android callers one shared media-session object through a set of static synchronized
 * factory methods, backed by BMediaImpl. The first successful call builds the instance, and later
 * create calls reinitialize that same object instead of making a new one. Each factory checks
 * BMediaImpl.isAvailable() first and returns null, or does nothing, when it is false. All channel,
 * audio, video, render and playback operations are abstract here and carried out by BMediaImpl;
 * most return an int.
 */
package com.evvilio.rtc;

import com.evvilio.rtc.internal.BMediaImpl;

public abstract class BMediaKit {
    /**
     * Returns null for a null context or when BMediaImpl is unavailable. Otherwise the first call
     * constructs the shared instance, and every later call reinitializes it with the new context,
     * appId and handler, so references from earlier calls see the new settings.
     */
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

    /**
     * Only creates the shared instance, with no appId or handler, when none exists yet. An
     * existing instance is left untouched, and the caller gets nothing back to check.
     */
    public static synchronized void registerActivity(android.app.Activity activity) {
        if (activity == null) return;
        if (!BMediaImpl.isAvailable()) return;
        if (instance == null) instance = new BMediaImpl(activity);
    }

    /**
     * Same null, availability and create-or-reinitialize flow as the Context overload, but no
     * event handler is passed to either the constructor or reinitialize.
     */
    public static synchronized BMediaKit create(android.app.Activity activity, String appId) {
        if (activity == null) return null;
        if (!BMediaImpl.isAvailable()) return null;
        if (instance == null) instance = new BMediaImpl(activity, appId);
        else instance.reinitialize(activity, appId);
        return instance;
    }

    /**
     * Returns 0 without calling the native method when BMediaImpl is unavailable, so a 0 result
     * also covers that case.
     */
    public static int getSdkVersion() {
        if (!BMediaImpl.isAvailable()) return 0;
        return BMediaImpl.nativeGetSdkVersion();
    }

    public abstract int enableAudioVolumeIndication(int interval);

    public abstract int setVideoConferenceProfile(int profile);

    public abstract int setAudioConferenceProfile(int profile);

    public abstract int setChannelProfile(int channelProfile);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteRemoteAudioStream(String uid, boolean muted);

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int muteRemoteVideoStream(boolean muted, String uid);

    public abstract int muteRemoteVideoStream2(boolean muted, String uid);

    public abstract int switchLocalVideoStream(int type);

    public abstract int switchCamera();

    public abstract int setVideoLayout(int layout);

    public abstract int stopPlayMedia(int id);

    public abstract int startPlayMedia(String mediaPath, int type, int cycle, com.evvilio.rtc.video.BMVideoCanvas canvas, int id);

    public abstract int stopPublish();

    public abstract int startPublish(String url);

    public abstract int enableFrontOutputMirror(boolean enable);

    public abstract int enableCameraTorchOn(boolean enable);

    public abstract int enableBeautify(boolean enable);

    public abstract int setBeautifyLevel(float level);

    public abstract int setupLocalVideo(com.evvilio.rtc.video.BMVideoCanvas canvas);

    public abstract int setupRemoteVideo(com.evvilio.rtc.video.BMVideoCanvas canvas);

    public abstract int setPlayMediaPosition(int pos, int id);

    public abstract int getPlayMediaCurrentPosition(int id);

    public abstract int getPlayMediaTotalDuration(int id);

    public abstract int pausePlayMedia(boolean pause, int id);

    public abstract int mutePlayMedia(boolean mute, int id);

    public abstract int adjustRecordingSignalVolume(int volume);

    public abstract int adjustPlaybackSignalVolume(int volume);

    public abstract int adjustPlayMediaVolume(int volume, int id);

    public abstract int setEnableSpeakerphone(boolean enabled);

    public abstract int joinChannel(String channelName);

    public abstract int joinChannel(String channelName, String userId);

    public abstract int joinChannel(String channelName, String userId, boolean enableMic);

    public abstract int setJoinChannelUserId(String userId);

    public abstract int leaveChannel();

    public abstract int startLocalAudio();

    public abstract int stopLocalAudio();

    public abstract int startPreview();

    public abstract int stopPreview();

    public abstract int setMediaProfile(int audioProfile, int videoProfile);

    public abstract int setRemoteRenderMode(String uid, int mode);

    public abstract int setLocalRenderMode(int mode);

    public abstract android.view.SurfaceView createRenderView();

    public abstract void destroyRenderView(android.view.SurfaceView view);

    public abstract void enableNativeDebugLog(boolean enable);

    public abstract void setParameter(String key, String value);

    public abstract void setParameters(String options);

    /**
     * Set only inside the three synchronized factories, which lock on the class, so two threads
     * cannot both build it. It is typed as BMediaImpl so the factories can call reinitialize.
     */
    private static BMediaImpl instance;
}
