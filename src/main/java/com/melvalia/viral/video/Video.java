/*
 * Holds one video item, mapped from the API through the field names in its RemoteName annotations,
 * and carries the network calls around it. Each call checks connectivity first and reports
 * onFailure at once when offline; otherwise it requests a path under the AppConfig baseUrl and
 * answers through the ResultCallback. Favourites are kept locally as a JSON array in Prefs under
 * "fav_list": sendAction writes it for the "fav" action, while loadFavorites and the redirect
 * branch of loadVideos read it. loadVideos either maps the returned data array directly or follows
 * a 302 to a second feed, maps its items by hand and inserts ad placeholders.
 */
package com.melvalia.viral.video;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@RemoteName(value = "Video")
public class Video extends BaseModel<Video> {
    // for api
    @RemoteName(value = "id")
    public String videoId;
    @RemoteName(value = "title")
    public String title;
    @RemoteName(value = "videoType")
    public String videoType;
    @RemoteName(value = "source")
    public String source;
    @RemoteName(value = "sourceUrl")
    public String sourceUrl;
    @RemoteName(value = "desc")
    public String description;
    @RemoteName(value = "orderTime")
    public String orderTime;
    @RemoteName(value = "viewCount")
    public int viewCount;
    @RemoteName(value = "digCount")
    public int digCount;
    @RemoteName(value = "undigCount")
    public int undigCount;
    @RemoteName(value = "shareCount")
    public int shareCount;
    @RemoteName(value = "commentCount")
    public int commentCount;
    @RemoteName(value = "isDig")
    public boolean digged;
    @RemoteName(value = "isUnDig")
    public boolean undigged;
    @RemoteName(value = "isFav")
    public boolean favorited;
    /**
     * The lists start empty; loadVideos replaces them with one-element lists for items mapped from
     * the redirect feed.
     */
    @RemoteName(value = "images")
    public List<String> images = new ArrayList<>();
    @RemoteName(value = "videos")
    public List<String> videos = new ArrayList<>();
    /**
     * Regex patterns, each with one capture group, that loadVideos sets for facebook.com sources
     * so the stream address can be pulled out of the page.
     */
    @RemoteName(value = "rules")
    public List<String> rules = new ArrayList<>();

    /**
     * The underscore-named fields describe how an entry is presented: isAd reads type, and
     * loadVideos sets type, placement and layout on ad placeholders.
     */
    @RemoteName(value = "_type")
    public String type;
    @RemoteName(value = "_pl")
    public String placement;
    @RemoteName(value = "_action")
    public String action;
    @RemoteName(value = "_t")
    public String layout;


    /**
     * Sends the action name, the hasAction flag and this videoId to Videos/action, and both the
     * HTTP status and the API ret code must be 200. For "fav", true removes this video from the
     * local favourite list and false appends it; any other name leaves the list untouched.
     */
    public void sendAction(final String name, final boolean hasAction, final ResultCallback<List<Video>> callback) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            callback.onFailure();
            return;
        }
        String url = AppConfig.getInstance().baseUrl + "Videos/action";
        ApiClient.requestRemote(url, new ParamMap("hasAction", hasAction).with("name", name).with("id", videoId), new HttpCallback() {
            @Override
            public void onResponse(HttpResponse res) {
                Logger.logInfo(BaseModel.class, "response code: " + res.statusCode + " ret:" + res.retCode + " url:" + url);
                if (res.statusCode != 200 || res.retCode != 200) {
                    callback.onFailure();
                    return;
                }
                // The callback fires after the local favourite list is rewritten.
                if ("fav".equals(name)) {
                    List dropped = new ArrayList();
                    List others = new ArrayList();
                    String favListStr = Prefs.getString("fav_list", "");
                    if (StringUtils.isNotBlank(favListStr)) {
                        try {
                            JSONArray arr = new JSONArray(favListStr);
                            for (int i = 0; i < arr.length(); i++) {
                                // An entry that fails to convert is logged and skipped. If the
                                // stored string is not a JSON array, others stays empty and the
                                // write below replaces the stored list with only this change.
                                try {
                                    JSONObject json = arr.optJSONObject(i);
                                    if (json != null) {
                                        Map<String, Object> map = ReflectUtils.jsonToMap(json);
                                        // With hasAction set, entries whose id equals this videoId
                                        // and entries with no id are both left out, so stored ids
                                        // [a, null, b] with videoId b keep only [a].
                                        if (hasAction && (map.get("id") == null || videoId.equals(map.get("id")))) {
                                            dropped.add(map);
                                            continue;
                                        }
                                        others.add(map);
                                    }
                                } catch (Exception e) {
                                    Logger.logError(e);
                                }
                            }
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                    if (!hasAction) {
                        // The appended map is built from this object's current fields, which is
                        // what loadFavorites later copies back into a Video.
                        others.add(ReflectUtils.toMap(Video.this));
                    } else {
                        others.removeAll(dropped);
                    }
                    // Only one entry, the oldest at index 0, is removed, so the cap of 50 holds
                    // when the list had at most 50 before: 50 stored plus one appended gives 51,
                    // trimmed back to 50.
                    if (others.size() > 50) {
                        others.remove(0);
                    }
                    Prefs.putString("fav_list", new JSONArray(others).toString());
                }
                // Success carries a null list for every action name.
                callback.onSuccess(null);
            }

            @Override
            public void onError() {
                callback.onFailure();
            }
        });
    }

    /**
     * A non-blank local fav_list is returned whole, with each entry marked favorited, and page is
     * ignored then. Only a missing or blank local list falls back to the server page from
     * Videos/getFavList. The offline check runs first, so an offline device fails even when a
     * local list exists.
     */
    public static void loadFavorites(int page, final ResultCallback<List<Video>> callback) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            callback.onFailure();
            return;
        }
        String favListStr = Prefs.getString("fav_list", "");
        if (StringUtils.isNotBlank(favListStr)) {
            try {
                List<Video> result = new ArrayList<>();
                JSONArray arr = new JSONArray(favListStr);
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        JSONObject json = arr.optJSONObject(i);
                        if (json != null) {
                            Video video = new Video();
                            ReflectUtils.copyInto(video, ReflectUtils.jsonToMap(json));
                            video.favorited = true;
                            result.add(video);
                        }
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
                // Entries that fail to convert are logged and left out, so the result may be
                // shorter than the stored array.
                callback.onSuccess(result);
            } catch (Exception e) {
                Logger.logError(e);
                callback.onFailure();
            }
        } else {
            String url = AppConfig.getInstance().baseUrl + "Videos/getFavList";
            fetchList(Video.class, callback, url, new ParamMap("page", page));
        }
    }

    /**
     * Comments come back as raw HashMaps rather than Video objects, requested by this videoId
     * through fetchList.
     */
    public void loadComments(final ResultCallback<List<HashMap>> callback) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            callback.onFailure();
            return;
        }
        String url = AppConfig.getInstance().baseUrl + "Videos/getCommentList";
        fetchList(HashMap.class, callback, url, new ParamMap("id", videoId));
    }

    /**
     * Succeeds only when both the HTTP status and the API ret code are 200, and success carries a
     * null list.
     */
    public void postComment(String userName, String comment, final ResultCallback<List<Video>> callback) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            callback.onFailure();
            return;
        }
        String url = AppConfig.getInstance().baseUrl + "Videos/comment";
        ApiClient.requestRemote(url, new ParamMap("name", userName).with("content", comment).with("id", videoId), new HttpCallback() {
            @Override
            public void onResponse(HttpResponse res) {
                Logger.logInfo(BaseModel.class, "response code: " + res.statusCode + " ret:" + res.retCode + " url:" + url);
                if (res.statusCode != 200 || res.retCode != 200) {
                    callback.onFailure();
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError() {
                callback.onFailure();
            }
        });
    }

    public boolean isAd() {
        return "ad".equals(type);
    }

    public boolean isValid() {
        // Ads need neither id nor title, while any other item needs both.
        return isAd() || (videoId != null && title != null);
    }

    /**
     * Only the HTTP status is checked first. The ret code in the body then picks the path: 200
     * maps data directly, 302 follows a url, and any other code is a failure.
     */
    public static void loadVideos(final ResultCallback<List<Video>> callback, Map<String, Object> params) {
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            callback.onFailure();
            return;
        }
        String url = AppConfig.getInstance().baseUrl + "Videos";
        ApiClient.requestRemote(url, params, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse res) {
                Logger.logInfo(BaseModel.class, "response code: " + res.statusCode + " ret:" + res.retCode + " url:" + url);
                if (res.statusCode != 200) {
                    callback.onFailure();
                    return;
                }
                final List<Video> result = new ArrayList<>();
                final JSONObject retJson = res.payload;
                // A null payload, a 302 with a blank url or another ret code is a failure.
                if (retJson == null) {
                    callback.onFailure();
                    return;
                }
                if (res.retCode == 302) {
                    String redirectUrl = retJson.optString("url");
                    if (StringUtils.isNotBlank(redirectUrl)) {
                        // The redirect feed uses its own field names, so its data.items are mapped
                        // field by field below instead of by remote names.
                        ApiClient.requestJson(redirectUrl, new HttpCallback() {
                            @Override
                            public void onResponse(HttpResponse res) {
                                if (res.retCode == 200) {
                                    JSONArray arr = res.payload.optJSONObject("data").optJSONArray("items");
                                    if (arr != null && arr.length() > 0) {
                                        String favListStr = Prefs.getString("fav_list", "");
                                        // Ids of locally stored favourites, so mapped items can be
                                        // marked favorited without another request.
                                        final Set<String> favSet = new HashSet<>();
                                        if (StringUtils.isNotBlank(favListStr)) {
                                            try {
                                                JSONArray favArr = new JSONArray(favListStr);
                                                for (int i = 0; i < favArr.length(); i++) {
                                                    try {
                                                        JSONObject json = favArr.optJSONObject(i);
                                                        if (json != null) {
                                                            favSet.add(json.optString("id"));
                                                        }
                                                    } catch (Exception e) {
                                                        Logger.logError(e);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Logger.logError(e);
                                            }
                                        }
                                        int num = 0;
                                        for (int i = 0; i < arr.length(); i++) {
                                            try {
                                                JSONObject itemJson = arr.optJSONObject(i);
                                                // Items lacking item_id or title are skipped and do
                                                // not count toward ad placement.
                                                if (itemJson.has("item_id") && itemJson.has("title")) {
                                                    Video video = new Video();
                                                    // The numeric id becomes a string so that it matches
                                                    // the id strings that sendAction stores in fav_list.
                                                    video.videoId = "" + itemJson.optLong("item_id");
                                                    video.title = itemJson.optString("title");
                                                    // Only the first url in large_image.url_list becomes
                                                    // the thumbnail. If any level is missing the chain
                                                    // throws, and the catch below drops the whole item.
                                                    video.images = Arrays.asList(itemJson.optJSONObject("large_image").optJSONArray("url_list").optJSONObject(0).optString("url"));
                                                    video.viewCount = itemJson.optInt("view_count");
                                                    video.digCount = itemJson.optInt("digg_count");
                                                    video.undigCount = itemJson.optInt("bury_count");
                                                    video.shareCount = itemJson.optInt("share_count");
                                                    video.commentCount = itemJson.optInt("comment_count");
                                                    video.source = itemJson.optString("source");
                                                    String displayUrl = itemJson.optString("display_url");
                                                    video.sourceUrl = displayUrl;
                                                    video.orderTime = itemJson.optString("behot_time");
                                                    String videoSrc = itemJson.optString("url");
                                                    // Checked in order: a YouTube display_url replaces
                                                    // url, a YouTube url is kept as it is, and an
                                                    // ipstatp.com url loses everything from its first
                                                    // "?". Any other url plays natively only if it
                                                    // contains ".mp4" or is a facebook.com url, which
                                                    // also gets extraction rules; all else becomes a web
                                                    // video.
                                                    boolean nativeSupport = true;
                                                    if (displayUrl != null && (displayUrl.contains("youtube.com") || displayUrl.contains("youtu.be"))) {
                                                        videoSrc = displayUrl;
                                                    } else if (videoSrc != null && (videoSrc.contains("youtube.com") || videoSrc.contains("youtu.be"))) {
                                                        videoSrc = videoSrc.toString();
                                                    } else if (videoSrc != null && videoSrc.contains("ipstatp.com")) {
                                                        videoSrc = StringUtils.substringBefore(videoSrc, "?");
                                                    } else {
                                                        nativeSupport = videoSrc != null && videoSrc.contains(".mp4");
                                                        if (videoSrc != null && videoSrc.contains("facebook.com")) {
                                                            video.rules = Arrays.asList("(?i)hd_src_no_ratelimit:\"(.*?)\"", "(?i)sd_src_no_ratelimit:\"(.*?)\"");
                                                            nativeSupport = true;
                                                        }
                                                    }
                                                    if (videoSrc != null) {
                                                        video.videos = Arrays.asList(videoSrc);
                                                        JSONObject videoJson = itemJson.optJSONObject("video");
                                                        video.description = videoJson != null ? videoJson.optString("description") : null;
                                                        video.videoType = nativeSupport ? "native" : "web";
                                                        // An item counts as favourited when its id string
                                                        // appears among the locally stored favourite ids.
                                                        video.favorited = favSet.contains(video.videoId);
                                                        result.add(video);
                                                        // add an ad placeholder
                                                        num++;
                                                        // Ads follow the 2nd, 6th and 11th mapped video and
                                                        // then every fifth one: the 16th, 21st, 26th and so
                                                        // on. num counts only videos, so inserted ads never
                                                        // shift this schedule.
                                                        if (num == 2 || num == 6 || num == 11 || (num > 11 && (num - 11) % 5 == 0)) {
                                                            // Placeholders carry no id or title; isValid accepts
                                                            // them because isAd is true.
                                                            Video ad = new Video();
                                                            ad.type = "ad";
                                                            ad.placement = "admob";
                                                            ad.layout = "native";
                                                            result.add(ad);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Logger.logError(e);
                                            }
                                        }
                                    }
                                    // An empty or missing items array still gives a success with
                                    // an empty list.
                                    callback.onSuccess(result);
                                }
                            }

                            @Override
                            public void onError() {
                                callback.onFailure();
                            }
                        });
                    } else {
                        callback.onFailure();
                    }
                } else if (res.retCode == 200) {
                    // On 200 each element of data is copied into a Video by remote names. A
                    // missing data array gives an empty success, and elements that fail are logged
                    // and skipped.
                    JSONArray arr = retJson.optJSONArray("data");
                    for (int i = 0; arr != null && i < arr.length(); i++) {
                        try {
                            JSONObject json = arr.optJSONObject(i);
                            if (json != null) {
                                Video video = new Video();
                                ReflectUtils.copyInto(video, ReflectUtils.jsonToMap(json));
                                result.add(video);
                            }
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                    callback.onSuccess(result);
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
