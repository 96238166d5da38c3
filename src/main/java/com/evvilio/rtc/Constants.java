package com.evvilio.rtc;

public class Constants {
    public static final boolean KCRTU_VIDEO_BUILD = true;


    public static final int AUDIO_PROFILE_VOICE_STANDARD = 1;
    public static final int AUDIO_PROFILE_VOICE_HIGH_QUALITY = 2;
    public static final int AUDIO_PROFILE_MUSIC_STANDARD = 3;
    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY = 4;

    public static final int AUDIO_CONFERENCE_PROFILE_NORMAL = 1;
    public static final int AUDIO_CONFERENCE_PROFILE_SFU = 2;
    public static final int AUDIO_CONFERENCE_PROFILE_MCU = 3;


    public static final int VIDEO_PROFILE_240P = 20;
    public static final int VIDEO_PROFILE_360P = 30;
    public static final int VIDEO_PROFILE_480P = 40;

    public static final int VIDEO_CONFERENCE_PROFILE_NORMAL = 1;
    public static final int VIDEO_CONFERENCE_PROFILE_SFU = 2;
    public static final int VIDEO_CONFERENCE_PROFILE_MCU = 3;


    public static final int CHANNEL_PROFILE_VOICE_ONLY = 0;
    public static final int CHANNEL_PROFILE_VOICE_VIDEO = 1;
    public static final int CHANNEL_PROFILE_LIVE_VIDEO = 2;
    public static final int CHANNEL_PROFILE_LIVE_LOOK = 3;


    //success
    public static final int KC_StatusOk = 200;

    // join channel
    public static final int KC_JoinChannelFailed = 4000;//Join channel fail

    // signal server
    public static final int KC_LoginSignalServerFailed = 4001;// Login signal server failed
    public static final int KC_ReConnectSignalServerFailed = 4002;// Reconnect signal server failed

    //live server
    public static final int KC_ConnectMediaServerFailed = 4003;//Connect media server failed
    public static final int KC_LoginLiveChannelFailed = 4004;//Login channel fail

    public static final int KC_AppIdInvalid = 4005; // Invalid AppId
    public static final int KC_HttpRequestFailed = 4006; // http request failed

    public static final int KC_DEVICE_NO_PERMISSION = 4007; // no device permission

    //leave
    public static final int KC_LeaveChannelFailed = 4100; // Leave channel fail


    public static final int KC_KickedOutReLogin = 4200; // (Kickout) 在另一处登陆
    public static final int KC_KickedOutTimeOut = 4201; // (Kickout) 超时
    public static final int KC_KickedOutLiveChannelClose = 4202; // (Kickout) 直播频道退出
}
