/*
 * Shared loaders that turn server JSON into model objects by reflection and report through
 * ResultCallback. fetch builds a URL from the configured base URL and the class's @RemoteName
 * value, then copies the response's "data" object into a new instance. fetchList copies each
 * object of a "data" array into a list. Both accept a response only when the HTTP status and the
 * server's ret code are 200; other outcomes end in onFailure.
 */
package com.melvalia.viral.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseModel<T> implements Serializable {
    /**
     * Remote names keyed by fully qualified class name, so each class's annotation is read once.
     */
    private static Map<String, String> nameCache = new HashMap<>();

    public static <T> void fetch(final Class<T> clazz, String id, final ResultCallback<T> callback) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            callback.onFailure();
            return;
        }
        // For AppConfig with a null id this gives the base URL plus "Config"; an id of 42 appends
        // "/42".
        String url = AppConfig.getInstance().baseUrl + getRemoteName(clazz) + (id != null ? "/" + id : "");
        // Every fetch sends the stored push token, or an empty string when none is saved.
        ApiClient.requestRemote(url, new ParamMap("pushToken", Prefs.getString("push_token", "")), new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.statusCode == 200 && response.retCode == 200) {
                    JSONObject payload = response.payload;
                    if (payload != null) {
                        try {
                            // newInstance needs a public no-argument constructor; any reflection
                            // or JSON error, including a missing "data" object, is logged and ends
                            // in onFailure.
                            T model = clazz.newInstance();
                            ReflectUtils.copyInto(model, ReflectUtils.jsonToMap(payload.getJSONObject("data")));
                            callback.onSuccess(model);
                            // Returning here keeps the trailing onFailure from also running.
                            return;
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                }
                callback.onFailure();
            }

            @Override
            public void onError() {
                callback.onFailure();
            }
        });
    }

    private static String getRemoteName(Class clazz) {
        String name = nameCache.get(clazz.getName());
        if (name == null) {
            // The class must carry @RemoteName; getAnnotation returns null otherwise and the
            // value() call throws.
            name = ((RemoteName) clazz.getAnnotation(RemoteName.class)).value();
            nameCache.put(clazz.getName(), name);
        }
        return name;
    }

    @SuppressWarnings("unchecked")
    protected static <T> void fetchList(final Class<T> clazz, final ResultCallback<List<T>> callback, final String url, Map params) {
        ApiClient.requestRemote(url, params, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                Logger.logInfo(BaseModel.class, "response code: " + response.statusCode + " ret:" + response.retCode + " url:" + url);
                if (response.statusCode == 200 && response.retCode == 200) {
                    List<T> list = new ArrayList<>();
                    JSONObject payload = response.payload;
                    if (payload != null) {
                        JSONArray jsonArray = payload.optJSONArray("data");
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            try {
                                JSONObject json = jsonArray.optJSONObject(i);
                                if (json != null) {
                                    T model = clazz.newInstance();
                                    ReflectUtils.copyInto(model, ReflectUtils.jsonToMap(json));
                                    list.add(model);
                                }
                            } catch (Exception e) {
                                Logger.logError(e);
                            }
                        }
                    }
                    // Success even when the list is empty: a missing payload or "data" array
                    // yields no items. Elements that are not objects or fail to copy are skipped,
                    // so a "data" array of an object, a number and an object gives two models.
                    callback.onSuccess(list);
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onError() {
                callback.onFailure();
            }
        });
    }
}
