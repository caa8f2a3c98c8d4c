/*
 * Registers a push token with the server by sending it to "Users/updateToken" under the configured
 * base URL. Without a network it fails at once; otherwise a status and ret code of 200 count as
 * success.
 */
package com.melvalia.viral.video;

@RemoteName(value = "User")
public class User extends BaseModel<User> {
    public static void updateToken(String token, final ResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            callback.onFailure();
            return;
        }
        final String url = AppConfig.getInstance().baseUrl + "Users/updateToken";
        ApiClient.requestRemote(url, new ParamMap("pushToken", token), new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                Logger.logInfo(BaseModel.class, "response code: " + response.statusCode + " ret:" + response.retCode + " url:" + url);
                if (response.statusCode == 200 && response.retCode == 200) {
                    // Nothing is read from the response, so success carries null.
                    callback.onSuccess(null);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onError() {
                callback.onFailure();
            }
        });
    }
}
