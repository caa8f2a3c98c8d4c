/*
 * Sends one Answers custom event named by category, with a single attribute action set to label;
 * the event is skipped when any of the three is blank.
 */
package com.melvalia.viral.video;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class Analytics {

    public static void logEvent(String category, String action, String label) {

        if (!StringUtils.isBlank(category) && !StringUtils.isBlank(action) && !StringUtils.isBlank(label)) {

            // Any value longer than 100 characters is cut to its first 99.
            String cat = category.length() > 100 ? category.substring(0, 99) : category;

            String ac = action.length() > 100 ? action.substring(0, 99) : action;

            String lb = label.length() > 100 ? label.substring(0, 99) : label;

            Answers.getInstance().logCustom(new CustomEvent(cat)

                    .putCustomAttribute(ac, lb));

        }

    }

}
