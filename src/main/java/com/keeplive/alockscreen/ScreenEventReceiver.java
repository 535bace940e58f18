package com.keeplive.alockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.outactivity.KPhoneStatePowerfulActivity;

/**
 * Screen off or power connected, with the lock-screen switch on: shows the phone state screen.
 */
public class ScreenEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_SCREEN_OFF.equals(action) && !Intent.ACTION_POWER_CONNECTED.equals(action)) {
            return;
        }
        if (!context.getSharedPreferences("switch_value", Context.MODE_PRIVATE).getBoolean("lock_select", true)) {
            return;
        }
        Intent screen = new Intent(context, KPhoneStatePowerfulActivity.class);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screen);
    }
}
