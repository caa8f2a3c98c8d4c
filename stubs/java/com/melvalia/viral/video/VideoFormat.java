// Stand-in for the YouTube stream extractor library (not served here): the format of one
// stream, its itag and file extension.
package com.melvalia.viral.video;

public class VideoFormat {

    private final int itag;

    private final String extension;

    public VideoFormat(int itag, String extension) {
        this.itag = itag;
        this.extension = extension;
    }

    public int getItag() {
        return itag;
    }

    public String getExtension() {
        return extension;
    }
}
