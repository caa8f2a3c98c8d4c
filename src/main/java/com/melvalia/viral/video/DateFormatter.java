package com.melvalia.viral.video;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatter {
    /**
     * Despite the name the value is given to Date as milliseconds.
     */
    public static String formatDateTime(Context context, long timesSecond) {
        String message;  
        DateFormat df = null;
        df = DateFormat.getDateTimeInstance();

        try {
			message = df.format(new Date(timesSecond));
		} catch (Exception e) {
			// Falls back to the current time if formatting throws.
			message = df.format(new Date());
		}
       
        return message;
    }
}
