package com.aldalor.constell.secret.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size and colour helpers for views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Converts dp to pixels for the context's display.
     */
    public static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The colour with its alpha replaced by the given fraction (0 transparent, 1 opaque).
     */
    public static int withAlpha(int color, float alpha) {
        return (color & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
    }
}
