// Stand-in for the Facebook SDK, which is not served here.
package com.facebook.appevents;

import android.content.Context;

/** App events are not sent anywhere. */
public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
