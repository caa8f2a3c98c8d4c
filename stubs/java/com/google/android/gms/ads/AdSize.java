// Stand-in for the Google Mobile Ads SDK (not served here): a banner size in dp; a width of -1
// means the full width of the parent.
package com.google.android.gms.ads;

public class AdSize {

    private final int widthDp;

    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * Package-private here; the SDK's AdSize has public getWidth() and getHeight().
     */
    int getWidthDp() {
        return widthDp;
    }

    int getHeightDp() {
        return heightDp;
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp;
    }
}
