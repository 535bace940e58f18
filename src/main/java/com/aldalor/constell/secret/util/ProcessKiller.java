/*
 * Asks the system ActivityManager to kill the background processes of the package named by
 * processName. This needs the KILL_BACKGROUND_PROCESSES permission.
 */
package com.aldalor.constell.secret.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程杀手类
 */
public class ProcessKiller {

    public static  void killBackgroundProcess(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(processName);
    }



}
