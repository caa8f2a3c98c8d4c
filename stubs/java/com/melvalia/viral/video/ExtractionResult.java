// Stand-in for the YouTube stream extractor library (not served here): what an extraction
// looked at (the watch page url) and whether it found any stream.
package com.melvalia.viral.video;

public class ExtractionResult {

    public final String pageUrl;

    public final boolean streamsFound;

    public ExtractionResult(String pageUrl, boolean streamsFound) {
        this.pageUrl = pageUrl;
        this.streamsFound = streamsFound;
    }
}
