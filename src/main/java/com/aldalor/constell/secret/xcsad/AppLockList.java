/*
 * Keeps the set of locked package names in one instance shared across the process. The set is
 * loaded lazily from the "lockAppList" key of the appLock preferences on first use. Adding or
 * removing a name changes the in-memory set, then clears the preferences file and writes the whole
 * set back.
 */
package com.aldalor.constell.secret.xcsad;

import android.content.Context;

import com.aldalor.constell.secret.util.PrefsManager;

import java.util.Set;

public class AppLockList {
    private static AppLockList instance = new AppLockList();
    private Set<String> lockedApps;

    private AppLockList() {}

    public static AppLockList getInstance() {
        return instance;
    }

    private void ensureLoaded(Context context) {
        if (lockedApps == null) {
            lockedApps = PrefsManager.getPrefs(context, "appLock")
                    .getStringSet("lockAppList");
        }
    }

    public Set<String> getLockedApps(Context context) {
        ensureLoaded(context);
        return lockedApps;

    }

    public void addLockedApp(Context context, String packageName) {
        ensureLoaded(context);

        lockedApps.add(packageName);

        PrefsManager.PrefsAccessor prefs = PrefsManager.getPrefs(context, "appLock");
        // Clearing first removes every other key in appLock; only lockAppList is written back.
        prefs.clear();
        prefs.put("lockAppList", lockedApps);
    }

    public void removeLockedApp(Context context, String packageName) {
        ensureLoaded(context);

        lockedApps.remove(packageName);

        PrefsManager.PrefsAccessor prefs = PrefsManager.getPrefs(context, "appLock");
        prefs.clear();
        prefs.put("lockAppList", lockedApps);
    }

}
