/*
 * Reports whether the app holds usage access by asking AppOpsManager for the mode of
 * OPSTR_GET_USAGE_STATS under the app's own uid and package name. Only MODE_ALLOWED counts as
 * granted. A missing AppOpsManager, any other mode, or a failed package lookup all return false.
 */
package com.aldalor.constell.secret.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class UsageAccessChecker {

    public static boolean hasUsageStatsPermission(Context context) {
        boolean granted = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Starting from MODE_ERRORED makes an unavailable service count as not granted.
            int mode = AppOpsManager.MODE_ERRORED;
            if (appOpsManager != null) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                                    applicationInfo.uid, applicationInfo.packageName);
            }
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return granted;
    }
}
