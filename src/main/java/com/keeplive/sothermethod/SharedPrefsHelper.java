package com.keeplive.sothermethod;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.aldalor.constell.secret.MainActivity;

/**
 * The ongoing notification and the keep-alive alarm.
 */
public class SharedPrefsHelper {

    private static final String CHANNEL_ID = "keep_alive";
    private static final long KEEP_ALIVE_INTERVAL = 5 * 60 * 1000L;

    /** Shows the ongoing notification that opens MainActivity, unless the notification switch is off. */
    public static void showNotification(Context context, int iconRes, int notificationId) {
        if (!context.getSharedPreferences("switch_value", Context.MODE_PRIVATE).getBoolean("notify_select", true)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(iconRes)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentIntent(content)
                .setOngoing(true);
        nm.notify(notificationId, builder.build());
    }

    /** Sets a repeating alarm that restarts BKeepPowerfulService. */
    public static void startKeepAlive(Context context, int requestCode) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent service = PendingIntent.getService(context, requestCode,
                new Intent(context, BKeepPowerfulService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, service);
    }
}
