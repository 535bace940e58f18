package com.keeplive.bnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.keeplive.dweather.WeatherManager;

/**
 * Network back: refreshes the weather of the saved location, not sooner than a minute after the
 * app started.
 */
public class ZNetPowerfulReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return;
        }
        long startApp = context.getSharedPreferences("start_wifi", Context.MODE_PRIVATE).getLong("start_app", 0L);
        if (System.currentTimeMillis() - startApp < 60 * 1000L) {
            return;
        }
        WeatherManager manager = WeatherManager.getInstance();
        if (manager.hasSavedLocation(context)) {
            manager.requestWeather(context, manager.getSavedLocation(context));
        }
    }
}
