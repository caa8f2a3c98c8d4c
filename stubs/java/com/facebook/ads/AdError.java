// Stand-in for the Facebook Audience Network SDK (not served here): a load error; the stand-in
// ads give 1001 "No fill" when their placement id is blank.
package com.facebook.ads;

public class AdError {

    static final int NO_FILL_CODE = 1001;

    static final String NO_FILL_MESSAGE = "No fill";

    private final int errorCode;

    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ", " + errorMessage + "}";
    }
}
