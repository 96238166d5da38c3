package com.evvilio.rtc;

public abstract class IBMediaEventHandler {
    public void onError(int err) {
        // Override methods you're interested
    }

    public void onWarning(int warn) {
        // Override methods you're interested
    }

    public void onJoinChannelSuccess(String channel, String uid) {
        // Override methods you're interested
    }

    public void onJoinChannelFailed(int reason) {
        // Override methods you're interested
    }

    public void onLeaveChannel(int code) {
        // Override methods you're interested
    }

    public void onUserOfflineNotice(java.util.List<String> list) {
        // Override methods you're interested
    }

    public void onUserJoinedNotice(java.util.List<String> list) {
        // Override methods you're interested
    }



    /**
     * 用户音量回调.
     *
     * @param uid    用户的uid
     * @param volume 音量大小
     */
    public void onAudioVolumeIndication(String uid, int volume) {
        // Override methods you're interested
    }

    public void onConnectionLost() {
        // Override methods you're interested
    }

    public void onMediaStart(int type, String url) {
        // Override methods you're interested
    }

    public void onMediaStop(int type, String url) {
        // Override methods you're interested
    }

    public void onForceKickOutChannel(int reason) {
        // Override methods you're interested
    }


    /**
     * 首帧尺寸变化回调
     */
    public void onFirstRemoteVideoFrameSizeChanged(String uid, int width, int height) {
        // Override methods you're interested
    }


    public void onLocalVideoSourceChanged(int oldId, int newId) {
        // Override methods you're interested
    }


    public void onLivePublishStatus(int status) {
        // Override methods you're interested
    }

    public void onLivePlayStatus(int status) {
        // Override methods you're interested
    }

    //-----------callback---------------
    public void onPermissionDenied() {
        // Override methods you're interested
    }

    public void onPermissionGranted() {
        // Override methods you're interested
    }
    //-----------callback---------------
}
