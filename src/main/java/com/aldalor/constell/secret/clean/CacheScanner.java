/*
 * Measures the cache size of every installed app on a background thread and reports each app and
 * the final total to a callback on the main thread. The worker asks PackageManager for one
 * package's stats at a time and waits on a latch until the asynchronous observer answers. Apps are
 * therefore handled in list order, and the running total grows one step at a time. Results travel
 * as Bundles through a main-looper Handler. stop() clears the scanning flag, interrupts the worker
 * and drops queued messages; after that the executor is shut down, so this instance cannot run
 * another scan.
 */
package com.aldalor.constell.secret.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.aldalor.constell.secret.clean.bean.AppBean;
import com.aldalor.constell.secret.clean.bean.AppCacheBean;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheScanner {

    private Method getSizeMethod;
    /**
     * Volatile because stop() sets it on the calling thread while the worker reads it on every
     * loop pass.
     */
    private volatile boolean scanning = false;
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Running cache total, reset at the start of each worker run and updated inside the observer.
     */
    private volatile long totalSize;

    private CacheScanCallback callback;

    private static final int WHAT_SCAN_ITEM = 1;
    private static final int WHAT_SCAN_FINISH = 2;

    /**
     * Runs the callback methods on the main thread; the bundle keys read here are the ones written
     * by sendItem and sendResult.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle b;
            switch (msg.what) {
                case WHAT_SCAN_ITEM:
                    b = msg.getData();
                    AppCacheBean appCacheBean = b.getParcelable("bean");
                    int position = b.getInt("position");
                    long size = b.getLong("size");
                    long scannedSize = b.getLong("scannedSize");
                    // scannedSize is the total before this app: with cache sizes 10 and 20, the
                    // items report 0 and 10 and the finish reports 30.
                    callback.onItemScanned(appCacheBean, position, size, scannedSize);
                    break;
                case WHAT_SCAN_FINISH:
                    b = msg.getData();
                    List<AppCacheBean> list = (List<AppCacheBean>) b.getSerializable("list");
                    long totalSize = b.getLong("totalSize");
                    callback.onScanFinished(list, totalSize);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private void sendMessage(int what, Bundle b) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * getPackageSizeInfo is reached by reflection and the Method is cached after the first lookup.
     * A failure is printed and answered with empty stats, so the scan does not wait for it.
     */
    private void requestPackageSize(PackageManager packageManager, String pkgName,
                                    IPackageStatsObserver observer) {
        try {
            if (getSizeMethod == null) {
                getSizeMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            }
            getSizeMethod.invoke(packageManager, pkgName, observer);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                observer.onGetStatsCompleted(new PackageStats(pkgName), false);
            } catch (RemoteException ignored) {
            }
        }
    }

    private void sendItem(AppCacheBean appCacheBean, int i,
                          long cacheSize, long totalSize) {
        Bundle b = new Bundle();
        b.putParcelable("bean", appCacheBean);
        b.putInt("position", i);
        b.putLong("size", cacheSize);
        b.putLong("scannedSize", totalSize);
        sendMessage(WHAT_SCAN_ITEM, b);
    }

    private void sendResult(List<AppCacheBean> list, long totalSize) {
        Bundle b = new Bundle();
        b.putSerializable("list", (Serializable) list);
        b.putLong("totalSize", totalSize);
        sendMessage(WHAT_SCAN_FINISH, b);
    }

    /**
     * shutdownNow interrupts a worker blocked in latch.await, and the loop then sees scanning
     * false and ends without a result. Removing handler messages keeps already queued items from
     * reaching the callback.
     */
    public void stop() {
        scanning = false;
        if (!executor.isTerminated()) {
            executor.shutdownNow();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * onScanStart is called on the caller's thread with the app count before the worker starts;
     * the other callbacks arrive later on the main thread.
     */
    public void scan(final Context context, CacheScanCallback callback) {
        this.callback = callback;
        final List<ApplicationInfo> installedApps = context
                .getPackageManager().getInstalledApplications(
                        PackageManager.GET_META_DATA);

        //结果数据集合
        final List<AppCacheBean> cacheBeans = new ArrayList<>();
        final int count = installedApps.size(); // 可以算出已安装应用个数
        callback.onScanStart(count);
        scanning = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                totalSize = 0L;
                for (int i = 0; scanning && i < count; i++) {
                    // A fresh latch per app makes the loop wait for that app's observer before
                    // asking for the next one.
                    final CountDownLatch latch = new CountDownLatch(1);
                    final ApplicationInfo installedApp = installedApps.get(i);
                    final int position = i;
                    //循环获取已安装应用缓存
                    requestPackageSize(context.getPackageManager(), installedApp.packageName,
                            new IPackageStatsObserver.Stub() {

                                @Override
                                public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
                                    // Serializes the observer bodies so the adds to cacheBeans and
                                    // the total update do not overlap.
                                    synchronized (installedApps) {
                                        AppCacheBean cacheBean = new AppCacheBean(AppBean
                                                .fromApplicationInfo(context, installedApp), packageStats.cacheSize);
                                        cacheBeans.add(cacheBean);

                                        sendItem(cacheBean, position, packageStats.cacheSize, totalSize);

                                        // Added after sendItem, which is why each item reports the
                                        // total without its own size.
                                        totalSize += packageStats.cacheSize;
                                        latch.countDown();
                                    }
                                }
                            });
                    try {
                        // An interrupt from stop() is printed, and the loop condition then ends
                        // the scan.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (scanning) {
                    sendResult(cacheBeans, totalSize);
                }
            }
        });
    }

    public interface CacheScanCallback {
        void onScanStart(int totalNum);

        void onItemScanned(AppCacheBean cacheBean, int scannedNum, long cacheSize, long totalSize);

        void onScanFinished(List<AppCacheBean> cacheBeans, long totalSize);
    }
}
