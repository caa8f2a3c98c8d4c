/*
 * Keeps one static SharedPreferences so any code can read and write values by key without a
 * Context. Builder.build picks either the context's default preferences or a named file opened
 * with the given mode, and stores it in the shared field that every getter and putter reads, so
 * build must run before the first call. Writes use apply, which updates the in-memory value at
 * once and writes to disk asynchronously. The get and put overloads only forward by argument type.
 */
package com.melvalia.viral.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's SharedPreferences, set up once by App through Prefs.Builder.
 */
public class Prefs {
    /**
     * Null until Builder.build runs; any get or put before that throws NullPointerException.
     */
    private static SharedPreferences prefs;

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply returns without waiting for the disk write, yet a later get in the same process
        // already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Collects settings only; each build replaces the shared instance, so a second build moves
     * every later read and write to the new preferences.
     */
    public static class Builder {
        private Context context;
        private int mode;
        private String prefsName;
        private boolean useDefaultSharedPreference;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPrefsName(String prefsName) {
            this.prefsName = prefsName;
            return this;
        }

        public Builder setUseDefaultSharedPreference(boolean useDefaultSharedPreference) {
            this.useDefaultSharedPreference = useDefaultSharedPreference;
            return this;
        }

        /**
         * With useDefaultSharedPreference true, prefsName and mode are ignored; otherwise
         * prefsName picks the file and mode its access, 0 when setMode was never called. Both
         * branches need a non-null context.
         */
        public void build() {
            prefs = useDefaultSharedPreference ? PreferenceManager.getDefaultSharedPreferences(context)
                    : context.getSharedPreferences(prefsName, mode);
        }
    }
}
