package com.melvalia.viral.video;

import org.json.JSONObject;

@RemoteName(value = "Ad")
public class Ad extends BaseModel<Ad> {
    @RemoteName(value = "title")
    public String title;

    @RemoteName(value = "image")
    public String imageUrl;

    @RemoteName(value = "link")
    public String linkUrl;

    public static void fetchLatest(final Callback<Ad> callback) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            callback.onFailure();
            return;
        }
        HttpClient.requestRemote(AppConfig.getInstance().baseUrl + "pp", null, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.statusCode == 200 && response.retCode == 200) {
                    JSONObject payload = response.payload;
                    if (payload != null) {
                        try {
                            Ad config = new Ad();
                            JsonMapper.copyInto(config, JsonMapper.jsonToMap(payload));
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
