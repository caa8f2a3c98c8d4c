/*
 * Application entry point that publishes itself through a static accessor, then sets up
 * preferences, crash reporting tagged with the device id, app configuration and ads, in that
 * order. It also holds one shared selectedItem slot and looks up string resources by name.
 */
package com.melvalia.viral.video;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public Object selectedItem;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the other setup so any of it that calls getInstance already sees this
        // object.
        instance = this;

        new Prefs.Builder().setContext(this).setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName()).setUseDefaultSharedPreference(true).build();

        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true).build());
        Crashlytics.setUserIdentifier(DeviceId.getDeviceId(this));

        AppConfig.refresh();

        AdLoader.initialize();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Dropped at every trim level so the collector can reclaim the selected item.
        selectedItem = null;
        Glide.get(this).trimMemory(level);
    }

    public String getStringByName(String name) {
        String result = null;
        try {
            String packageName = getPackageName();
            // getIdentifier returns 0 for an unknown name, which leaves the result null; any
            // exception during the lookup also yields null.
            int resId = getResources().getIdentifier(name, "string", packageName);
            if (resId != 0) {
                result = getString(resId);
            }
        } catch (Exception e) {

        }
        return result;
    }

}
