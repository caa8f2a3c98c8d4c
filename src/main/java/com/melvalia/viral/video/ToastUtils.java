/*
 * Toast helpers whose overloads turn a resource id into text and default to LENGTH_SHORT before
 * reaching the text-and-duration version; a null context shows nothing.
 */
package com.melvalia.viral.video;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(final Context context, final int resId) {
        // The resource is resolved only after the null check, so a null context never reaches
        // getString.
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(final Context context, final CharSequence text) {
        if (context != null) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(final Context context, final int resId, final int duration) {
        if (context != null) {
            showToast(context, context.getString(resId), duration);
        }
    }

    /**
     * Shows a toast through the application context.
     */
    public static void showToast(final Context context, final CharSequence text, final int duration) {
        if (context != null && context.getApplicationContext() != null) {
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        }
    }

    public static void showToastOnUiThread(final Context context, final CharSequence text, final int duration) {
        // Can be called off the main thread, since the toast is shown through
        // SystemServices.runOnUiThread.
        SystemServices.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(context, text, duration);
            }
        });
    }
}
