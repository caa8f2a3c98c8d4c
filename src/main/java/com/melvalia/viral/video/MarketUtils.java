/*
 * Starts Android activities for store listings, a feedback email, text sharing, sharing to the
 * Facebook app and plain URLs, and shows an in-window upgrade prompt. Store links go through a
 * fallback chain in startMarketIntent: first the Play Store app only, then any handler of the
 * market link, then the web listing. sendFeedbackEmail, shareText and startMarketIntent catch
 * launch failures, but openUrl and shareToFacebook let exceptions from startActivity propagate.
 */
package com.melvalia.viral.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MarketUtils {
	
	public static boolean openMarket(Context context, String packageName) {
        return startMarketIntent(context, packageName, true, true);
    }

    /**
     * url is either a package name, which becomes the id query of the market details URI, or a
     * query starting with "?", such as "?id=com.a.b&x=1", which is appended as is. It must be
     * non-empty, since charAt(0) runs before any try.
     */
    public static boolean startMarketIntent(Context context, String url, boolean forceMarket, boolean firstTry) {
        String fullUrl = null;
        if (url.charAt(0) != '?') {
            fullUrl = String.format(Locale.US, "market://details?id=%1$s", url);
        } else {
            fullUrl = String.format(Locale.US, "market://details%1$s", url);
        }

        Intent intent = (new Intent(Intent.ACTION_VIEW)).setData(Uri.parse(fullUrl));
        // The Play Store package restriction applies only on the first stage; the retry drops it
        // by passing forceMarket false.
        if (forceMarket && firstTry) {
            intent.setPackage("com.android.vending");
        }

        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        boolean result = true;

        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            // Stage two repeats the market URI with no package set; if it also fails, it lands in
            // the else branch below, which tries the web listing. Callers that pass forceMarket
            // false start at stage two.
            if (forceMarket && firstTry) {
                result = startMarketIntent(context, url, false, true);
            } else {
                // The query from "?" onward is kept, so both url forms map to the web details
                // page; result is true only if this launch succeeds.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details" + fullUrl.substring(fullUrl.indexOf('?'))));
                result = false;

                try {
                    context.startActivity(intent);
                    result = true;
                } catch (Throwable e1) {}
            }
        }

        return result;
    }

	public static void sendFeedbackEmail(Context context) {
		try {
			// The address goes both in the mailto URI and in EXTRA_EMAIL; any failure, such as no
			// mail app, is logged.
			Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SENDTO, Uri
							.parse("mailto:support@mail.example"));
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] {"support@mail.example"});
			context.startActivity(Intent.createChooser(emailIntent, context
					.getResources().getString(R.string.feedback_tip)));
		} catch (Exception e) {
			Logger.logError(e);
		}
	}
	
	public static void shareText(Context context, String text) {
		try {
			Intent intent = new Intent(); 
			intent.setAction(Intent.ACTION_SEND); 
			intent.setType("text/plain"); 
			intent.putExtra(Intent.EXTRA_TEXT, text); 
			intent.putExtra(Intent.EXTRA_SUBJECT, text);
			
			// The same text is copied into several extra keys so that receivers reading different
			// keys all get it.
			intent.putExtra("sms_body", text);
			intent.putExtra("desc", text);
			intent.putExtra("Kdescription", text);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			
			context.startActivity(Intent.createChooser(intent, "Share via")); 
	        
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

    public static void shareToFacebook(Context context, String text) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, text);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        boolean facebookExist = false;
        for (Iterator<ResolveInfo> iterator = resInfo.iterator(); iterator.hasNext();) {
            ResolveInfo info = iterator.next();
            // The first activity whose package matches the prefix gets an explicit component, so
            // the intent skips the chooser; if none matches, a toast is shown instead.
            if (info.activityInfo.packageName.startsWith("com.facebook.katana")) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                    activityInfo.name);
                shareIntent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                context.startActivity(shareIntent);
                facebookExist = true;
                break;
            }
        }
        if (!facebookExist) {
            ToastUtils.showToast(context, R.string.global_facebook_not_exit);
        }
    }
	
	public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The layout is inflated and added to the decor view on the UI thread; each button records its
     * choice, if any, and removes the overlay.
     */
    public static void showUpgradeDialog(final BaseActivity activity, final int versionCode) {
        SystemServices.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final ViewGroup group = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_upgrade, null, false);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(group);
                TextView updateButton = (TextView) group.findViewById(R.id.upgrade_step1_update);
                TextView cancelButton = (TextView) group.findViewById(R.id.upgrade_step1_later);
                TextView ignoreButton = (TextView) group.findViewById(R.id.upgrade_step1_ignore);

                updateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MarketUtils.openMarket(activity, "com.melvalia.viral.video");
                        hideGroup(group);
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Later stores when the prompt was dismissed and Ignore stores the offered
                        // version code; Update writes nothing.
                        Prefs.put("update_tip_time", System.currentTimeMillis());
                        hideGroup(group);
                    }
                });

                ignoreButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Prefs.put("ignore_vc", versionCode);
                        hideGroup(group);
                    }
                });
            }

            private void hideGroup(ViewGroup group) {
                // The view is hidden even if removing it from its parent fails.
                group.setVisibility(View.GONE);
                try {
                    // getParent is null if the view was already removed, and the catch absorbs
                    // that.
                    ViewGroup parent = (ViewGroup) group.getParent();
                    parent.removeView(group);
                } catch (Exception e) {
                }
            }
        });
    }
}
