/*
 * Scans every installed app on one background thread, measures each package's storage in turn, and
 * reports progress to a Listener through a Handler. startLoading stores the listener and resets
 * the running total. The worker then lists the apps and posts their count. For each app it waits
 * until the size callback has built an AppInfoBean and posted it with the running total. If
 * loading is still set when the loop ends, the whole list is posted. cancel() clears the flag,
 * stops the executor and drops reports still queued.
 */
package com.aldalor.constell.secret.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.aldalor.constell.secret.clean.bean.AppBean;
import com.aldalor.constell.secret.clean.bean.AppInfoBean;
import com.aldalor.constell.secret.util.PackageSizeQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AppSizeLoader gives an {@link Listener} callback to report the size of every app in the system,
 * one by one.
 *
 */
public class AppSizeLoader {

    /**
     * Calls arrive in the order they were posted: onCount once with the number of installed apps,
     * then onItem once per measured app, then onFinished with every item. In onItem, totalSize is
     * the sum over all apps reported so far, not the size of that item.
     */
    public interface Listener {
        void onCount(int count);
        void onItem(AppInfoBean item, int index, long totalSize);
        void onFinished(List<AppInfoBean> data);
    }

    /**
     * Running sum for the current scan. startLoading resets it, and it is only added to inside the
     * size callback while the lock is held.
     */
    private volatile long totalSize;// NOTE: This field is accessed by multiple threads.

    /**
     * A single worker thread, so startLoading returns at once and the scan runs off the caller's
     * thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private PackageSizeQuery sizeGetter = PackageSizeQuery.getInstance();
    private Listener listener;
    private volatile boolean loading = false;// NOTE: This field is accessed by multiple threads.

    /**
     * Built without a Looper argument, so the Handler binds to the Looper of the thread that
     * constructs this loader, and every Listener call runs on that thread. The what codes 0, 1 and
     * 2 must match the ones set in the notify methods.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    listener.onCount((Integer)msg.obj);
                    break;
                case 1:
                    Bundle data = msg.getData();
                    // The keys must match the ones notifyItem puts in the Bundle.
                    listener.onItem((AppInfoBean)data.getParcelable("bean"), data.getInt("position"), data.getLong("size"));
                    break;
                case 2:
                    List<AppInfoBean> list = (List<AppInfoBean>)msg.obj;
                    listener.onFinished(list);
                    break;
            }
            return true;
        }
    });

    private void notifyCount(int count) {
        Message msg = Message.obtain();
        // The int is boxed to an Integer, which case 0 casts back.
        msg.obj = count;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    private void notifyItem(AppInfoBean bean, int index, long totalSize) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        bundle.putInt("position", index);
        bundle.putLong("size", totalSize);

        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private void notifyFinished(List<AppInfoBean> data) {
        Message msg = Message.obtain();
        msg.obj = data;
        msg.what = 2;
        handler.sendMessage(msg);
    }

    public void cancel() {
        loading = false;
        if (!executor.isTerminated()) {
            // shutdownNow interrupts the worker, which may be waiting in latch.await.
            executor.shutdownNow();
        }
        // Passing null removes every queued message, so no report that is still pending reaches
        // the listener after this call.
        handler.removeCallbacksAndMessages(null);
    }

    public void startLoading(final Context context, Listener listener) {
        this.listener = listener;
        loading = true;
        // The total starts from zero on each run. For example, apps of 10 and 25 bytes give onItem
        // totals of 10, then 35.
        totalSize = 0;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ApplicationInfo> installedApplications =
                        context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

                int num = installedApplications.size();
                notifyCount(num);

                final List<AppInfoBean> result = new ArrayList<>();
                // Testing loading on every pass lets cancel() stop the scan between packages. After
                // cancel() no result is posted.
                for (int i = 0; loading && i < num; i++) {
                    // A new latch for each package makes the loop wait for that package's callback
                    // before it queries the next one. This keeps onItem in index order and relies
                    // on one callback arriving per package.
                    final CountDownLatch latch = new CountDownLatch(1);
                    final ApplicationInfo appInfo = installedApplications.get(i);
                    final int index = i;

                    sizeGetter.querySize(context.getPackageManager(), appInfo.packageName, new PackageSizeQuery.PackageSizeListener() {

                        @Override
                        public void onSizeReceived(PackageStats pStats, boolean succeed) {
                            // Holding one lock while updating totalSize and result keeps the sum
                            // and the list in step with each other.
                            synchronized (installedApplications) {
                                // CHECKSTYLE:OFF
                                AppInfoBean bean = new AppInfoBean(
                                        AppBean.fromApplicationInfo(context, appInfo),
                                        pStats.dataSize + pStats.cacheSize + pStats.codeSize
                                );
                                // CHECKSTYLE:ON
                                totalSize += bean.getTotalSize();

                                notifyItem(bean, index, totalSize);
                                result.add(bean);
                                latch.countDown();
                            }
                        }
                    });

                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        // Restores the interrupt status instead of dropping it. Whether the loop
                        // goes on still depends only on loading.
                        Thread.currentThread().interrupt();
                    }
                }

                if (loading) {
                    notifyFinished(result);
                }
            }
        });
    }

}
