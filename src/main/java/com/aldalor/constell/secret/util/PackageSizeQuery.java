/*
 * Looks up an installed package's code, data and cache sizes through
 * PackageManager.getPackageSizeInfo, which is reached by reflection. The resolved Method is cached
 * in the single shared instance. Results arrive on the listener once the platform calls the stats
 * observer. If the method cannot be found or invoked, the listener instead gets a PackageStats
 * built from the package name alone, with succeeded set to false.
 */
package com.aldalor.constell.secret.util;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import java.lang.reflect.Method;

public class PackageSizeQuery {
    private static final PackageSizeQuery instance = new PackageSizeQuery();
    private Method getPackageSizeMethod;

    public static PackageSizeQuery getInstance() {
        return instance;
    }

    /**
     * Reflection runs only while the cached field is null, so later queries reuse the same Method.
     */
    private void loadMethod() throws NoSuchMethodException {
        if (getPackageSizeMethod == null) {
            getPackageSizeMethod = PackageManager.class.getMethod("getPackageSizeInfo",
                                                                   String.class, IPackageStatsObserver.class);
        }
    }

    /**
     * 查询APP某个应用的 代码大小 数据大小 缓存大小
     */
    public void querySize(PackageManager pm, String packageName, final PackageSizeListener listener) {
        try {
            loadMethod();
            // The observer only forwards the stats and the success flag to the caller's listener.
            getPackageSizeMethod.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    listener.onSizeReceived(pStats, succeeded);
                }
            });
        } catch (Exception ignored) {
            // A failed lookup is answered with empty stats, so the caller is not left waiting.
            listener.onSizeReceived(new PackageStats(packageName), false);
        }
    }

    public interface PackageSizeListener {
        void onSizeReceived(PackageStats stats, boolean succeeded);
    }
}
