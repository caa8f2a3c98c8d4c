// Stand-in for the Fabric SDK (not served here): Fabric.with takes the built configuration and
// writes its kits and debuggable flag to Logcat; no kit is started anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private final List<Object> kits;

    private final boolean debuggable;

    private Fabric(List<Object> kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static void with(Fabric fabric) {
        Log.i(TAG, "initialized with kits " + fabric.kits + ", debuggable " + fabric.debuggable);
    }

    public static class Builder {

        private final List<Object> kits = new ArrayList<Object>();

        private boolean debuggable;

        public Builder(Context context) {
        }

        /**
         * Takes any Object here; Fabric's Builder takes only Kit instances.
         */
        public Builder kits(Object... kits) {
            this.kits.addAll(Arrays.asList(kits));
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(new ArrayList<Object>(kits), debuggable);
        }
    }
}
