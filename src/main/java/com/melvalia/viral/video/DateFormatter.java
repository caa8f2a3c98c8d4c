/*
 * Formats a millisecond timestamp with the default locale's date-and-time format, and falls back
 * to the current time if formatting throws.
 */
package com.melvalia.viral.video;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatDateTime(Context context, long timeMillis) {
        String message;  
        DateFormat df = DateFormat.getDateTimeInstance();

        try {
			message = df.format(new Date(timeMillis));
		} catch (Exception e) {
			message = df.format(new Date());
		}
       
        return message;
    }
}
