package com.melvalia.viral.video;

public class IntSlots {
    public static int createdCount;
    public static int startedCount;
    public static int resumedCount;
}
