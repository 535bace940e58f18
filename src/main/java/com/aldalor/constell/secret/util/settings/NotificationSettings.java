/*
 * Writes the two drawer switch states to SharedPreferences. Turning the notification switch on or
 * off also shows or cancels the ongoing notification. The show call and the cancel call use the
 * same NOTIFICATION_ID, so disabling removes exactly the notification that enabling posted.
 */
package com.aldalor.constell.secret.util.settings;

import android.app.NotificationManager;
import android.content.Context;

import com.aldalor.constell.secret.R;
import com.keeplive.sothermethod.SharedPrefsHelper;

/**
 * The drawer switches: lock screen and ongoing notification, stored in "switch_value".
 */
public final class NotificationSettings {

    private static final String PREFS_NAME = "switch_value";
    private static final String KEY_LOCK = "lock_select";
    private static final String KEY_NOTIFY = "notify_select";
    /**
     * Shared by the show call and the cancel call. Changing it in one place only would leave the
     * notification impossible to remove.
     */
    private static final int NOTIFICATION_ID = 0;

    private NotificationSettings() {
    }

    public static void enableLockScreen(Context context) {
        putSwitch(context, KEY_LOCK, true);
    }

    public static void disableLockScreen(Context context) {
        putSwitch(context, KEY_LOCK, false);
    }

    /**
     * Stores the switch first, since the notification is not shown while it is off.
     */
    public static void enableNotification(Context context) {
        putSwitch(context, KEY_NOTIFY, true);
        SharedPrefsHelper.showNotification(context, R.drawable.icons, NOTIFICATION_ID);
    }

    public static void disableNotification(Context context) {
        putSwitch(context, KEY_NOTIFY, false);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes this app's notification with that id. If none is showing, nothing happens.
        manager.cancel(NOTIFICATION_ID);
    }

    private static void putSwitch(Context context, String key, boolean on) {
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // read right after this call already sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(key, on).apply();
    }
}
