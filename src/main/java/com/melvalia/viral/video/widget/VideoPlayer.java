/*
 * Plays a video inline, resolving the real stream address when the user clicks rather than at
 * setup. A click made while no url is set hands videoUrl to resolveAndPlay. That method opens a
 * web page, extracts a YouTube stream, matches against fallbackUrls, or uses videoUrl directly.
 * The result comes back through UrlCallback, which calls setUp and then the base click handler so
 * playback starts. Running extraction tasks are kept in fields so that a new click or playback
 * completion can cancel them, and plays, fullscreen entry and pauses also trigger analytics, a
 * stored play counter and an ad.
 */
package com.melvalia.viral.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.viral.video.AdLoader;
import com.melvalia.viral.video.Analytics;
import com.melvalia.viral.video.ExtractionResult;
import com.melvalia.viral.video.LoadTask;
import com.melvalia.viral.video.Logger;
import com.melvalia.viral.video.Prefs;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.StringUtils;
import com.melvalia.viral.video.SystemServices;
import com.melvalia.viral.video.TextFetchTask;
import com.melvalia.viral.video.VideoFormat;
import com.melvalia.viral.video.YouTubeStream;
import com.melvalia.viral.video.ui.WebActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放器
 *
 */
public class VideoPlayer extends JCVideoPlayerStandard {

    private Context context;
    /**
     * The pending extraction for each path, kept so that a later click or onCompletion can cancel
     * it.
     */
    private LoadTask youtubeExtractor;
    private TextFetchTask multiUrlExtractor;
    public String sourceType;//来源
    public String itemName;
    public String videoUrl;

    /**
     * A non-empty list routes non-YouTube addresses through TextFetchTask instead of playing
     * videoUrl as it is.
     */
    public List<String> fallbackUrls = new ArrayList<>();

    public VideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        backButton.setVisibility(View.GONE);
        tinyBackImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();

        // Stops any extraction still running so it cannot call setUp after playback has ended.
        if (youtubeExtractor != null) {
            youtubeExtractor.cancel(true);
        }

        if (multiUrlExtractor != null) {
            multiUrlExtractor.cancel(true);
        }
    }

    @Override
    public void onClick(final View view) {
        if (currentState == CURRENT_STATE_PLAYING) {
            loadingProgressBar.setVisibility(View.INVISIBLE);
        }

        // resolveAndPlay returns false when nothing needs resolving, so the base click handling
        // runs right away. When it returns true, the callback below finishes the click later.
        if (!resolveAndPlay(new UrlCallback() {
            @Override
            public void onUrlReady(final String url) {
                // The callback may arrive from an extraction task, so all view changes are posted
                // to the UI thread.
                SystemServices.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logInfo(VideoPlayer.class, "video url:" + url);

                        loadingProgressBar.setVisibility(View.INVISIBLE);
                        if (StringUtils.isNotBlank(url)) {
                            setUp(url, currentScreen, objects);

                            // Calls the base handler directly, which starts playback of the new
                            // url. Later clicks skip resolution because url is no longer blank.
                            VideoPlayer.super.onClick(view);

                            int count = Prefs.getInt("play_count", 0);
                            Prefs.putInt("play_count", count + 1);
                        } else {//视频暂时无法播放
                            ((ImageView) findViewById(R.id.start)).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        })) {
            super.onClick(view);
        }

        // Checked after the click is handled, so it sees the state the base player has just
        // switched to.
        if (currentState == CURRENT_STATE_PAUSE) {
            //暂停的时候展示插屏
            AdLoader.loadAd("detail_video_pause_splash");
        }
    }

    private boolean resolveAndPlay(final UrlCallback callback) {
        // There is nothing to resolve when the player already has a url from setUp, or when there
        // is no videoUrl.
        if (StringUtils.isNotBlank(url) || StringUtils.isBlank(videoUrl)) {
            return false;
        }

        if ("web".equals(sourceType)) {
            WebActivity.start(context, videoUrl);
            return true;
        }

        // The start button stays hidden and the spinner shown until the callback runs. A blank
        // result brings the start button back.
        findViewById(R.id.start).setVisibility(GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);

        //youtube的特殊处理
        if (videoUrl.contains("youtube.com")) {
            // Only the latest request may deliver a url, so any earlier extraction is cancelled
            // first.
            if (youtubeExtractor != null) {
                youtubeExtractor.cancel(true);
            }

            youtubeExtractor = new LoadTask(context) {
                @Override
                public void onExtracted(SparseArray<YouTubeStream> streams, ExtractionResult result) {
                    String extractedUrl = null;

                    //优先选择itag=22的mp4，否则选第一个mp4，都没有则取第一个地址
                    if (streams != null) {
                        YouTubeStream stream = streams.get(22);
                        if (stream != null && stream.getFormat() != null && stream.getFormat().getExtension() != null
                                && "mp4".equals(stream.getFormat().getExtension().toLowerCase())
                                && stream.getUrl() != null) {
                            extractedUrl = stream.getUrl();
                        } else {
                            extractedUrl = null;
                        }

                        // Example: with no key 22 and streams [webm, mp4] in that order,
                        // extractedUrl first takes the webm url. The mp4 url then replaces it and
                        // the loop stops. With no mp4 at all, the first non-null url is kept.
                        if (extractedUrl == null) {
                            for (int index = 0; index < streams.size(); index++) {
                                stream = streams.valueAt(index);
                                if (stream == null) {
                                    continue;
                                }

                                if (extractedUrl == null) {
                                    extractedUrl = stream.getUrl();
                                }

                                VideoFormat format = stream.getFormat();
                                if (format != null && format.getExtension() != null && "mp4".equals(format.getExtension().toLowerCase())
                                        && StringUtils.isNotBlank(stream.getUrl())) {
                                    extractedUrl = stream.getUrl();
                                    break;
                                }
                            }
                        }
                    }

                    // Passes null when streams is null or holds no url, which makes the callback
                    // show the start button again.
                    callback.onUrlReady(extractedUrl);
                }
            };
            youtubeExtractor.load(videoUrl, true, true);
        } else {
            if (fallbackUrls != null && !fallbackUrls.isEmpty()) {
                if (multiUrlExtractor != null) {
                    multiUrlExtractor.cancel(true);
                }

                multiUrlExtractor = new TextFetchTask() {
                    @Override
                    public void onMatch(String videoUrl) {
                        callback.onUrlReady(videoUrl);
                    }
                };
                multiUrlExtractor.fetchAsync(videoUrl, fallbackUrls);
            } else {
                // No extraction is needed, so the callback fires at once but still posts its work
                // to the UI thread.
                callback.onUrlReady(videoUrl);
            }
        }

        return true;
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();

        if (StringUtils.isNotBlank(itemName)) {
            Analytics.logEvent("play", "item", itemName);
        }
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();

        if (StringUtils.isNotBlank(itemName)) {
            Analytics.logEvent("play", "fullscreen", itemName);
        }
    }

    /**
     * Receives the resolved address. Null or blank means the video cannot be played right now.
     */
    interface UrlCallback {
        void onUrlReady(String url);
    }
}
