package com.aldalor.constell.secret.util.scan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when the junk scan, the CPU cooling and the memory clean last ran, so that each is
 * skipped for five minutes afterwards.
 */
public final class ScanGuard {

    private static final String PREFS_NAME = "scan_guard";
    private static final long INTERVAL_MS = 5 * 60 * 1000L;
    private static final String KEY_JUNK = "junk_time";
    private static final String KEY_CPU = "cpu_time";
    private static final String KEY_MEMORY = "memory_time";

    private ScanGuard() {
    }

    public static boolean needsJunkScan(Context context) {
        return isDue(context, KEY_JUNK);
    }

    public static void markScanned(Context context) {
        markDone(context, KEY_JUNK);
    }

    public static boolean needsCpuScan(Context context) {
        return isDue(context, KEY_CPU);
    }

    /**
     * Records the CPU cooling as done; called when the cooling ends.
     */
    public static void markCooled(Context context) {
        markDone(context, KEY_CPU);
    }

    public static boolean isScanAllowed(Context context) {
        return isDue(context, KEY_MEMORY);
    }

    public static void markCleaned(Context context) {
        markDone(context, KEY_MEMORY);
    }

    private static boolean isDue(Context context, String key) {
        long lastDone = prefs(context).getLong(key, 0L);
        return System.currentTimeMillis() - lastDone >= INTERVAL_MS;
    }

    private static void markDone(Context context, String key) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
