/*
 * A HashMap whose with method puts an entry and returns the map for chaining, e.g. new
 * ParamMap<>("id", 5).with("page", 2).
 */
package com.melvalia.viral.video;

import java.util.HashMap;

public class ParamMap<K, V> extends HashMap<K, V> {

    public ParamMap() {}

    public ParamMap(K key, V value) {
        with(key, value);
    }

    public ParamMap<K, V> with(K key, V value) {
        super.put(key, value);
        return this;
    }
}
