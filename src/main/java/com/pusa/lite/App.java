/*
 * Registers or removes a call-state listener; while one is registered, each change from a non-idle
 * call state back to idle starts the phone state screen in a new task. The static listener is the
 * only state, and each call first unregisters the previous listener, so at most one is active at a
 * time.
 */
package com.pusa.lite;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.outactivity.KPhoneStatePowerfulActivity;

/**
 * Watches the call state and shows the phone state screen when a call ends.
 */
public class App {

    /**
     * The listener currently registered, kept so the next call can unregister it; null while none
     * is registered.
     */
    private static PhoneStateListener listener;

    /** Starts (listen) or stops listening to the call state. */
    public static void setupPhoneStateListener(Context context, boolean listen) {
        // The application context is captured by the listener, which outlives this call, so no
        // caller activity is held.
        final Context appContext = context.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        // Unregistering first means repeated calls never stack listeners; a call with listen false
        // ends here with none registered.
        if (listener != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
        if (!listen) {
            return;
        }
        listener = new PhoneStateListener() {
            // Starting at idle means an idle report that arrives before any call opens nothing.
            private int lastState = TelephonyManager.CALL_STATE_IDLE;

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Example: OFFHOOK then IDLE opens the screen once; IDLE followed by IDLE opens
                // nothing.
                if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE) {
                    Intent intent = new Intent(appContext, KPhoneStatePowerfulActivity.class);
                    // Starting an activity from a non-activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
                lastState = state;
            }
        };
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
