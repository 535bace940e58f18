// Stand-in for the Facebook SDK, which is not served here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** Nothing to set up without the SDK. */
    public static void sdkInitialize(Context context, String appId) {
    }
}
