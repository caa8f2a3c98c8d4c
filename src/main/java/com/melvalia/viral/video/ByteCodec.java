package com.melvalia.viral.video;

import android.util.Base64;

/**
 * The API payload encoding: Base64 outside the key-mixed bytes, and Base64 again inside them.
 */
public class ByteCodec {

    /**
     * Throws IllegalArgumentException on malformed Base64; DEFAULT accepts line breaks in the
     * input.
     */
    public static byte[] decodeString(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decodeBytes(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
