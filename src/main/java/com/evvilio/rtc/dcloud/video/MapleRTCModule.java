/*
 * Registers as a Weex module the RTC calls that need no particular view: SDK set-up, channel and
 * media profiles, joining and leaving, audio, camera, media playback, publishing and event
 * listeners. Each JS method forwards its options and callback to the manager singleton, which the
 * component also uses, so calls from module and component act on one shared state. Where the
 * manager takes a view, this module passes null. checkPermission is the only method with its own
 * logic, opening RTCActivity to ask for camera and microphone access.
 */
package com.evvilio.rtc.dcloud.video;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class MapleRTCModule extends WXSDKEngine.DestroyableModule {

    @JSMethod(uiThread = true)
    public void initialize(JSONObject options, JSCallback callback) {
        // Distinct from the manager's init(application) run by the app proxy at start-up: this one
        // carries the page's options and answers through the callback.
        MapleRTCManager.getInstance().initialize(options, callback);
    }

    @JSMethod(uiThread = true)
    public void checkPermission() {
        // Starts RTCActivity from the page's context; the cast requires that context to be an
        // Activity. No callback is taken, so the page is not told whether access was granted; the
        // request is handled entirely by that activity.
        Intent intent = new Intent(mWXSDKInstance.getContext(), RTCActivity.class);
        ((Activity) (mWXSDKInstance.getContext())).startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void setChannelProfile(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setChannelProfile(options, callback);
    }

    @JSMethod(uiThread = true)
    public void setVideoConferenceProfile(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setVideoConferenceProfile(options, callback);
    }

    @JSMethod(uiThread = true)
    public void setAudioConferenceProfile(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setAudioConferenceProfile(options, callback);
    }

    @JSMethod(uiThread = true)
    public void setVideoLayout(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setVideoLayout(options, callback);
    }

    @JSMethod(uiThread = true)
    public void setMediaProfile(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setMediaProfile(options, callback);
    }

    @JSMethod(uiThread = true)
    public void joinChannel(JSONObject options, JSCallback callback) {
        // The user id can be supplied separately through setJoinChannelUserId; joinChannel itself
        // forwards only its options and callback.
        MapleRTCManager.getInstance().joinChannel(options, callback);
    }

    @JSMethod(uiThread = true)
    public void setParameter(JSONObject options) {
        // Takes no callback, so the page receives no result for the parameter it sets.
        MapleRTCManager.getInstance().setParameter(options);
    }

    @JSMethod(uiThread = true)
    public void leaveChannel(JSCallback callback) {
        // A null view means leaving from the module detaches no particular component view; the
        // component's leaveChannel passes its own host view.
        MapleRTCManager.getInstance().leaveChannel(callback, null);
    }

    @JSMethod(uiThread = true)
    public void setJoinChannelUserId(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setJoinChannelUserId(options, callback);
    }

    @JSMethod(uiThread = true)
    public void getSdkVersion(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().getSdkVersion(options, callback);
    }

    @JSMethod(uiThread = true)
    public void adjustPlaybackSignalVolume(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().adjustPlaybackSignalVolume(options, callback);
    }

    @JSMethod(uiThread = true)
    public void adjustRecordingSignalVolume(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().adjustRecordingSignalVolume(options, callback);
    }

    @JSMethod(uiThread = true)
    public void muteRemoteAudioStream(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().muteRemoteAudioStream(options, callback);
    }

    @JSMethod(uiThread = true)
    public void startLocalAudio(JSCallback callback) {
        // Local audio start and stop take only a callback; muting and volume calls also carry an
        // options object.
        MapleRTCManager.getInstance().startLocalAudio(callback);
    }

    @JSMethod(uiThread = true)
    public void stopLocalAudio(JSCallback callback) {
        MapleRTCManager.getInstance().stopLocalAudio(callback);
    }

    @JSMethod(uiThread = true)
    public void muteLocalAudioStream(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().muteLocalAudioStream(options, callback);
    }

    @JSMethod(uiThread = true)
    public void setEnableSpeakerphone(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setEnableSpeakerphone(options, callback);
    }

    @JSMethod(uiThread = true)
    public void enableAudioVolumeIndication(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().enableAudioVolumeIndication(options, callback);
    }

    @JSMethod(uiThread = true)
    public void startPreview(JSCallback callback) {
        // These video calls match the component's methods of the same name and reach the same
        // manager methods, so a page may call either.
        MapleRTCManager.getInstance().startPreview(callback);
    }

    @JSMethod(uiThread = true)
    public void stopPreview(JSCallback callback) {
        MapleRTCManager.getInstance().stopPreview(callback);
    }

    @JSMethod(uiThread = true)
    public void muteLocalVideoStream(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().muteLocalVideoStream(options, callback);
    }

    @JSMethod(uiThread = true)
    public void switchCamera(JSCallback callback) {
        MapleRTCManager.getInstance().switchCamera(callback);
    }

    @JSMethod(uiThread = true)
    public void setCameraTorchOn(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setCameraTorchOn(options, callback);
    }

    @JSMethod(uiThread = true)
    public void enableBeautify(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().enableBeautify(options, callback);
    }

    @JSMethod(uiThread = true)
    public void setBeautifyLevel(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setBeautifyLevel(options, callback);
    }

    @JSMethod(uiThread = true)
    public void enableFrontOutputMirror(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().enableFrontOutputMirror(options, callback);
    }

    @JSMethod(uiThread = true)
    public void startPlayMedia(JSONObject options, JSCallback callback) {
        // With a null view, media started from the module is not tied to any component; the
        // component's version passes its host view.
        MapleRTCManager.getInstance().startPlayMedia(options, callback, null);
    }

    @JSMethod(uiThread = true)
    public void stopPlayMedia(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().stopPlayMedia(options, callback, null);
    }

    @JSMethod(uiThread = true)
    public void mutePlayMedia(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().mutePlayMedia(options, callback);
    }

    @JSMethod(uiThread = true)
    public void pausePlayMedia(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().pausePlayMedia(options, callback);
    }

    @JSMethod(uiThread = true)
    public void adjustPlayMediaVolume(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().adjustPlayMediaVolume(options, callback);
    }

    @JSMethod(uiThread = true)
    public void setPlayMediaPosition(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setPlayMediaPosition(options, callback);
    }

    @JSMethod(uiThread = true)
    public void getPlayMediaTotalDuration(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().getPlayMediaTotalDuration(options, callback);
    }

    @JSMethod(uiThread = true)
    public void getPlayMediaCurrentPosition(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().getPlayMediaCurrentPosition(options, callback);
    }


    @JSMethod(uiThread = true)
    public void startPublish(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().startPublish(options, callback);
    }

    @JSMethod(uiThread = true)
    public void stopPublish(JSCallback callback) {
        MapleRTCManager.getInstance().stopPublish(callback);
    }

    @JSMethod(uiThread = true)
    public void switchLocalVideoStream(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().switchLocalVideoStream(options, callback);
    }

    @JSMethod(uiThread = true)
    public void addEventListen(JSONObject options, JSCallback callback) {
        // The JS name addEventListen maps to the manager's addEventListener, and the callback
        // given here is handed to the manager along with the options.
        MapleRTCManager.getInstance().addEventListener(options, callback);
    }

    @JSMethod(uiThread = true)
    public void removeEventListen(JSONObject options) {
        // Removal takes only options; removeAllEventListens clears every registration at once
        // through the manager.
        MapleRTCManager.getInstance().removeEventListener(options);
    }

    @JSMethod(uiThread = true)
    public void removeAllEventListens() {
        MapleRTCManager.getInstance().removeAllEventListeners();
    }


    /**
     * 生命周期方法-当页面销毁之前被调用
     */
    @Override
    public void destroy() {

    }
}
