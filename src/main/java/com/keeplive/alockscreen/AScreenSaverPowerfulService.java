package com.keeplive.alockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps the screen event receiver registered for the life of the process.
 */
public class AScreenSaverPowerfulService extends Service {

    /** The one registered receiver; MainActivity registers it too when it is still null. */
    public static ScreenEventReceiver screenEventReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        if (screenEventReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            screenEventReceiver = new ScreenEventReceiver();
            getApplicationContext().registerReceiver(screenEventReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
