/*
 * Weex component that shows an SVGA animation in an SVGAImageView and forwards its playback state
 * to JavaScript. initComponentHostView wires the view's callback so that pause, finish, repeat and
 * per-frame step each become a statechange event whose detail.type names the cause, and fireError
 * does the same for load failures. Those events are sent only while hasStatechangeEvent is true,
 * and addEvent and removeEvent keep that flag matched to the page's listener. playAnimation loads
 * a file from a URL, a disk path or the app assets and starts it once decoded. The pause, resume
 * and cancel methods act on the same host view.
 */
package com.raltaria.svga;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;

public class SVGAView  extends WXComponent<SVGAImageView>  {

    /**
     * Changed only by addEvent and removeEvent; while it is false, every state event built below
     * is dropped.
     */
    private boolean hasStatechangeEvent = false;

    public SVGAView(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public SVGAView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected SVGAImageView initComponentHostView(Context context) {
        SVGAImageView imageView = new SVGAImageView(context);

        // Every handler sends params holding a nested detail object, so the page reads the cause
        // from detail.type.
        imageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("type", "onPause");
                    JSONObject params = new JSONObject();
                    params.put("detail", detail);
                    if (hasStatechangeEvent) {
                        fireEvent("statechange", params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("type", "onFinished");
                    JSONObject params = new JSONObject();
                    params.put("detail", detail);
                    if (hasStatechangeEvent) {
                        fireEvent("statechange", params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRepeat() {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("type", "onRepeat");
                    JSONObject params = new JSONObject();
                    params.put("detail", detail);
                    if (hasStatechangeEvent) {
                        fireEvent("statechange", params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
                // Step events add the frame and percentage that the player reports for the current
                // position.
                JSONObject detail = new JSONObject();
                try {
                    detail.put("type", "onStep");
                    detail.put("frame", frame);
                    detail.put("percentage", percentage);
                    JSONObject params = new JSONObject();
                    params.put("detail", detail);
                    if (hasStatechangeEvent) {
                        fireEvent("statechange", params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return imageView;
    }

    //动画状态监听
    @Override
    public void addEvent(String event) {
        super.addEvent(event);

        // Other event names go only to the base class, and only statechange sets the flag.
        if(event.equals("statechange")){
            hasStatechangeEvent = true;
        }
    }

    @Override
    public void removeEvent(String event) {
        super.removeEvent(event);
        if(event.equals("statechange")){
            hasStatechangeEvent = false;
        }
    }

    /*动画播放*/
    @JSMethod(uiThread = true)
    public void playAnimation(JSONObject object) {
        String filePath = "";
        // Playback defaults to a single loop when loopCount is absent. An empty filePath leaves
        // the view configured but loads nothing and fires no error.
        int count = 1;

        if (object.containsKey("filePath")) {
            filePath = object.getString("filePath");
        }
        if (object.containsKey("loopCount")) {
            count = object.getIntValue("loopCount");
        }
        getHostView().setLoops(count);
        // Forward fill mode is set on every call, so the last frame stays on screen when playback
        // ends.
        getHostView().setFillMode(SVGAImageView.FillMode.Forward);

        // clearsAfterStop is applied only when given, so otherwise the view keeps whatever an
        // earlier call set.
        if (object.containsKey("clearsAfterStop")) {
            Boolean clearsAfterStop = object.getBoolean("clearsAfterStop");
            getHostView().setClearsAfterStop(clearsAfterStop);
        }

        // Any path starting with http, including https, is fetched from the network. A parse
        // failure and a malformed URL both end in fireError.
        if (filePath.startsWith("http")) {

            //使用缓存
            SVGAParser parser = new SVGAParser(getContext());
            try {
                parser.decodeFromURL(new URL(filePath), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        getHostView().setImageDrawable(drawable);
                        getHostView().startAnimation();
                    }

                    @Override
                    public void onError() {
                        fireError();
                    }
                });
            } catch (Exception e) {
                fireError();
            }
        } else if (filePath != null && filePath.length() > 0) { //完整路径，解析磁盘，大于1个/表示文件路径
            // A path that splits into more than one part counts as a disk file: /sdcard/a.svga
            // gives 3 parts and anim/a.svga gives 2. A bare a.svga gives 1 part and goes to
            // assets.
            if (filePath.split("/").length > 1) {
                SVGAParser parser = new SVGAParser(getContext());
                FileInputStream inputStream = null;
                try {
                    // A missing file is reported at once, and the method returns before any parser
                    // call.
                    inputStream = new FileInputStream(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fireError();
                    return;
                }
                // Decoded with an empty cache key. On success the new drawable replaces any
                // current one, and playback uses the loop count set above.
                parser.decodeFromInputStream(inputStream, "", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        getHostView().setImageDrawable(drawable);
                        getHostView().startAnimation();
                    }

                    @Override
                    public void onError() {
                        fireError();
                    }
                }, true);

            } else {
                //文件名，解析包内资源
                SVGAParser parser = new SVGAParser(getContext());
                // The bare name is looked up in the app's assets folder.
                parser.decodeFromAssets(filePath, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        getHostView().setImageDrawable(drawable);
                        getHostView().startAnimation();
                    }

                    @Override
                    public void onError() {
                        fireError();
                    }
                });
            }
        }
    }

    /**
     * Uses the same statechange shape as the player callbacks with type onError, and does not
     * include the cause of the failure.
     */
    private void fireError() {
        JSONObject detail = new JSONObject();
        detail.put("type", "onError");
        JSONObject params = new JSONObject();
        params.put("detail", detail);
        if (hasStatechangeEvent) {
            fireEvent("statechange", params);
        }
    }

    /*暂停动画*/
    @JSMethod(uiThread = true)
    public void pauseAnimation() {
        getHostView().pauseAnimation();
    }

    /*继续动画*/
    @JSMethod(uiThread = true)
    public void resumeAnimation() {
        // Resuming uses startAnimation, the same call that begins playback after decoding.
        getHostView().startAnimation();
    }

    /*取消动画*/
    @JSMethod(uiThread = true)
    public void cancelAnimation() {
        // Whether the last frame stays visible after this call follows the clearsAfterStop value
        // set on the view.
        getHostView().stopAnimation();
    }
}
