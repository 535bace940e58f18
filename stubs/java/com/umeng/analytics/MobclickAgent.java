// Stand-in for the Umeng analytics SDK, which is not served here.
package com.umeng.analytics;

import android.content.Context;

/** Analytics are not sent anywhere. */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
