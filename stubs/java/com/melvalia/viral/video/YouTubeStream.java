// Stand-in for the YouTube stream extractor library (not served here): one stream listed on a
// watch page, its format and media url.
package com.melvalia.viral.video;

public class YouTubeStream {

    private final VideoFormat format;

    private final String url;

    public YouTubeStream(VideoFormat format, String url) {
        this.format = format;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public VideoFormat getFormat() {
        return format;
    }
}
