// A plain stand-in for the SVGA player: it reads the file, steps frames, draws nothing.
// It reads an SVGA 1.x file: a zip archive whose "movie.spec" entry is JSON holding movie.fps and movie.frames.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);
        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        new Thread(() -> {
            try {
                decode(url.openConnection().getInputStream(), callback, true);
            } catch (Exception e) {
                decode(null, callback, true);
            }
        }).start();
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream) {
        decode(Objects.requireNonNull(inputStream, "inputStream"), callback, closeInputStream);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try {
            decode(context.getAssets().open(name), callback, true);
        } catch (Exception e) {
            decode(null, callback, true);
        }
    }

    private void decode(InputStream in, ParseCompletion callback, boolean close) {
        SVGAVideoEntity entity = null;
        try (InputStream closedAfter = close ? in : null) { // closes the stream at the end when asked
            // Read the whole stream first, so that a response cache sees the body to its end.
            entity = in == null ? null : parse(in.readAllBytes());
        } catch (Exception e) {
            entity = null;
        }
        SVGAVideoEntity result = entity;
        mainHandler.post(result != null ? () -> callback.onComplete(result) : callback::onError);
    }

    private static SVGAVideoEntity parse(byte[] bytes) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().equals("movie.spec")) {
                    String json = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    JSONObject movie = new JSONObject(json).getJSONObject("movie");
                    int fps = movie.getInt("fps");
                    int frames = movie.getInt("frames");
                    return fps < 1 || frames < 1 ? null : new SVGAVideoEntity(fps, frames);
                }
            }
        }
        return null;
    }
}
