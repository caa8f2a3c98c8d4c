/*
 * Sends app GET requests with OkHttp and hands results to an HttpCallback. requestRemote adds
 * shared device and app fields to the caller's parameters, builds a URL-encoded query string, logs
 * an analytics event with the elapsed time, and passes the decoded body to HttpResponse.parse.
 * requestJson fetches a URL unchanged and wraps its body as a JSONObject. Both enqueue the call,
 * so the callback runs later on an OkHttp worker thread rather than on the caller's thread.
 * parseQuery turns a query string back into a map.
 */
package com.melvalia.viral.video;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiClient {
    /**
     * One client serves every request, so its connection pool and dispatcher are reused.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    public static void requestRemote(final String url, Map params, final HttpCallback callback) {
        // A null map is replaced; a map passed in is modified in place and keeps the four added
        // entries after the call.
        if (params == null) {
            params = new HashMap();
        }

        // isNew is read before getDeviceId runs on the next line, and getDeviceId may rewrite it,
        // so the value sent is the one stored before this request.
        params.put("isNew", Prefs.get("isNew", 0));
        params.put("userId", DeviceId.getDeviceId(App.getInstance()));
        params.put("vc", 107);
        params.put("pkg", "com.melvalia.viral.video");
        StringBuilder builder = new StringBuilder();
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object value = entry.getValue();
            // Keys must be Strings or the cast throws. Only String values are encoded; others are
            // appended via toString, e.g. {q:"a b", vc:107} gives q=a+b and vc=107, joined by & in
            // the map's iteration order.
            builder.append(URLEncoder.encode((String) entry.getKey())).append("=");
            if (value instanceof String) {
                value = URLEncoder.encode((String) value);
            }
            builder.append(value);
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }

        final long startTime = System.currentTimeMillis();
        // The analytics label is the URL with the configured base removed plus the id parameter,
        // e.g. the base plus "/list" with id 7 gives "/list?id=7"; without an id it ends in
        // "?id=".
        final String statName = url.replace(AppConfig.getInstance().baseUrl, "") + "?id=" + StringUtils.toStringOrDefault(params.get("id"), "");
        final String fullUrl = url + "?" + builder.toString();
        Logger.logInfo(ApiClient.class, "request remote: " + fullUrl);
        Request request = (new Request.Builder()).url(fullUrl).build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures reach onError here; the label carries the elapsed
                // milliseconds after a "|".
                Analytics.logEvent("api", "fail", statName + "|" + (System.currentTimeMillis() - startTime));
                Logger.logInfo(ApiClient.class, "loading fail " + fullUrl);
                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status, including error codes, is delivered through onResponse; the
                // event name includes the code, such as "response404".
                Analytics.logEvent("api", "response" + response.code(), statName + "|" + (System.currentTimeMillis() - startTime));
                Logger.logInfo(ApiClient.class, "loading success " + fullUrl);
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // string() reads the whole body, and the text is decoded by StringUtils before
                    // HttpResponse.parse sees it.
                    HttpResponse httpResponse = HttpResponse.parse(response.code(), StringUtils.decodePayload(responseBody.string()));
                    callback.onResponse(httpResponse);
                } else {
                    callback.onError();
                }
            }
        });
    }

    public static void requestJson(final String url, final HttpCallback callback) {
        Request request = (new Request.Builder()).url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logInfo(ApiClient.class, "loading fail " + url);
                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.logInfo(ApiClient.class, "loading success " + url);
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    try {
                        // Any parse failure, including a body that is a JSON array rather than an
                        // object, ends in onError.
                        JSONObject json = new JSONObject(responseBody.string());
                        // The response is reported with 200 whatever status the server returned.
                        HttpResponse httpResponse = new HttpResponse(200, 200, "", json);
                        callback.onResponse(httpResponse);
                    } catch (Exception e) {
                        callback.onError();
                    }

                } else {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Splits "a=1&b" into {a:"1", b:""}; values are URL-decoded (requestRemote encodes them
     * again), later duplicates overwrite earlier ones, and a blank input gives an empty map.
     */
    public static Map<String, Object> parseQuery(String s) {
        Map query = new HashMap();
        if (!StringUtils.isBlank(s)) {
            for (String param : StringUtils.split(s, "&")) {
                String[] parts = StringUtils.split(param, "=");
                String key = null;
                String value = "";
                // A pair that splits into no parts leaves key null and is dropped; a pair with no
                // "=" keeps an empty value.
                if (parts.length > 0) {
                    key = parts[0];
                }

                if (parts.length > 1) {
                    value = URLDecoder.decode(parts[1]);
                }

                if (key != null) {
                    query.put(key, value);
                }
            }
        }

        return query;
    }
}
