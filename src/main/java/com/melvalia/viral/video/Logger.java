package com.melvalia.viral.video;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Logger {
    /**
     * Splits on ",", which the package name lacks, so the prefix is a single space.
     */
    private static String tagPrefix = StringUtils.substringAfterLast("com.melvalia.viral.video", ",") + " ";

    /**
     * log the specified throwable and call Crashlytics.logException()
     * */
    public static void logError(Throwable e) {
        Crashlytics.logException(e);
        Log.e("error", e.getMessage(), e);
    }

    /**
     * Empty on purpose: info logging goes nowhere.
     */
    public static void logMessage(String tag, String info) {
    }

    public static void logInfo(Class cls, String info) {
        logMessage(tagPrefix + cls.getSimpleName(), info);
    }

    public static void logWarn(Class cls, String info) {
        Log.w(tagPrefix + cls.getSimpleName(), info);
    }
}
