package com.keeplive.sothermethod;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.keeplive.alockscreen.AScreenSaverPowerfulService;

/**
 * Sticky service that keeps the screen saver service running.
 */
public class BKeepPowerfulService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, AScreenSaverPowerfulService.class));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
