/*
 * Runs the SVGA jobs registered by SVGA_AppProxy.onCreate as a Weex page would: the SVGAModel
 * module's downloadUrls, and the SVGAView component's play, pause, resume and cancel. setUp
 * registers them, builds a page on a started Activity and serves generated SVGA files from a local
 * HttpServer, whose answer depends on the requested name. Results arrive on the main looper, so
 * tests either idle it for a fixed span or poll with waitFor, and they record what the page would
 * hear in Heard. Playback steps one frame every 1000 / fps ms of looper time.
 */
package com.raltaria.svga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.http.HttpResponseCache;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGAImageView;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Each SVGA job from SVGA_AppProxy.onCreate, called as a page calls it through the host, with
 * files served from this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SVGAJobsTest {

    /** What the page hears: the answers of a callback, or the types of the statechange events. */
    static final class Heard implements JSCallback {
        /**
         * Every payload in arrival order, whether it was delivered once or kept alive.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            got.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add(data);
        }

        List<String> types() {
            List<String> types = new ArrayList<>();
            for (Object event : got) {
                // Works only for statechange payloads, which are maps whose detail map carries the
                // event type.
                types.add((String) ((Map<?, ?>) ((Map<?, ?>) event).get("detail")).get("type"));
            }
            return types;
        }
    }

    private Application app;
    private WXSDKInstance page;
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Registers the module and component that the tests below use by name.
        new SVGA_AppProxy().onCreate(app);
        page = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            // Names starting with missing get a 404 with no body, which the download test expects
            // to surface as an error.
            if (name.startsWith("missing")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Names starting with long get an 8-frame file and all other names a 3-frame file,
            // both at 10 fps.
            byte[] body = svga(10, name.startsWith("long") ? 8 : 3);
            // A "chunked" file is sent without a content length.
            exchange.sendResponseHeaders(200, name.startsWith("chunked") ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** An SVGA 1.x file: a zip whose movie.spec gives fps and frames. */
    static byte[] svga(int fps, int frames) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"fps\":" + fps + ",\"frames\":" + frames + "}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each of up to 500 rounds sleeps 5 ms for worker threads and advances the main looper by
        // 20 ms for posted results. The wait is thus bounded at about 2.5 s of real time and 10 s
        // of looper time before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private WXComponent<?> view(Heard statechange) {
        WXComponent<?> view = page.createComponent("SVGAView");
        if (statechange != null) {
            page.addComponentEvent(view, "statechange", statechange);
        }
        return view;
    }

    private void play(WXComponent<?> view, Object... keysAndValues) {
        // Keys and values come in pairs, key first, and each key must be a String.
        JSONObject options = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            options.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        page.callComponent(view, "playAnimation", options);
    }

    @Test
    public void downloadsEachUrlIntoDownload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Heard answers = new Heard();
        // The urls go in as one comma-separated string, and each url gets its own answer, so two
        // answers are awaited.
        page.callModule("SVGAModel", "downloadUrls", url("a.svga") + "," + url("chunked.svga"), answers);
        waitFor(() -> answers.got.size() == 2);
        for (Object answer : answers.got) {
            JSONObject item = (JSONObject) answer;
            File file = new File(item.getString("filePath"));
            // Each file lands in the Download folder of external storage, named after the last
            // path segment of its url, and holds the full body even when it was sent chunked.
            assertEquals(new File(Environment.getExternalStorageDirectory(), "Download"), file.getParentFile());
            assertTrue(item.getString("url").endsWith("/" + file.getName()));
            assertEquals(svga(10, 3).length, Files.size(file.toPath()));
        }
    }

    @Test
    public void aFailedDownloadIsAnsweredWithItsError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Heard answers = new Heard();
        page.callModule("SVGAModel", "downloadUrls", url("missing.svga"), answers);
        waitFor(() -> answers.got.size() == 1);
        JSONObject answer = (JSONObject) answers.got.get(0);
        assertEquals(url("missing.svga"), answer.getString("url"));
        // A 404 ends with no filePath and an error naming FileNotFoundException, which
        // HttpURLConnection raises when the body of an error response is read.
        assertNull(answer.getString("filePath"));
        assertTrue(answer.getString("error").startsWith("java.io.FileNotFoundException"));
    }

    @Test
    public void downloadsNothingWithoutMountedStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Heard answers = new Heard();
        page.callModule("SVGAModel", "downloadUrls", url("a.svga"), answers);
        // No answer is expected at all, so the test waits a fixed 300 ms and runs the looper
        // instead of polling.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.got.isEmpty());
    }

    @Test
    public void playsAnHttpUrlThroughTheCache() throws Exception {
        // onCreate is expected to have installed an HTTP response cache, through which the url is
        // fetched.
        assertNotNull(HttpResponseCache.getInstalled());
        Heard statechange = new Heard();
        WXComponent<?> view = view(statechange);
        play(view, "filePath", url("a.svga"), "loopCount", 2, "clearsAfterStop", false);
        waitFor(() -> statechange.types().contains("onFinished"));
        // Trace with 3 frames and loopCount 2: frames 0, 1 and 2 step, the end of the first pass
        // gives onRepeat, the second pass steps again, and reaching the count gives onFinished.
        assertEquals(List.of("onStep", "onStep", "onStep", "onRepeat", "onStep", "onStep", "onStep", "onFinished"),
                statechange.types());
        // With clearsAfterStop false, the drawable stays on the view after finishing.
        assertNotNull(((SVGAImageView) view.getHostView()).getDrawable());
    }

    @Test
    public void playsAFilePathAndAnAssetName() throws Exception {
        File file = new File(app.getFilesDir(), "three.svga");
        Files.write(file.toPath(), svga(10, 3));
        Heard statechange = new Heard();
        WXComponent<?> view = view(statechange);
        // With no loopCount given, the file plays once.
        play(view, "filePath", file.getPath());
        waitFor(() -> statechange.types().contains("onFinished"));
        assertEquals(List.of("onStep", "onStep", "onStep", "onFinished"), statechange.types());
        // The third event is the last frame, frame 2 of 3, so its percentage is (2 + 1) / 3 = 1.0.
        Map<?, ?> last = (Map<?, ?>) ((Map<?, ?>) statechange.got.get(2)).get("detail");
        assertEquals(2, last.get("frame"));
        assertEquals(1.0, (Double) last.get("percentage"), 1e-9);
        // Left at its default, the view clears its drawable when playback is done.
        assertNull(((SVGAImageView) view.getHostView()).getDrawable());

        statechange.got.clear();
        // A bare name that is neither a url nor an existing file is also played, giving five
        // events in all.
        play(view, "filePath", "rainbow.svga");
        waitFor(() -> statechange.types().contains("onFinished"));
        assertEquals(5, statechange.types().size());
    }

    @Test
    public void aMissingFileGivesOnErrorAndNoEventGivesNothing() throws Exception {
        Heard statechange = new Heard();
        // A path with no file behind it gives a single onError and no steps.
        play(view(statechange), "filePath", new File(app.getFilesDir(), "none.svga").getPath());
        waitFor(() -> !statechange.got.isEmpty());
        assertEquals(List.of("onError"), statechange.types());

        Heard unheard = new Heard();
        WXComponent<?> quiet = view(unheard);
        // With the listener removed, the view is not animating after two seconds of looper time,
        // and nothing is heard.
        page.removeComponentEvent(quiet, "statechange");
        play(quiet, "filePath", "rainbow.svga");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(((SVGAImageView) quiet.getHostView()).isAnimating());
        assertTrue(unheard.got.isEmpty());
    }

    @Test
    public void pauseResumeAndCancel() throws Exception {
        Heard statechange = new Heard();
        WXComponent<?> view = view(statechange);
        SVGAImageView image = (SVGAImageView) view.getHostView();
        // loopCount 0 keeps the 8-frame, 10 fps file looping until it is cancelled, so each second
        // of looper time passes ten frames.
        play(view, "filePath", url("long.svga"), "loopCount", 0, "clearsAfterStop", true);
        waitFor(() -> statechange.types().size() >= 3);

        page.callComponent(view, "pauseAnimation");
        // onPause is heard at once, without idling the looper.
        assertEquals("onPause", statechange.types().get(statechange.got.size() - 1));
        int paused = statechange.got.size();
        // A whole second, ten frame times, passes while paused with no new events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused, statechange.got.size());

        page.callComponent(view, "resumeAnimation");
        // One second passes ten frames, more than the eight in a pass, so resuming also brings an
        // onRepeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(statechange.got.size() > paused);
        assertTrue(statechange.types().contains("onRepeat"));

        // After cancel nothing more is heard, and clearsAfterStop true has cleared the drawable.
        page.callComponent(view, "cancelAnimation");
        int cancelled = statechange.got.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(cancelled, statechange.got.size());
        assertFalse(image.isAnimating());
        assertNull(image.getDrawable());
    }
}
