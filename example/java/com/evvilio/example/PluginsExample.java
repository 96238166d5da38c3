/*
 * Runs the host's side of a uni-app under Robolectric, with both plugins loaded and one page
 * driving them. The application start goes first: each plugin's app proxy gets the Application
 * before any page exists. The test then fakes what a phone supplies: granted camera and microphone
 * permissions, a single front camera, and a zipped SVGA file. One page then calls module methods,
 * component methods and an event, and every call and every answer is printed. The two call helpers
 * print the call, dispatch it with or without options, and idle the main looper so each answer
 * prints under its own call.
 */
package com.evvilio.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.evvilio.rtc.dcloud.video.MapleRTCAppProxy;
import com.raltaria.svga.SVGA_AppProxy;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * The uni-app host's part, through the host stand-in, under Robolectric: the application start
 * that loads both plugins, then one page that calls them and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {

    /** Prints what a page hears through a callback. */
    static JSCallback print(String name) {
        // Every answer, whether a one-off result or a kept-alive event, is printed with the name
        // it was created with.
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("  <- " + name + ": " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Kept-alive answers, which carry events, print the same way as one-off answers.
                invoke(data);
            }
        };
    }

    /**
     * Options arrive as JSON text and are parsed only when present; a null value picks the
     * callModule overload without options.
     */
    static void call(WXSDKInstance page, String module, String method, String options) {
        System.out.println(module + "." + method + (options == null ? "" : " " + options));
        if (options == null) {
            page.callModule(module, method, print(method));
        } else {
            page.callModule(module, method, JSONObject.parseObject(options), print(method));
        }
        // Runs whatever the call left queued on the main looper, so its answers print before the
        // next call is printed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same as the module helper, but for a component created on the page, named by its class in
     * the printout.
     */
    static void call(WXSDKInstance page, WXComponent<?> view, String method, JSONObject options) {
        System.out.println(view.getClass().getSimpleName() + "." + method + (options == null ? "" : " " + options));
        if (options == null) {
            page.callComponent(view, method, print(method));
        } else {
            page.callComponent(view, method, options, print(method));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // The application start: the host hands the Application to each plugin's AppHookProxy.
        Application app = RuntimeEnvironment.getApplication();
        // Both proxies see the same Application, and this comes before the page is created, as at
        // the host's application start.
        new MapleRTCAppProxy().onCreate(app);
        new SVGA_AppProxy().onCreate(app);

        // What the phone supplies: granted permissions, a front camera, a file to play.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is the only camera and faces front.
        ShadowCamera.addCameraInfo(0, front);
        File svga = new File(app.getFilesDir(), "hello.svga");
        // The SVGA file is a zip holding a single movie.spec entry, written to the app's files
        // directory.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(svga))) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            // The spec asks for 10 fps and 3 frames, so the whole movie lasts 0.3 s.
            zip.write("{\"ver\":\"1.1.0\",\"movie\":{\"fps\":10,\"frames\":3}}".getBytes("UTF-8"));
        }

        // One page.
        WXSDKInstance page = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        call(page, "LM-mapleRTC", "initialize", "{\"appId\":\"demo\"}");
        // The listener is added before joinChannel so the join event has a callback to reach,
        // printed under the listener's name rather than the method name.
        System.out.println("LM-mapleRTC.addEventListen {\"name\":\"joinChannelSuccessListener\"}");
        page.callModule("LM-mapleRTC", "addEventListen", JSONObject.parseObject("{\"name\":\"joinChannelSuccessListener\"}"),
                print("joinChannelSuccessListener"));
        call(page, "LM-mapleRTC", "joinChannel", "{\"channelId\":\"room1\",\"userId\":\"u1\"}");

        WXComponent<?> video = page.createComponent("LM-mapleRTCView");
        // setupLocalVideo puts a render view into the component's frame, and the next line's
        // startPreview feeds it from the camera.
        call(page, video, "setupLocalVideo", JSONObject.parseObject("{\"enabled\":true}"));
        call(page, video, "startPreview", null);
        // The host view is a ViewGroup frame, and its first child is the render view that
        // setupLocalVideo added.
        System.out.println("  the view's frame holds " + ((android.view.ViewGroup) video.getHostView()).getChildAt(0));

        WXComponent<?> animation = page.createComponent("SVGAView");
        // The animation reports its progress only through this statechange event, since
        // playAnimation below takes no callback.
        page.addComponentEvent(animation, "statechange", print("statechange"));
        System.out.println("SVGAView.playAnimation {\"filePath\":\"" + svga + "\"}");
        page.callComponent(animation, "playAnimation", JSONObject.parseObject("{\"filePath\":\"" + svga + "\"}"));
        // Advancing the main looper clock by one second covers the 0.3 s movie, so its state
        // changes can be reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        call(page, "LM-mapleRTC", "leaveChannel", null);
        // The page is destroyed only after the channel has been left.
        page.destroy();
    }
}
