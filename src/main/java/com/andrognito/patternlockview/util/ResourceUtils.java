package com.andrognito.patternlockview.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * The value is returned in pixels, scaled for the current display.
     */
    public static float getDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }

}
