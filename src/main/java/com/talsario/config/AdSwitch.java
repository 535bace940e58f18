package com.talsario.config;

import android.content.Context;

/**
 * Per-type ad switches stored in the "ad_switch" preferences. A type never stored is on.
 */
public class AdSwitch {

    public static boolean isAdEnabled(Context context, int type) {
        return context.getSharedPreferences("ad_switch", Context.MODE_PRIVATE)
                .getBoolean("ad_enabled_" + type, true);
    }
}
