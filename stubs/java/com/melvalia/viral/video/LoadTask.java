// Stand-in for the YouTube stream extractor library (not served here): load(url, ..) fetches the
// watch page of the video off the main thread and reads the streams it lists in its
// "ytStreams = [...]" script line (itag, ext, url) into a SparseArray keyed by itag, then calls
// onExtracted on the main thread unless cancelled. A failed fetch or a page without that line
// gives onExtracted(null, result). No YouTube service exists here: the watch page
// http://www.youtube.com/watch?v=<id> is served by the project's stub server.
package com.melvalia.viral.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LoadTask {

    private static final String TAG = "LoadTask";

    private static final String WATCH_PAGE = "http://www.youtube.com/watch?v=";

    private static final String STREAMS_MARKER = "ytStreams = ";

    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:[?&]v=|youtu\\.be/|/embed/|/v/)([A-Za-z0-9_-]+)");

    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    private Thread worker;

    public LoadTask(Context context) {
    }

    protected abstract void onExtracted(SparseArray<YouTubeStream> streams, ExtractionResult result);

    /**
     * @param parseDashManifest ignored: the watch pages served here carry no DASH manifest
     * @param includeWebM       whether webm streams are kept
     */
    public void load(String url, boolean parseDashManifest, final boolean includeWebM) {
        final String pageUrl = watchPageUrl(url);
        Log.i(TAG, "load " + pageUrl);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final SparseArray<YouTubeStream> streams = readStreams(pageUrl, includeWebM);
                final ExtractionResult result = new ExtractionResult(pageUrl,
                        streams != null && streams.size() > 0);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onExtracted(streams, result);
                        }
                    }
                });
            }
        }, TAG);
        worker.setDaemon(true);
        worker.start();
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (mayInterruptIfRunning && worker != null) {
            worker.interrupt();
        }
    }

    /** The watch page of the video the url names, or the url itself when it names no video id. */
    private static String watchPageUrl(String url) {
        Matcher matcher = VIDEO_ID.matcher(url == null ? "" : url);
        return matcher.find() ? WATCH_PAGE + matcher.group(1) : url;
    }

    private static SparseArray<YouTubeStream> readStreams(String pageUrl, boolean includeWebM) {
        try {
            String page = fetch(pageUrl);
            int start = page.indexOf(STREAMS_MARKER);
            if (start < 0) {
                Log.w(TAG, "no streams listed on " + pageUrl);
                return null;
            }
            // The tokener stops at the end of the array, so the rest of the line is not read.
            JSONArray list = (JSONArray) new JSONTokener(
                    page.substring(start + STREAMS_MARKER.length())).nextValue();
            SparseArray<YouTubeStream> streams = new SparseArray<YouTubeStream>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                VideoFormat format = new VideoFormat(item.getInt("itag"), item.optString("ext"));
                if (includeWebM || !"webm".equalsIgnoreCase(format.getExtension())) {
                    streams.put(format.getItag(), new YouTubeStream(format, item.optString("url")));
                }
            }
            Log.i(TAG, streams.size() + " streams on " + pageUrl);
            return streams;
        } catch (IOException | JSONException | RuntimeException e) {
            Log.w(TAG, "extraction failed for " + pageUrl, e);
            return null;
        }
    }

    private static String fetch(String pageUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + pageUrl);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
