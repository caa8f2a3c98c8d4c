package com.melvalia.viral.video;

public class IntSlots {
    public static int firstSlot;
    public static int secondSlot;
    public static int thirdSlot;
}
