package com.aldalor.constell.secret.monitor.watcher;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Polls the foreground package from usage events on the main thread, from construction until
 * stopWatching. Each change to another app's package that is not unlocked goes to the listener.
 */
public class AppWatcher {

    private static final long POLL_INTERVAL_MS = 500L;
    /** How far back each poll reads usage events. */
    private static final long EVENT_WINDOW_MS = 5000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> unlockedPackages = new HashSet<>();
    private AppEventCallbacks.AppUnlockListener unlockListener;
    private String lastPackage;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public AppWatcher(Context context) {
        this.context = context;
        handler.post(pollTask);
    }

    public void setUnlockListener(AppEventCallbacks.AppUnlockListener listener) {
        unlockListener = listener;
    }

    /**
     * The package is not reported again until resetWatching.
     */
    public void notifyAppUnlocked(String packageName) {
        unlockedPackages.add(packageName);
    }

    /**
     * Forgets the unlocked packages and the last foreground package.
     */
    public void resetWatching() {
        unlockedPackages.clear();
        lastPackage = null;
    }

    public void stopWatching() {
        handler.removeCallbacks(pollTask);
    }

    private void checkForeground() {
        String packageName = queryForegroundPackage();
        if (packageName == null || packageName.equals(lastPackage)) {
            return;
        }
        lastPackage = packageName;
        if (!packageName.equals(context.getPackageName())
                && !unlockedPackages.contains(packageName) && unlockListener != null) {
            unlockListener.onAppOpened(packageName);
        }
    }

    /**
     * The package of the newest move-to-foreground event in the window, or null if none.
     */
    private String queryForegroundPackage() {
        UsageStatsManager manager =
                (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - EVENT_WINDOW_MS, now);
        if (events == null) {
            return null;
        }
        String packageName = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // Same value as ACTIVITY_RESUMED; events come oldest first.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
