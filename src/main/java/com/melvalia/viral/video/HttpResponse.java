/*
 * Holds a request's HTTP status plus the server's ret code, error text and payload object parsed
 * from the JSON body.
 */
package com.melvalia.viral.video;

import org.json.JSONObject;

public class HttpResponse {
    public int statusCode = 200;
    public int retCode;
    public String errMsg;
    public JSONObject payload;
    /**
     * Shared failure value; its -1 codes fail every status-and-ret check against 200.
     */
    public static HttpResponse ERROR = new HttpResponse(-1, -1, "ERROR", null);

    public HttpResponse(int statusCode, int retCode, String errMsg, JSONObject payload) {
        this.statusCode = statusCode;
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.payload = payload;
    }

    public static HttpResponse parse(int statusCode, String response) {
        try {
            JSONObject object = new JSONObject(response);
            // A missing "ret" gives 0 and a missing "err" an empty string, but a missing "payload"
            // object throws and yields ERROR, losing the HTTP status.
            return new HttpResponse(statusCode, object.optInt("ret", 0),
                    object.optString("err", ""),
                    object.getJSONObject("payload"));
        } catch (Exception e) {
            Logger.logError(e);
            return ERROR;
        }
    }
}
