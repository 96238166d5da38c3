/*
 * Exposes the RTC video surface to Weex pages as a component whose host view is a full-size frame
 * layout, and forwards per-view JS calls to the shared manager singleton. Calls that bind video,
 * start or stop media playback, set z-order or leave the channel pass that host view, so the
 * manager can attach or detach rendering in it; the rest pass only options and callback. The uid
 * prop records which remote user this view shows, and enableRemoteVideo later reads it to build
 * its options.
 */
package com.evvilio.rtc.dcloud.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class MapleRTCComponent extends WXComponent<MapleRTCVideoView> {

    MapleRTCVideoView view = null;

    /**
     * Remote user bound to this view by the uid prop; it stays null until that prop is applied,
     * and is read by enableRemoteVideo and getViewBindedUid.
     */
    private String userId;

    public MapleRTCComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public MapleRTCVideoView initComponentHostView(Context context) {
        // Built once per component by Weex; MATCH_PARENT on both axes makes the video fill
        // whatever area the page lays out for the component.
        view = new MapleRTCVideoView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Weex calls this when the page sets the uid attribute; storing the id does not bind any video
     * by itself.
     */
    @WXComponentProp(name = "uid")
    public void setUid(String uid) {
        this.userId = uid;
    }

    /**
     * Weex prop handler that builds one options object and drives the manager in two steps. With
     * true it first sets up remote video in the host view and then unmutes; with false it first
     * mutes and then sets up again with enabled false, so the two calls run in opposite order. No
     * callback is passed, so the page gets no result.
     */
    @WXComponentProp(name = "enableRemoteVideo")
    public void enableRemoteVideo(boolean enable) {
        if (enable) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("enabled", true);
            // If the uid prop has not been applied before this one, userId is null in these
            // options.
            jsonObject.put("userId", userId);
            jsonObject.put("muted", false);
            MapleRTCManager.getInstance().setupRemoteVideo(jsonObject, null, getHostView());
            MapleRTCManager.getInstance().muteRemoteVideoStream(jsonObject, null);
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("enabled", false);
            jsonObject.put("userId", userId);
            jsonObject.put("muted", true);
            MapleRTCManager.getInstance().muteRemoteVideoStream(jsonObject, null);
            MapleRTCManager.getInstance().setupRemoteVideo(jsonObject, null, getHostView());
        }
    }

    /**
     * Answers with an object holding only userId, which is null before uid is set; nothing is sent
     * when no callback is given.
     */
    @JSMethod
    public void getViewBindedUid(JSCallback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        if (callback != null)
            callback.invoke(jsonObject);
    }


    @JSMethod(uiThread = true)
    public void setupLocalVideo(JSONObject options, JSCallback callback) {
        // Passing getHostView() makes the manager render local video into this component's frame
        // layout rather than any other view.
        MapleRTCManager.getInstance().setupLocalVideo(options, callback, getHostView());
    }

    @JSMethod(uiThread = true)
    public void setupRemoteVideo(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setupRemoteVideo(options, callback, getHostView());
    }

    @JSMethod()
    public void setZOrderOnTop(JSONObject options, JSCallback callback) {
        // Like the video set-up calls, this hands the host view over, so the z-order change
        // applies to this component's surface.
        MapleRTCManager.getInstance().setZOrderOnTop(options, callback, getHostView());
    }

    @JSMethod(uiThread = true)
    public void switchCamera(JSCallback callback) {
        // Camera, torch and preview controls act on the local camera through the manager and take
        // no view.
        MapleRTCManager.getInstance().switchCamera(callback);
    }

    @JSMethod(uiThread = true)
    public void setCameraTorchOn(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setCameraTorchOn(options, callback);
    }

    @JSMethod()
    public void startPreview(JSCallback callback) {
        MapleRTCManager.getInstance().startPreview(callback);
    }

    @JSMethod()
    public void stopPreview(JSCallback callback) {
        MapleRTCManager.getInstance().stopPreview(callback);
    }

    @JSMethod()
    public void muteLocalVideoStream(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().muteLocalVideoStream(options, callback);
    }

    @JSMethod()
    public void muteRemoteVideoStream(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().muteRemoteVideoStream(options, callback);
    }

    @JSMethod()
    public void muteRemoteVideoStream2(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().muteRemoteVideoStream2(options, callback);
    }

    @JSMethod()
    public void enableBeautify(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().enableBeautify(options, callback);
    }

    @JSMethod()
    public void setBeautifyLevel(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().setBeautifyLevel(options, callback);
    }

    @JSMethod()
    public void enableFrontOutputMirror(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().enableFrontOutputMirror(options, callback);
    }

    @JSMethod(uiThread = true)
    public void startPlayMedia(JSONObject options, JSCallback callback) {
        // The component hands over its own view here, whereas the module's startPlayMedia and
        // stopPlayMedia pass null.
        MapleRTCManager.getInstance().startPlayMedia(options, callback, getHostView());
    }

    @JSMethod(uiThread = true)
    public void stopPlayMedia(JSONObject options, JSCallback callback) {
        MapleRTCManager.getInstance().stopPlayMedia(options, callback, getHostView());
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
    public void leaveChannel(JSCallback callback) {
        // Leaving from the component gives the manager this host view; the module's leaveChannel
        // passes null instead.
        MapleRTCManager.getInstance().leaveChannel(callback, getHostView());
    }

    @JSMethod(uiThread = true)
    public void startPublish(JSONObject options, JSCallback callback) {
        // Publishing calls are the same as the module's and reach the same manager methods, so
        // either entry point can be used.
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

    /**
     * These lifecycle overrides only delegate to WXComponent; no manager call is made here on
     * resume, pause or destroy.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }
}
