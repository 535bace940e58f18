/*
 * Reads the device's memory figures in bytes. Available memory always comes from
 * ActivityManager.MemoryInfo. Total memory comes from MemoryInfo.totalMem on Jelly Bean and later,
 * and from parsing /proc/meminfo on older devices. Both paths throw AssertionError when the
 * activity service is missing.
 */
package com.aldalor.constell.secret.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存工具类
 */
public final class MemoryUtils {

    /**
     * 获取手机可用内存
     * @param context 上下文
     * @return 可用内存大小(字节)
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager == null) throw new AssertionError("ActivityManager not found.");
        // getMemoryInfo fills the MemoryInfo object passed in, so the fields are read only after
        // this call.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * 获取手机总内存
     * @param context 上下文
     * @return 内存大小(字节)
     */
    public static long getTotalMemory(Context context) {
        long totalMemory = 0;
        // MemoryInfo.totalMem exists only from API 16, so older versions read the kernel's meminfo
        // file instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            if (activityManager == null) throw new AssertionError("ActivityManager not found.");
            activityManager.getMemoryInfo(memoryInfo);
            totalMemory = memoryInfo.totalMem;
        }else {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"));
                String firstLine = bufferedReader.readLine();
                // This assumes the first line holds MemTotal. Every non-digit is stripped and the
                // kB figure is scaled to bytes. For example, "MemTotal: 2048000 kB" becomes
                // 2048000 * 1024 = 2097152000.
                totalMemory = Long.parseLong(firstLine.substring(firstLine.indexOf("MemTotal:"))
                        .replaceAll("\\D+", ""))*1024;
            } catch (IOException ioe) {
                // On a read failure totalMemory stays 0, so the caller gets 0 instead of an
                // exception.
                ioe.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }catch (IOException e){
                    //no-op
                }

            }
        }
        return totalMemory;
    }
}
