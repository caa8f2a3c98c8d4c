/*
 * Loads a single promotion from the "pp" path under the configured base URL and reports it through
 * a ResultCallback. Like BaseModel.fetch, it fails at once without a network and accepts only a
 * status and ret code of 200. It builds its own URL rather than using the class's @RemoteName.
 */
package com.melvalia.viral.video;

import org.json.JSONObject;

@RemoteName(value = "Ad")
public class Promo extends BaseModel<Promo> {
    @RemoteName(value = "title")
    public String title;

    @RemoteName(value = "image")
    public String imageUrl;

    @RemoteName(value = "link")
    public String linkUrl;

    public static void fetchLatest(final ResultCallback<Promo> callback) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            callback.onFailure();
            return;
        }
        ApiClient.requestRemote(AppConfig.getInstance().baseUrl + "pp", null, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.statusCode == 200 && response.retCode == 200) {
                    JSONObject payload = response.payload;
                    if (payload != null) {
                        try {
                            Promo config = new Promo();
                            // The payload object itself is copied, with no "data" member in
                            // between; any copy error is logged and ends in onFailure.
                            ReflectUtils.copyInto(config, ReflectUtils.jsonToMap(payload));
                            callback.onSuccess(config);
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
}
