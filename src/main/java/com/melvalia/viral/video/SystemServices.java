/*
 * Static Android helpers: typed system-service lookup, main-thread dispatch, translucent system
 * bars, a cached screen width, pixel-to-dp conversion, map formatting and activity launching. The
 * four startActivity overloads all end in the Intent version, defaulting to the slide animation
 * when none is given.
 */
package com.melvalia.viral.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;

/**
 * Helper class to help get system services.
 */
public class SystemServices {
    /**
     * Screen width in pixels; -1 means not yet read.
     */
    private static int cachedScreenWidth = -1;

    public static <T> T getSystemService(Context context, String service) {
        // Unchecked cast: asking for the wrong T throws ClassCastException where the caller
        // assigns the result.
        return (T) context.getApplicationContext().getSystemService(service);
    }

    public static <T> T getAppSystemService(String service) {
        return (T) App.getInstance().getSystemService(service);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once; elsewhere it is posted to the main looper
        // and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static boolean isMainThread() {
        // A thread without a looper has a null myLooper, so it counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void setTranslucentSystemBars(Activity activity) {
        Window window = activity.getWindow();
        // The flags exist from KITKAT on; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getScreenWidth(Context context) {
        if (cachedScreenWidth < 0) {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // Read once from the default display; every later call returns this first value,
            // whatever context is passed.
            cachedScreenWidth = wm.getDefaultDisplay().getWidth();
        }
        return cachedScreenWidth;
    }

    public static float pixelsToDp(Context context, int px) {
        Resources r = context.getResources();
        // For 300 px at density 2.0 this returns 150.0.
        return px / r.getDisplayMetrics().density;
    }

    public static String mapToString(Map<?, ?> map) {
        if (map == null) return "";
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // The separator goes before every entry but the first, so a map holding a to 1 then b
            // to 2 prints as {a : 1 ,b : 2}; an empty map gives {}.
            if (builder.length() > 0) builder.append(" ,");
            builder.append(entry.getKey()).append(" : ").append(entry.getValue());
        }
        return builder.insert(0, "{").append("}").toString();
    }

    public static boolean startActivity(Context context, Class<? extends Activity> clazz) {
        return startActivity(context, clazz, true);
    }

    public static boolean startActivity(Context context, Class<? extends Activity> clazz, boolean slideAnim) {
        Intent intent = new Intent(context, clazz);
        return startActivity(context, intent, slideAnim);
    }

    public static boolean startActivity(Context context, Intent intent) {
        return startActivity(context, intent, true);
    }

    public static boolean startActivity(Context context, Intent intent, boolean slideAnim) {
        try {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, so the
            // flag is added to the caller's intent when missing.
            if (!(context instanceof Activity)
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);

            if (slideAnim) applySlideAnimation(context);
            return true;
        } catch (Throwable e) {
            Logger.logError(e);
        }
        return false;
    }

    public static void applySlideAnimation(Context context) {
        // Only an Activity can override its pending transition; other contexts start without the
        // slide.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.animator.activity_slide_in_from_right,
                    R.animator.activity_slide_out_to_left);
        }
    }
}
