/*
 * Builds and posts notifications under the id given to the constructor, so each post from one
 * helper replaces the previous one. notify fills the shared NotificationCompat builder and posts
 * it. From API 16 on, notifyBigText builds a framework Notification.Builder with the expanded
 * big-text style; below that it falls back to notify. nextNotificationId hands out ids from a
 * static counter for callers that want separate notifications.
 */
package com.melvalia.viral.video;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

@SuppressLint("NewApi")
public class NotificationHelper {
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * Reused across notify calls; each call overwrites every value that buildCompat sets.
	 */
	private NotificationCompat.Builder compatBuilder;
	/**
	 * Created fresh on each big-text post.
	 */
	private Notification.Builder legacyBuilder;
    private int notificationId;
    private Context context;
    
    int baseTime = (int)SystemClock.uptimeMillis();
    /**
     * The first call returns 10000, then 10001 and so on; the counter lasts as long as the
     * process.
     */
    private static int nextId = 10000;
    public static int nextNotificationId(){
    	return nextId ++;
    }
    
    public NotificationHelper(Context context, int notificationId){
    	this.notificationId = notificationId;
    	this.context = context;
    	
    	 notificationManager = (NotificationManager)this.context
         .getSystemService(Context.NOTIFICATION_SERVICE);

    	 compatBuilder = new NotificationCompat.Builder(this.context);
    }
    
	private void buildCompat(PendingIntent pendingIntent, int smallIcon, String ticker, 
			String title, String text, boolean isPlaySound, boolean isVibrate, boolean isLight){
		compatBuilder.setContentIntent(pendingIntent);
        compatBuilder.setSmallIcon(smallIcon);
        compatBuilder.setTicker(ticker);
        compatBuilder.setContentTitle(title);
        compatBuilder.setContentText(text);
        compatBuilder.setWhen(System.currentTimeMillis());
        compatBuilder.setAutoCancel(true);
        // Compat posts use maximum priority, while the big-text path uses high.
        compatBuilder.setPriority(Notification.PRIORITY_MAX);
        // The flags combine into one bitmask, e.g. sound and lights give DEFAULT_SOUND |
        // DEFAULT_LIGHTS; all false gives 0, so no default sound, vibration or lights.
        int defaults = 0;
        if(isPlaySound){
        	defaults |= Notification.DEFAULT_SOUND;
        }
        if(isVibrate){
        	defaults |= Notification.DEFAULT_VIBRATE;
        }
        if(isLight){
        	defaults |= Notification.DEFAULT_LIGHTS;
        }
        compatBuilder.setDefaults(defaults);
	}
	
	private void buildLegacy(PendingIntent pendingIntent, int smallIcon, String ticker, boolean isPlaySound, boolean isVibrate, boolean isLight){
		legacyBuilder = new Notification.Builder(context);
		legacyBuilder.setContentIntent(pendingIntent);
        legacyBuilder.setSmallIcon(smallIcon);
        legacyBuilder.setTicker(ticker);
        legacyBuilder.setWhen(System.currentTimeMillis());
        legacyBuilder.setPriority(Notification.PRIORITY_HIGH);
		int defaults = 0;
        if(isPlaySound){
        	defaults |= Notification.DEFAULT_SOUND;
        }
        if(isVibrate){
        	defaults |= Notification.DEFAULT_VIBRATE;
        }
        if(isLight){
        	defaults |= Notification.DEFAULT_LIGHTS;
        }
        legacyBuilder.setDefaults(defaults);
	}
    
    /**
     * @param smallIcon small icon
     * @param isPlaySound whether need play sound
     */
    public void notify(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String text,
			boolean isPlaySound, boolean isVibrate, boolean isLight){
		buildCompat(pendingIntent, smallIcon, ticker, title, text, isPlaySound, isVibrate, isLight);
		postCompat();       
    }

    public void notifyBigText(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String text,
                          boolean isPlaySound, boolean isVibrate, boolean isLight) {
        // Notification.BigTextStyle exists from API 16, so older devices get the plain compat
        // notification with the caller's flags.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            notify(pendingIntent, smallIcon, ticker, title, text, isPlaySound, isVibrate, isLight);
        } else {
            // On this path sound and vibration are on and lights are off, whatever flags were
            // passed.
            buildLegacy(pendingIntent, smallIcon, ticker, true, true, false);
            legacyBuilder.setContentTitle(title);
            legacyBuilder.setContentText(text);
            legacyBuilder.setAutoCancel(true);
            legacyBuilder.setPriority(Notification.PRIORITY_HIGH);
            // Building through the style yields a notification whose expanded view shows the full
            // text.
            Notification.BigTextStyle bigStyle = new Notification.BigTextStyle(legacyBuilder);
            bigStyle.bigText(text);
            notification = bigStyle.build();
            notificationManager.notify(notificationId, notification);
        }
    }
    
    private void postCompat(){
        // The built notification is kept in the field, and the manager gets the helper's fixed id.
        notification = compatBuilder.build();
		notificationManager.notify(notificationId, notification);
    }
}
