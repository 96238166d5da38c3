/*
 * Bridges a JavaScript front end to the BMediaKit real-time audio and video engine through one
 * shared instance. Calls arrive as a JSONObject of options plus a JSCallback. Each call reads its
 * keys, maps string choices to Constants values, forwards the request to the engine, and replies
 * with a status object. The engine reports events through mRtcEventHandler, which builds JSON
 * payloads and fans them out to the callbacks registered per event name in mEventMap. The local,
 * remote and media-playback SurfaceViews are created here, attached to a caller-supplied
 * FrameLayout, and tracked in fields and maps so that later calls can replace, restack or remove
 * them.
 */
package com.evvilio.rtc.dcloud.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvilio.rtc.BMediaKit;
import com.evvilio.rtc.Constants;
import com.evvilio.rtc.IBMediaEventHandler;
import com.evvilio.rtc.video.BMVideoCanvas;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapleRTCManager {

    private static final String MODULE_NAME = "mapleRTC";
    /**
     * Key that initialize reads from its options to get the application id passed to
     * BMediaKit.create.
     */
    private static final String APPID = "appId";
    private static MapleRTCManager instance;

    /**
     * Lazily creates the single shared manager; the second null check inside the class lock keeps
     * two threads that both saw null from each building their own instance.
     */
    public static MapleRTCManager getInstance() {
        if (instance == null) {
            synchronized (MapleRTCManager.class) {
                if (instance == null) {
                    instance = new MapleRTCManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by init and handed to BMediaKit.create, so init has to run before initialize or
     * getBMediaKit can create the engine.
     */
    private Context mContext = null;
    /**
     * Stays null until initialize or getBMediaKit runs with a non-empty appId; nearly every bridge
     * method checks it and either replies with a failure status or skips the reply when it is
     * null.
     */
    private BMediaKit mBMEngine;
    /**
     * Starts empty, so getBMediaKit creates nothing until initialize has stored an id from the
     * options.
     */
    private String appId = "";
    /**
     * Local user id, set by setJoinChannelUserId or joinChannel; it is the uid in the local and
     * media-playback canvases and the key of the local view in mSurfaceViewMap.
     */
    private String ownUid;
    /**
     * Event name to every callback registered for it; filled by addEventListener and read by
     * dispatchEvent, and initialize replaces it with an empty map.
     */
    private Map<String, List<JSCallback>> mEventMap;
    /**
     * Remote user id to the SurfaceView rendering that user's video; setupRemoteVideo keeps it
     * current, and cleanSurfaceViews detaches every entry and clears it.
     */
    private Map<String, SurfaceView> mRemoteSurfaceViewMap;

    /**
     * View currently rendering the local camera, or null when none is attached to the layout.
     */
    private SurfaceView localSurfaceView;
    /**
     * Every rendered user, keyed by uid, both the local view under ownUid and each remote view, so
     * setZOrderOnTop can restack any of them by id.
     */
    private Map<String, SurfaceView> mSurfaceViewMap;

    /**
     * View for media-file playback; startPlayMedia replaces it, and stopPlayMedia and
     * cleanSurfaceViews detach it and set it back to null.
     */
    private SurfaceView mediaSurfaceView;
    /**
     * Stores only the context; no engine is created here.
     */
    public void init(Context context){
        this.mContext = context;
    }

    /**
     * Returns the engine, creating it on first use when an appId is known; with an empty or null
     * appId it returns null and callers must handle that.
     */
    public BMediaKit getBMediaKit() {
        if ((null == mBMEngine) && (null != appId) && (appId.length() > 0)) {
            mBMEngine = BMediaKit.create(mContext, appId, mRtcEventHandler);
        }
        return mBMEngine;
    }
    /**
     * 媒体事件
     */
    private final IBMediaEventHandler mRtcEventHandler = new IBMediaEventHandler()
    {

        // Each engine callback follows the same pattern: copy the arguments into a fresh
        // JSONObject under fixed keys, then pass it to dispatchEvent under a fixed listener name.
        // Only callbacks registered under exactly that name receive the payload. This one reports
        // channelId and uid after a successful join.
        @Override
        public void onJoinChannelSuccess(String channel, String uid) {
            JSONObject data = new JSONObject();
            try {
                data.put("channelId", channel);
                data.put("uid", uid);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("joinChannelSuccessListener", data);
        }

        @Override
        public void onJoinChannelFailed(int error) {
            JSONObject data = new JSONObject();
            try {
                // The engine's integer error code is forwarded unchanged under "reason".
                data.put("reason", error);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("joinChannelFailedListener", data);
        }

        @Override
        public void onConnectionLost() {
            // No fields are reported, so listeners receive a null payload instead of an empty
            // object.
            dispatchEvent("connectionLostListener", null);
        }

        @Override
        public void onLeaveChannel(int reason) {
            JSONObject data = new JSONObject();
            try {
                data.put("reason", reason);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("leaveChannelListener", data);
        }

        @Override
        public void onForceKickOutChannel(int reason) {
            JSONObject data = new JSONObject();
            try {
                data.put("reason", reason);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("forceKickOutChannelListener", data);
        }

        @Override
        public void onFirstRemoteVideoFrameSizeChanged(String uid, int width, int height) {
            JSONObject data = new JSONObject();
            try {
                data.put("uid", uid);
                data.put("width", width);
                data.put("height", height);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("firstRemoteVideoFrameSizeChangedListener", data);
        }

        @Override
        public void onAudioVolumeIndication(String audioInfo, int totalVolume) {
            JSONObject data = new JSONObject();
            try {
                data.put("totalVolume", totalVolume);
                // The per-speaker volume information arrives as a string and is forwarded
                // untouched; only totalVolume is numeric.
                data.put("volumeInfo", audioInfo);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("audioVolumeIndicationListener", data);
        }

        @Override
        public void onUserJoinedNotice(List<String> userIds) {
            // convert only retypes the id list so it fits the JSONArray constructor; the listener
            // receives the ids under "uids" as an array.
            JSONArray array = new JSONArray(convert(userIds));
            JSONObject data = new JSONObject();
            try {
                data.put("uids", array);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("userJoinedNoticeListener", data);
        }

        @Override
        public void onUserOfflineNotice(List<String> userIds) {
            JSONArray array = new JSONArray(convert(userIds));
            JSONObject data = new JSONObject();
            try {
                data.put("uids", array);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("userOfflineNoticeListener", data);
        }

        @Override
        public void onMediaStop(int mediaIndex, String fileName) {
            JSONObject data = new JSONObject();
            try {
                // The file name is reported as "path" and the player slot as "index", the same
                // names startPlayMedia and stopPlayMedia take, so a listener can match the stop to
                // its player.
                data.put("path", fileName);
                data.put("index", mediaIndex);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("mediaStopListener", data);
        }

        @Override
        public void onWarning(int warn) {
            JSONObject data = new JSONObject();
            try {
                data.put("warn", warn);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("warningListener", data);
        }

        @Override
        public void onError(int err) {
            JSONObject data = new JSONObject();
            try {
                data.put("error", err);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("errorListener", data);
        }

        @Override
        public void onLivePlayStatus(int status) {
            JSONObject data = new JSONObject();
            try {
                data.put("status", status);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("livePlayListener", data);
        }

        @Override
        public void onLivePublishStatus(int status) {
            JSONObject data = new JSONObject();
            try {
                data.put("status", status);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("livePublishListener", data);
        }

        @Override
        public void onLocalVideoSourceChanged(int type, int status) {
            JSONObject data = new JSONObject();
            try {
                data.put("type", type);
                data.put("status", status);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            dispatchEvent("localVideoSourceChangedListener", data);
        }
    };
    /**
     * 初始化SDK
     * @param options
     *            初始化的可选项，包含 appId。
     * @param callback
     */
    public void initialize(JSONObject options, JSCallback callback){
        // Fresh maps are created on every call, so calling initialize again drops all registered
        // listeners and all tracked view references, even views still attached to a layout.
        mEventMap = new HashMap<>();
        mRemoteSurfaceViewMap = new HashMap<>();
        mSurfaceViewMap = new HashMap<String, SurfaceView>();

        appId = options.getString(APPID);
        if ((null != appId) && (appId.length() > 0)) {
            // The engine is created here only when the options carry a non-empty appId; otherwise
            // any engine from an earlier call is kept.
            mBMEngine = BMediaKit.create(mContext, appId, mRtcEventHandler);
        }

        // A reply is sent only when an engine exists, and it always reports status true; when no
        // engine could be made the caller receives no reply at all.
        if (null != mBMEngine){
            sendCallback(callback, 1, true);
        }
    }

    /**
     *  设置频道模式的场景配置
     * @param options 频道模式 profile (voiceOnly | voiceAndVideo | liveLook | liveVideo)
     */
    public void setChannelProfile(JSONObject options, JSCallback callback) {
        // The profile string must match one of the CHANNEL_PROFILE_* names exactly, case included;
        // for example "liveLook" maps to Constants.CHANNEL_PROFILE_LIVE_LOOK, while an unknown
        // name replies with status false and never reaches the engine.
        String profile = options.getString("profile");
        int type;
        if(profile.equals(CHANNEL_PROFILE_VOICE_ONLY)){
            type = Constants.CHANNEL_PROFILE_VOICE_ONLY;
        }else if(profile.equals(CHANNEL_PROFILE_VOICE_VIDEO)){
            type = Constants.CHANNEL_PROFILE_VOICE_VIDEO;
        }else if(profile.equals(CHANNEL_PROFILE_LIVE_LOOK)){
            type = Constants.CHANNEL_PROFILE_LIVE_LOOK;
        }else if(profile.equals(CHANNEL_PROFILE_LIVE_VIDEO)){
            type = Constants.CHANNEL_PROFILE_LIVE_VIDEO;
        }else{
            //掉接口异常回调
            sendCallback(callback, 0, true);
            return;
        }

        // Stays 0 when there is no engine, which sendCallback turns into status false; otherwise
        // the engine's return value decides, with only 1 meaning true.
        int result = 0;
        if(mBMEngine != null){
            result = mBMEngine.setChannelProfile(type);
        }
        sendCallback(callback, result, true);
    }

    /**
     *  设置视频会议的场景配置
     * @param options 视频会议的场景配置 profile (normal | sfu | mcu)
     */
    public void setVideoConferenceProfile(JSONObject options, JSCallback callback) {
        // Accepts "normal", "sfu" or "mcu"; any other string replies with status false before the
        // engine is touched.
        String profile = options.getString("profile");
        int type;
        if(profile.equals(VIDEO_CONFERENCE_PROFILE_NORMAL)){
            type = Constants.VIDEO_CONFERENCE_PROFILE_NORMAL;
        }else if(profile.equals(VIDEO_CONFERENCE_PROFILE_SFU)){
            type = Constants.VIDEO_CONFERENCE_PROFILE_SFU;
        }else if(profile.equals(VIDEO_CONFERENCE_PROFILE_MCU)){
            type = Constants.VIDEO_CONFERENCE_PROFILE_MCU;
        }else{
            //掉接口异常回调
            sendCallback(callback, 0, true);
            return;
        }

        int result = 0;
        if(mBMEngine != null){
            result = mBMEngine.setVideoConferenceProfile(type);
        }
        sendCallback(callback, result, true);
    }

    /**
     *  设置音频会议的场景配置
     * @param options 音频会议的场景配置 profile (normal | sfu | mcu)
     */
    public void setAudioConferenceProfile(JSONObject options, JSCallback callback){
        // Takes the same three strings as the video conference profile, matched through the
        // VIDEO_CONFERENCE_PROFILE_* names, and maps them to the AUDIO_CONFERENCE_PROFILE_* values
        // instead.
        String profile = options.getString("profile");
        int type;
        if(profile.equals(VIDEO_CONFERENCE_PROFILE_NORMAL)){
            type = Constants.AUDIO_CONFERENCE_PROFILE_NORMAL;
        }else if(profile.equals(VIDEO_CONFERENCE_PROFILE_SFU)){
            type = Constants.AUDIO_CONFERENCE_PROFILE_SFU;
        }else if(profile.equals(VIDEO_CONFERENCE_PROFILE_MCU)){
            type = Constants.AUDIO_CONFERENCE_PROFILE_MCU;
        }else{
            //掉接口异常回调
            sendCallback(callback, 0, true);
            return;
        }
        int result = 0;
        if(mBMEngine != null){
            result = mBMEngine.setAudioConferenceProfile(type);
        }
        sendCallback(callback, result, true);
    }

    /**
     *  设置视频布局模式
     * @param options 视频布局模式 value，取值 1-6
     */
    public void setVideoLayout(JSONObject options, JSCallback callback){
        // A missing "value" key reads as 0, which falls outside 1 to 6.
        int value = options.getIntValue("value");
        // The range check is inclusive: 0 or 7 replies with status false at once, while 3 is
        // forwarded to the engine and its return value decides the status.
        if(value < 1 || value >6){
            sendCallback(callback, 0, true);
            return;
        }else{
            int result = 0;
            if(mBMEngine != null){
                result = mBMEngine.setVideoLayout(value);
            }
            sendCallback(callback, result, true);
        }
    }

    /**
     *  设置媒体质量
     * @param options 音频质量 (voiceStandard | voiceHighQuality | musicStandard | musicHighQuality)
     * 视频质量 (240P | 360P | 480P )
     * 两者都无法识别时回调失败
     */
    public void setMediaProfile(JSONObject options, JSCallback callback){
        String audioProfile = options.getString("audioProfile");
        String videoProfile = options.getString("videoProfile");

        // -1 marks an unrecognized or missing choice and is what the engine receives for that half
        // of the profile.
        int audio = -1;
        if(AUDIO_PROFILE_VOICE_STANDARD.equals(audioProfile)){
            audio = Constants.AUDIO_PROFILE_VOICE_STANDARD;
        }else if(AUDIO_PROFILE_VOICE_HIGH_QUALITY.equals(audioProfile)){
            audio = Constants.AUDIO_PROFILE_VOICE_HIGH_QUALITY;
        }else if(AUDIO_PROFILE_MUSIC_STANDARD.equals(audioProfile)){
            audio = Constants.AUDIO_PROFILE_MUSIC_STANDARD;
        }else if(AUDIO_PROFILE_MUSIC_HIGH_QUALITY.equals(audioProfile)){
            audio = Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY;
        }

        int video = -1;
        if(VIDEO_PROFILE_240P.equals(videoProfile)){
            video = Constants.VIDEO_PROFILE_240P;
        }else if(VIDEO_PROFILE_360P.equals(videoProfile)){
            video = Constants.VIDEO_PROFILE_360P;
        }else if(VIDEO_PROFILE_480P.equals(videoProfile)){
            video = Constants.VIDEO_PROFILE_480P;
        }
        // Only when both halves are unrecognized does the call fail early. For example,
        // audioProfile "musicStandard" with no videoProfile calls
        // setMediaProfile(AUDIO_PROFILE_MUSIC_STANDARD, -1), while two unknown strings reply with
        // status false.
        if(audio == -1 && video == -1){
            sendCallback(callback, 0, true);
            return;
        }else{
            int result = 0;
            if(mBMEngine != null){
                result = mBMEngine.setMediaProfile(audio, video);
            }
            sendCallback(callback, result, true);
        }
    }

    /**
     *  设置 SDK 参数
     * @param options options中包含key和value，二者都不能为空
     */
    public void setParameter(JSONObject options) {
        // Takes no callback; an empty or missing key or value returns silently, and the engine's
        // return value is ignored.
        String key = options.getString("key");
        String value = options.getString("value");
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        if (mBMEngine != null) {
            mBMEngine.setParameter(key,value);
        }
    }

    /**
     *  自定义的uid
     * @param options userId (不能为空)
     */
    public void setJoinChannelUserId(JSONObject options, JSCallback callback) {
        // ownUid is overwritten before validation, so an empty userId still replaces the stored
        // id, and the method then returns without replying.
        ownUid = options.getString("userId");
        if (TextUtils.isEmpty(ownUid))
            return;
        if (mBMEngine != null) {
            int ret = mBMEngine.setJoinChannelUserId(ownUid);
            sendCallback(callback, ret, true);
        }
    }

    /**
     *  加入音视频通话
     * @param options channelId，userId，enableMic
     * channelId：会议房间号
     * userId：自定义的userId
     * enableMic：进入频道时是否开启麦克风。默认 true
     */
    public void joinChannel(JSONObject options, JSCallback callback){
        String roomId = options.getString("channelId");
        String userId = options.getString("userId");
        // enableMic defaults to true when the key is absent.
        boolean enableMic = true;
        if(options.containsKey("enableMic")) {
            enableMic = options.getBoolean("enableMic");
        }
        // Both ids are required; an empty one replies with status false, and ownUid is updated
        // only after this check passes.
        if(TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)){
            sendCallback(callback, 0, true);
            return;
        }
        ownUid = userId;
        int result = 0;
        if(mBMEngine != null){
            result = mBMEngine.joinChannel(roomId,ownUid,enableMic);
        }
        sendCallback(callback, result, true);
    }

    /**
     *  离开当前的音视频通话，并清理相关View
     */
    public void leaveChannel(JSCallback callback, FrameLayout mainLayout) {
        // With no engine this returns without a reply or view cleanup; otherwise the views are
        // removed only when a layout is supplied.
        if(mBMEngine != null){
            int result = mBMEngine.leaveChannel();
            if (mainLayout != null){
                cleanSurfaceViews(mainLayout);
            }
            sendCallback(callback, result, true);
        }
    }

    public void getSdkVersion(JSONObject options,JSCallback callback) {
        if (mBMEngine != null){
            // The version is a static engine query, but it is still only sent when an engine
            // instance exists; the reply carries the raw number under "version", not a status.
            int ver = BMediaKit.getSdkVersion();
            sendVersionCallback(callback, ver, true);
        }
    }

    /**
     *  调节播放音量的设置
     */
    public void adjustPlaybackSignalVolume(JSONObject options,JSCallback callback) {
        // A missing "volume" key reads as 0 and is passed to the engine as is; no range is checked
        // here.
        int volume = options.getIntValue("volume");
        if(mBMEngine != null){
            int result =  mBMEngine.adjustPlaybackSignalVolume(volume);
            sendCallback(callback, result, true);
        }
    }

    /**
     *  调节录音音量的接口
     */
    public void adjustRecordingSignalVolume(JSONObject options, JSCallback callback){
        int volume = options.getIntValue("volume");
        if(mBMEngine != null){
            int result =  mBMEngine.adjustRecordingSignalVolume(volume);
            sendCallback(callback, result, true);
        }
    }

    /**
     * 禁掉/恢复 播放某个用户的音频流。
     */
    public void muteRemoteAudioStream(JSONObject options, JSCallback callback) {
        String uid = options.getString("userId");
        // A missing "muted" key reads as false, so the call unmutes.
        boolean mute = options.getBooleanValue("muted");
        if(mBMEngine != null){
            int result = mBMEngine.muteRemoteAudioStream(uid, mute);
            sendCallback(callback, result, true);
        }
    }


    /**
     * startLocalAudio 开启本地音频采集。
     */
    public void startLocalAudio(JSCallback callback) {
        if(mBMEngine != null){
            int result =  mBMEngine.startLocalAudio();
            sendCallback(callback, result, true);
        }
    }

    /**
     * stopLocalAudio 停止本地音频采集。
     */
    public void stopLocalAudio(JSCallback callback) {
        if(mBMEngine != null){
            int result =  mBMEngine.stopLocalAudio();
            sendCallback(callback, result, true);
        }
    }

    /**
     *  muteLocalAudioStream 禁掉/恢复 本地的音频直播。
     */
    public void muteLocalAudioStream(JSONObject options, JSCallback callback) {
        // Same default as the remote mute: without "muted" the local audio stream is unmuted.
        boolean mute = options.getBooleanValue("muted");
        if(mBMEngine != null){
            int result = mBMEngine.muteLocalAudioStream(mute);
            sendCallback(callback, result, true);
        }
    }

    /**
     * setEnableSpeakerphone 扬声器的变更接口。
     */
    public void setEnableSpeakerphone(JSONObject options, JSCallback callback) {
        boolean enable = options.getBooleanValue("enabled");
        if(mBMEngine != null){
            int result = mBMEngine.setEnableSpeakerphone(enable);
            sendCallback(callback, result, true);
        }
    }

    /**
     *  enableAudioVolumeIndication 设置发言人音量信息的回调。
     *  @param options interval 音量回调的间隔时间
     *
     * 回调函数参考onAudioVolumeIndication
     */
    public void enableAudioVolumeIndication(JSONObject options, JSCallback callback){
        // The interval is passed through unchecked; volume readings then arrive as
        // audioVolumeIndicationListener events, not through this callback.
        int interval = options.getIntValue("interval");
        if(mBMEngine != null){
            int result = mBMEngine.enableAudioVolumeIndication(interval);
            sendCallback(callback, result, true);
        }
    }

    /**
     * 清理拉流和推流的相关View
     * @param mainLayout
     */
    private void cleanSurfaceViews(FrameLayout mainLayout) {
        // Detaches every view this manager created from the given layout and forgets them. The
        // engine's canvas bindings are not reset here, only the views and tracking state.
        if (localSurfaceView != null) {
            mainLayout.removeView(localSurfaceView);
            localSurfaceView = null;
        }

        if (mediaSurfaceView != null) {
            mainLayout.removeView(mediaSurfaceView);
            mediaSurfaceView = null;
        }

        // The remote views are detached one by one before the map is cleared; clearing first would
        // lose the references needed to remove them from the layout.
        for (Map.Entry<String, SurfaceView> entry: mRemoteSurfaceViewMap.entrySet()) {
            final SurfaceView surfaceView = entry.getValue();
            if (null != surfaceView) {
                mainLayout.removeView(surfaceView);
            }
        }
        mRemoteSurfaceViewMap.clear();
        // mSurfaceViewMap also holds the local view under ownUid, so clearing it here matches
        // setting localSurfaceView to null above.
        mSurfaceViewMap.clear();
    }

    /**
     *  setupLocalVideo
     * @param options enabled：true 打开本地视频，false 关闭本地视频
     *  设置打开本地的视频渲染
     */
    public void setupLocalVideo(JSONObject options, JSCallback callback, FrameLayout mainLayout) {
        // Without an engine there is no view to create, so the call returns without replying.
        if(mBMEngine == null){
            return;
        }
        // A missing "enabled" key reads as false and takes the close branch.
        boolean isOpen = options.getBooleanValue("enabled");
        int resultInt = 0;
        if(isOpen){
            // When opening while a local view already exists, the old view is detached and the
            // engine is first bound to a null view, so it stops drawing into a surface that is
            // leaving the layout.
            if(localSurfaceView != null){
                mainLayout.removeView(localSurfaceView);
                mBMEngine.setupLocalVideo(new BMVideoCanvas(null, BMVideoCanvas.RENDER_MODE_HIDDEN, ownUid));
            }
            // The view comes from the engine, is stacked as a media overlay above ordinary
            // surfaces with a translucent format, and fills the layout.
            localSurfaceView = mBMEngine.createRenderView();
            localSurfaceView.setZOrderMediaOverlay(true);
            //窗口透明
            localSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            mainLayout.addView(localSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            resultInt = mBMEngine.setupLocalVideo(new BMVideoCanvas(localSurfaceView, BMVideoCanvas.RENDER_MODE_HIDDEN, ownUid));
            // The view is also registered under the current ownUid so setZOrderOnTop can find it;
            // if ownUid changes later, the entry stays under the old id.
            mSurfaceViewMap.put(ownUid, localSurfaceView);
            sendCallback(callback, resultInt, true);
        }else{
            // Closing when no local view exists does nothing and sends no reply.
            if(localSurfaceView != null){
                mainLayout.removeView(localSurfaceView);
                resultInt = mBMEngine.setupLocalVideo(new BMVideoCanvas(null, BMVideoCanvas.RENDER_MODE_HIDDEN, ownUid));
                mSurfaceViewMap.remove(ownUid);
                localSurfaceView = null;
                sendCallback(callback, resultInt, true);
            }
        }
    }

    /**
     *  setupRemoteVideo
     * @param options enabled：true 打开远端视频，false 关闭远端视频；userId：远端的用户id
     *
     * 设置/关闭远端的会议视频
     */
    public void setupRemoteVideo(JSONObject options, JSCallback callback, FrameLayout mainLayout) {
        if(mBMEngine == null){
            return;
        }
        boolean isOpen = options.getBooleanValue("enabled");
        String userId = options.getString("userId");

        int resultInt = 0;
        // Opening needs a userId. When userId is missing with enabled true, the close branch runs,
        // finds nothing for a null key, and sends no reply.
        if((isOpen && userId != null)){
            SurfaceView surfaceView = mRemoteSurfaceViewMap.get(userId);
            // An existing view for the same user is unbound and dropped first, so a second open
            // for one user replaces the view instead of stacking two.
            if(null != surfaceView){
                mainLayout.removeView(surfaceView);
                mBMEngine.setupRemoteVideo(new BMVideoCanvas(null, BMVideoCanvas.RENDER_MODE_HIDDEN, userId));
                mRemoteSurfaceViewMap.remove(userId);
            }
            SurfaceView remoteSurfaceView = mBMEngine.createRenderView();
            remoteSurfaceView.setZOrderMediaOverlay(true);
            //窗口透明
            remoteSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            mainLayout.addView(remoteSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The engine return value for the new binding is the reported status; the view is
            // tracked in both maps whatever that value is.
            resultInt = mBMEngine.setupRemoteVideo(new BMVideoCanvas(remoteSurfaceView, BMVideoCanvas.RENDER_MODE_HIDDEN, userId));
            mRemoteSurfaceViewMap.put(userId, remoteSurfaceView);
            mSurfaceViewMap.put(userId, remoteSurfaceView);
            sendCallback(callback, resultInt, true);
        }else{
            // Closing an unknown user is a no-op with no reply; a known user's view is detached,
            // the engine binding reset to null, and both map entries removed.
            SurfaceView surfaceView = mRemoteSurfaceViewMap.get(userId);
            if(null != surfaceView){
                mainLayout.removeView(surfaceView);
                resultInt = mBMEngine.setupRemoteVideo(new BMVideoCanvas(null, BMVideoCanvas.RENDER_MODE_HIDDEN, userId));
                mRemoteSurfaceViewMap.remove(userId);
                mSurfaceViewMap.remove(userId);
                sendCallback(callback, resultInt, true);
            }
        }
    }

    /**
     *  setZOrderOnTop
     * @param options uid 要叠在上面的视频的uid ； enabled：true 是，false 否
     * 设置任意的视频向上叠加。
     */
    public void setZOrderOnTop(JSONObject options, JSCallback callback, FrameLayout mainLayout){
        String topViewUid = options.getString("uid");
        // Looks up both local and remote views; an unknown uid leaves the layout untouched and
        // sends no reply.
        SurfaceView topSurfaceView = mSurfaceViewMap.get(topViewUid);

        boolean isOpen = options.getBooleanValue("enabled");
        if(null != topSurfaceView){
            // The view is detached and re-added because a SurfaceView's stacking flags are applied
            // when it is attached; re-adding also puts it last among the layout's children.
            mainLayout.removeView(topSurfaceView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            topSurfaceView.setZOrderOnTop(isOpen);
            topSurfaceView.setZOrderMediaOverlay(isOpen);
            mainLayout.addView(topSurfaceView, params);
            // The reply is always status true when the view was found; no engine call is involved.
            sendCallback(callback, 1, true);
        }
    }

    /**
     *  startPreview 开始本地视频预览
     */
    public void startPreview(JSCallback callback) {
        if(mBMEngine != null){
            int result = mBMEngine.startPreview();
            sendCallback(callback, result, true);
        }
    }

    /**
     * stopPreview 停止本地视频预览。
     */
    public void stopPreview(JSCallback callback) {
        if(mBMEngine != null){
            int result = mBMEngine.stopPreview();
            sendCallback(callback, result, true);
        }
    }

    /**
     *   muteLocalVideoStream 禁掉/恢复 本地视频流
     * @param options muted （true，false）
     */
    public void muteLocalVideoStream(JSONObject options, JSCallback callback) {
        boolean muted = options.getBooleanValue("muted");
        if(mBMEngine != null){
            int result = mBMEngine.muteLocalVideoStream(muted);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   前置摄像头和后置摄像头的切换接口
     */
    public void switchCamera(JSCallback callback) {
        if(mBMEngine != null){
            int result = mBMEngine.switchCamera();
            sendCallback(callback, result, true);
        }
    }

    /**
     *   setCameraTorchOn 打开/关闭闪光灯
     * @param options enabled：true 表示打开，false表示关闭闪光灯。
     */
    public void setCameraTorchOn(JSONObject options, JSCallback callback) {
        boolean isOpen = options.getBooleanValue("enabled");
        if(mBMEngine != null){
            int result = mBMEngine.enableCameraTorchOn(isOpen);
            sendCallback(callback, result, true);
        }
    }

    /**
     *  禁掉/恢复 播放某个用户的视频流。
     * @param options userId 特定的用户id，muted 禁掉/恢复
     */
    public void muteRemoteVideoStream(JSONObject options, JSCallback callback){
        String strUserId = options.getString("userId");
        boolean muted = options.getBooleanValue("muted");
        if(mBMEngine != null){
            // The engine takes the mute flag first and the user id second, the reverse of the
            // remote audio mute call.
            int result = mBMEngine.muteRemoteVideoStream(muted,strUserId);
            sendCallback(callback, result, true);
        }
    }

    /**
     *  禁掉/恢复 播放某个用户的第二路视频流。
     * @param options userId 特定的用户id，muted 禁掉/恢复
     */
    public void muteRemoteVideoStream2(JSONObject options, JSCallback callback){
        String strUserId = options.getString("userId");
        boolean muted = options.getBooleanValue("muted");
        if(mBMEngine != null){
            int result = mBMEngine.muteRemoteVideoStream2(muted,strUserId);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   美颜
     * @param options enabled：true打开美颜，false关闭美颜
     */
    public void enableBeautify(JSONObject options, JSCallback callback){
        boolean isOpen = options.getBooleanValue("enabled");
        if(mBMEngine != null){
            int result = mBMEngine.enableBeautify(isOpen);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   设置美颜等级
     * @param options level：美颜等级
     */
    public void setBeautifyLevel(JSONObject options, JSCallback callback){
        // The JSON number is read as a double and narrowed to float; a missing "level" becomes 0.
        float level = (float) options.getDoubleValue("level");
        if(mBMEngine != null){
            int result = mBMEngine.setBeautifyLevel(level);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   enableFrontOutputMirror 设置摄像头的输出是否镜像
     * @param options enabled：true打开，false关闭
     */
    public void enableFrontOutputMirror(JSONObject options, JSCallback callback){
        boolean isOpen = options.getBooleanValue("enabled");
        if(mBMEngine != null){
            int result = mBMEngine.enableFrontOutputMirror(isOpen);
            sendCallback(callback, result, true);
        }
    }


    /**
     *   发起推流。推给rtmp服务器
     * @param options rtmpUrl：推流的rtmp服务器地址
     */
    public void startPublish(JSONObject options, JSCallback callback){
        // The URL is forwarded without validation; a missing key passes null to the engine.
        String rtmpUrl = options.getString("rtmpUrl");
        if(mBMEngine != null){
            int result = mBMEngine.startPublish(rtmpUrl);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   stopPublish 停止推流
     */
    public void stopPublish(JSCallback callback){
        if(mBMEngine != null){
            int result = mBMEngine.stopPublish();
            sendCallback(callback, result, true);
        }
    }

    /**
     *   切换推送的本地的视频流类型
     * @param options type 具体的类型
     */
    public void switchLocalVideoStream(JSONObject options,JSCallback callback){
        int type = options.getIntValue("type");
        if(mBMEngine != null){
            int result = mBMEngine.switchLocalVideoStream(type);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   startPlayMedia 播放媒体文件的接口
     * @param options path： 播放的媒体文件的路径
     * type： 媒体的类型
     * cycle、index：传给播放接口的参数，index 不大于0时使用 -1
     *
     * @param mainLayout 播放媒体文件的view窗口，如不需要view窗口，设置为null
     */
    public void startPlayMedia(JSONObject options, JSCallback callback, FrameLayout mainLayout) {
        String path = options.getString("path");
        int type = options.getIntValue("type");
        // Missing "type", "cycle" or "index" keys read as 0 and are forwarded as 0, except index,
        // which is normalized next.
        int count = options.getIntValue("cycle");
        int index = options.getIntValue("index");
        // Any index of 0 or below, including a missing key, becomes -1; for example an index of 2
        // stays 2 and -5 becomes -1.
        index = index <= 0 ? -1 : index;
        if(mBMEngine == null){
            return;
        }

        // With a layout, any previous media view is detached and a fresh render view is attached,
        // so only one media view exists at a time.
        if(mainLayout != null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            if((null != mediaSurfaceView)){
                mainLayout.removeView(mediaSurfaceView);
                mediaSurfaceView = null;
            }

            mediaSurfaceView = mBMEngine.createRenderView();
            mediaSurfaceView.setZOrderMediaOverlay(true);
            //窗口透明
            mediaSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            mainLayout.addView(mediaSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }else{
            // Without a layout the old media view is detached from whatever parent holds it, and
            // playback is started with a null canvas.
            if((null != mediaSurfaceView) && (null != mediaSurfaceView.getParent())){
                ((ViewGroup) mediaSurfaceView.getParent()).removeView(mediaSurfaceView);
            }
            mediaSurfaceView = null;
        }

        // The canvas uses ownUid as its uid, and the engine's return value becomes the reply
        // status.
        int result = mBMEngine.startPlayMedia(path, type, count,mediaSurfaceView != null ? new BMVideoCanvas(mediaSurfaceView, BMVideoCanvas.RENDER_MODE_HIDDEN, ownUid) : null, index);
        sendCallback(callback, result, true);
    }

    /**
     *   stopPlayMedia 停止播放媒体文件
     * @param options index：用于区分不同的播放器对象
     * @param mainLayout 之前的窗口
     */
    public void stopPlayMedia(JSONObject options, JSCallback callback, FrameLayout mainLayout){
        // The same index normalization as startPlayMedia, so a call with no index targets the same
        // -1 player that a play with no index used.
        int index = options.getIntValue("index");
        index = index <= 0 ? -1 : index;

        if(mBMEngine != null){
            int result = mBMEngine.stopPlayMedia(index);
            // The media reference is dropped even when no layout is given, so a view still
            // attached to a layout can only be removed later through its parent.
            if(mediaSurfaceView != null && (null != mainLayout)){
                mainLayout.removeView(mediaSurfaceView);
            }
            mediaSurfaceView = null;
            sendCallback(callback, result, true);
        }
    }

    /**
     *   禁止/恢复音频的播放
     * @param options muted 取值true 禁止 ；取值false 恢复
     * index：用于区分不同的播放器对象
     */
    public void mutePlayMedia(JSONObject options, JSCallback callback){
        // Mute, pause, volume and position for media playback share the index rule: 0 or below, or
        // missing, means -1.
        boolean mute = options.getBooleanValue("muted");
        int index = options.getIntValue("index");
        index = index <= 0 ? -1 : index;

        if(mBMEngine != null){
            int result = mBMEngine.mutePlayMedia(mute,index);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   暂停/恢复 播放媒体源
     * @param options paused: 取值true 暂停 ；取值false 恢复
     * index：用于区分不同的播放器对象
     */
    public void pausePlayMedia(JSONObject options, JSCallback callback){
        boolean pause = options.getBooleanValue("paused");
        int index = options.getIntValue("index");
        index = index <= 0 ? -1 : index;

        if(mBMEngine != null){
            int result = mBMEngine.pausePlayMedia(pause,index);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   设置媒体源播放的音量
     * @param options volume 音量的大小
     * index：用于区分不同的播放器对象
     */
    public void adjustPlayMediaVolume(JSONObject options, JSCallback callback){
        int volume = options.getIntValue("volume");
        int index = options.getIntValue("index");
        index = index <= 0 ? -1 : index;

        if(mBMEngine != null){
            int result = mBMEngine.adjustPlayMediaVolume(volume,index);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   setPlayMediaPosition 控制媒体源播放的进度
     * @param options position: 播放的位置
     * index：用于区分不同的播放器对象
     */
    public void setPlayMediaPosition(JSONObject options, JSCallback callback){
        int position = options.getIntValue("position");
        int index = options.getIntValue("index");
        index = index <= 0 ? -1 : index;

        if(mBMEngine != null){
            int result = mBMEngine.setPlayMediaPosition(position,index);
            sendCallback(callback, result, true);
        }
    }

    /**
     *   获取当前正在播放的媒体源的播放总长度
     * @param options index：用于区分不同的播放器对象
     *  @param callback: 回调 duration: 媒体文件的播放时长
     */
    public void getPlayMediaTotalDuration(JSONObject options, JSCallback callback){
        int index = options.getIntValue("index");
        index = index <= 0 ? -1 : index;

        if(mBMEngine != null){
            // The engine's integer is sent as "duration" directly, not as a status, and the reply
            // goes straight to callback.invoke.
            int result = mBMEngine.getPlayMediaTotalDuration(index);
            JSONObject data = new JSONObject();
            try {
                data.put("duration", result);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            if(callback != null){
                callback.invoke(data);
            }
        }
    }


    /**
     *   getPlayMediaCurrentPosition 获取当前正在播放的媒体源的当前播放位置
     * @param options index：用于区分不同的播放器对象
     *  @param callback: 回调 position   当前的播放位置
     */
    public void getPlayMediaCurrentPosition(JSONObject options, JSCallback callback){
        int index = options.getIntValue("index");
        index = index <= 0 ? -1 : index;

        if(mBMEngine != null){
            // As with the duration, the raw position integer from the engine is the reply, under
            // "position".
            int result = mBMEngine.getPlayMediaCurrentPosition(index);
            JSONObject data = new JSONObject();
            try {
                data.put("position", result);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            if(callback != null){
                callback.invoke(data);
            }
        }
    }

    /**
     * Only a status of exactly 1 becomes true; 0, negative or any other engine code becomes false.
     * Every call site in this class passes keepAlive true, which selects invoke, so each reply is
     * delivered once.
     */
    private static void sendCallback(JSCallback callback, int status, boolean keepAlive){
        JSONObject data = new JSONObject();
        try {
            data.put("status", status == 1);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        if(callback != null){
            if(keepAlive){
                callback.invoke(data);
            }else{
                callback.invokeAndKeepAlive(data);
            }
        }
    }

    /**
     * Same delivery rule as sendCallback, but the number is sent unchanged under "version".
     */
    private static void sendVersionCallback(JSCallback callback, int version, boolean keepAlive){
        JSONObject data = new JSONObject();
        try {
            data.put("version", version);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        if(callback != null){
            if(keepAlive){
                callback.invoke(data);
            }else{
                callback.invokeAndKeepAlive(data);
            }
        }
    }

    /**
     * 添加事件监听。
     * @param options name: 事件名称
     */
    public void addEventListener(JSONObject options, JSCallback callback){
        // Listeners are keyed by the exact event name used in mRtcEventHandler, such as
        // "errorListener"; an empty name is ignored.
        String name = options.getString("name");

        if (TextUtils.isEmpty(name))
            return;
        List<JSCallback> callbacks = mEventMap.get(name);
        if (callbacks == null) {
            callbacks = new ArrayList<JSCallback>();
            mEventMap.put(name, callbacks);
        }
        // No duplicate check: adding the same callback twice makes it fire twice per event.
        callbacks.add(callback);
    }

    /**
     * 删除事件监听。
     * @param options name: 事件名称
     */
    public void removeEventListener(JSONObject options) {
        String name = options.getString("name");

        if (TextUtils.isEmpty(name))
            return;
        // Removes every callback registered under the name at once; a single callback cannot be
        // removed alone.
        mEventMap.remove(name);
    }

    /**
     * 删除所有事件监听。
     */
    public void removeAllEventListeners() {
        // Clears every event name; engine events still arrive but find no listeners.
        mEventMap.clear();
    }



    /**
     * Events with no registered listeners are dropped silently.
     */
    private void dispatchEvent(String eventName, JSONObject result) {
        final List<JSCallback> callbacks = mEventMap.get(eventName);
        if (callbacks == null) {
            return;
        }

        for (final JSCallback jsCallback : callbacks) {
            // invokeAndKeepAlive is used here so the same listener can receive repeated events,
            // unlike the one-shot replies sent by sendCallback.
            jsCallback.invokeAndKeepAlive(result);
        }
    }

    // 原样返回同一个列表，仅改变其泛型类型
    private static List<Object> convert(List list) {
        return list;
    }

    //常量名准备
    public  static final String CHANNEL_PROFILE_VOICE_ONLY = "voiceOnly";
    public  static final String CHANNEL_PROFILE_VOICE_VIDEO = "voiceAndVideo";
    public  static final String CHANNEL_PROFILE_LIVE_LOOK = "liveLook";
    public  static final String CHANNEL_PROFILE_LIVE_VIDEO = "liveVideo";

    /**
     * Used by both setVideoConferenceProfile and setAudioConferenceProfile to recognize the
     * "normal", "sfu" and "mcu" choices.
     */
    public  static final String VIDEO_CONFERENCE_PROFILE_NORMAL = "normal";
    public  static final String VIDEO_CONFERENCE_PROFILE_SFU = "sfu";
    public  static final String VIDEO_CONFERENCE_PROFILE_MCU = "mcu";

    /**
     * Names accepted for the audio half of setMediaProfile.
     */
    public  static final String AUDIO_PROFILE_VOICE_STANDARD = "voiceStandard";
    public  static final String AUDIO_PROFILE_VOICE_HIGH_QUALITY = "voiceHighQuality";
    public  static final String AUDIO_PROFILE_MUSIC_STANDARD = "musicStandard";
    public  static final String AUDIO_PROFILE_MUSIC_HIGH_QUALITY = "musicHighQuality";

    /**
     * Names accepted for the video half of setMediaProfile; matching is exact, so "240p" in lower
     * case is not recognized.
     */
    public  static final String VIDEO_PROFILE_240P = "240P";
    public  static final String VIDEO_PROFILE_360P = "360P";
    public  static final String VIDEO_PROFILE_480P = "480P";
}
