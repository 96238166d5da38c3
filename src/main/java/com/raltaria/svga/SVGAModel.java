/*
 * Downloads a comma-separated list of URLs into the Download folder on external storage and
 * reports each finished or failed file to one Weex JavaScript callback. downloadUrls starts a
 * background thread per URL through downloadFile. Each thread streams the response body to disk
 * and posts its results through mainHandler, so the callback always runs on the main looper. The
 * callback is shared by all URLs and kept alive, so it can receive several objects, with url and
 * filePath on success or url and error on failure, in whatever order the threads finish.
 */
package com.raltaria.svga;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class SVGAModel extends WXSDKEngine.DestroyableModule {

    /**
     * Bound to the main looper, so every task posted from a download thread runs on the main
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @JSMethod
    public void downloadUrls(String urls, JSCallback callback) {
        // The string is split on commas without trimming, and each entry is downloaded in parallel
        // on its own thread.
        List<String> items = Arrays.asList(urls.split(","));
        for (String url : items) {
            downloadFile(url, callback);
        }

    }

    private void downloadFile(final String url, final JSCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Without mounted external storage the thread ends quietly, and the callback
                    // hears nothing for this URL.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return;
                    }

                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The connect timeout is in milliseconds, so this is 50 seconds; no read
                    // timeout is set.
                    conn.setConnectTimeout(50 * 1000);
                    Log.e("TAG","conn" + conn.getInputStream());
                    InputStream inputStream = conn.getInputStream();

                    createSDDir("Download");
                    // The file is named after the text past the last slash, e.g. a URL ending in
                    // files/intro.svga saves as Download/intro.svga, so two URLs with the same
                    // last segment write the same file.
                    final File file = new File(Environment.getExternalStorageDirectory().
                            getCanonicalFile() + "/Download/" + url.substring(url.lastIndexOf("/") + 1));
                    FileOutputStream fos = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];

                    int len = 0;
                    long downloadLength = 0;
                    int fileLength = conn.getContentLength();
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        downloadLength += len;
                        //每次循环都获得当前的进度。
                        final int progress = (int) (downloadLength * 100.0 / fileLength);
                        // A task is posted for every chunk, but only the chunk whose running total
                        // equals the content length reports success. For 2048 expected bytes,
                        // progress is 50 after 1024 and nothing is sent; after 2048 it is 100.
                        // When the length is -1, progress is negative and this branch never fires.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (progress == 100) {
                                    JSONObject item = new JSONObject();
                                    try {
                                        item.put("url", url);
                                        item.put("filePath", file.toString());
                                        if (callback != null) {
                                            callback.invokeAndKeepAlive(item);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });

                    }
                    fos.close();
                    inputStream.close();
                    // Without a content length, the file is whole once the stream ends.
                    if (fileLength < 0) {
                        final JSONObject item = new JSONObject();
                        item.put("url", url);
                        item.put("filePath", file.toString());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.invokeAndKeepAlive(item);
                                }
                            }
                        });
                    }

                } catch (final Exception e) {
                    // Any exception, from URL parsing through writing, is reported on the main
                    // thread with the exception text under error in place of filePath.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject item = new JSONObject();
                            item.put("url", url);
                            item.put("error", e.toString());
                            if (callback != null) {
                                callback.invokeAndKeepAlive(item);
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }


        }.start();
    }

    /**
     * Makes a single directory level under the external storage root. The mkdir result is ignored,
     * so an existing directory is fine and the File is returned either way.
     */
    public File createSDDir(String dir) {
        File dirFile = new File(Environment.getExternalStorageDirectory(), dir);
        dirFile.mkdir();
        return dirFile;
    }

    /**
     * No resources are released here; download threads that have already started keep running.
     */
    @Override
    public void destroy() {

    }
}
