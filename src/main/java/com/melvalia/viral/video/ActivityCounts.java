/*
 * Holds three static activity counters; no code in this class changes them.
 */
package com.melvalia.viral.video;

public class ActivityCounts {
    public static int createdCount;
    public static int startedCount;
    public static int resumedCount;
}
