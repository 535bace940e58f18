/*
 * Runs three scans when the service is created (installed apps with their sizes, running processes
 * and app caches), keeps each result, and replays it on demand to clients that bind through
 * LocalBinder. A request made before its scan has finished is queued, and the queue is flushed
 * from that scan's finish callback. Replays run on a two-thread pool that walks the stored list,
 * keeps a running total and posts each item and the final result to the main thread, optionally
 * sleeping between items so the whole replay takes about the requested time. While the process
 * scan runs it also builds a deduplicated list of non-system background processes that can be
 * replayed separately. Destroy stops the pool, the pending posts and the three scanners.
 */
package com.aldalor.constell.secret.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.runing.utilslib.log.logger.Logger;
import com.aldalor.constell.secret.clean.AppSizeLoader;
import com.aldalor.constell.secret.clean.CacheScanner;
import com.aldalor.constell.secret.clean.ProcessScanner;
import com.aldalor.constell.secret.clean.bean.AppCacheBean;
import com.aldalor.constell.secret.clean.bean.AppInfoBean;
import com.aldalor.constell.secret.clean.bean.AppProcessBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CleanPowerfulService extends Service {

    /**
     * Null until the installed-app scan finishes; requestAppInfoScan uses null to decide between
     * replaying and queueing.
     */
    private List<AppInfoBean> appInfos;

    /**
     * Full process list from the scanner; its null state gates both the full and the background
     * process requests.
     */
    private List<AppProcessBean> runningProcesses;

    /**
     * Null until the cache scan finishes, with the same queue-or-replay role as appInfos.
     */
    private List<AppCacheBean> cacheEntries;

    /**
     * 仅包含后台的非系统应用进程
     */
    private List<AppProcessBean> backgroundProcesses;

    // 用于去重的集合（使用包名作为唯一标识）
    private Set<String> seenProcessNames;

    /**
     * The three scanners are started once in onCreate and stopped in onDestroy.
     */
    private ProcessScanner processScanner = new ProcessScanner();
    private AppSizeLoader appInfoScanner = new AppSizeLoader();
    private CacheScanner cacheScanner = new CacheScanner();

    {
        // 初始化后台进程列表
        backgroundProcesses = new ArrayList<>();
        // 初始化去重集合
        seenProcessNames = new HashSet<>();
    }

    /**
     * Class for clients to access.
     */
    public class LocalBinder extends Binder {
        /**
         * 得到本地服务
         */
        public CleanPowerfulService getService() {
            // Hands the client this same service object so it can call the request methods
            // directly.
            return CleanPowerfulService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The tag is set before the scans start, so their completion logs use it.
        Logger.createBuilder().tag("CleanPowerfulService");
        startAppInfoScan();
        startProcessScan();
        startCacheScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the replays and drops main-thread posts not yet run, so replay callbacks never
        // reach clients after destroy.
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);

        appInfoScanner.cancel();
        processScanner.stop();
        cacheScanner.stop();
    }

    private void startAppInfoScan() {
        appInfoScanner.startLoading(this, new AppSizeLoader.Listener() {
            @Override
            public void onCount(int count) {
            }

            @Override
            public void onItem(AppInfoBean bean, int index, long appTotalSize) {
            }

            @Override
            public void onFinished(List<AppInfoBean> appInfos) {
                // Once the list is stored, later requests replay directly; the flush then serves
                // the listeners that asked earlier.
                CleanPowerfulService.this.appInfos = appInfos;
                flushPendingAppInfoScans();
                Logger.getBuilder().log("安装列表扫描完毕");
            }
        });
    }

    private List<AppSizeLoader.Listener> pendingAppInfoListeners = new LinkedList<>();

    private void flushPendingAppInfoScans() {
        for (AppSizeLoader.Listener pendingAppInfoListener : pendingAppInfoListeners) {
            // Queued listeners get an unpaced replay: with 0 the delay is 0 and items are posted
            // back to back, whatever time the request asked for.
            dispatchAppInfoScan(pendingAppInfoListener, 0);
        }
        // Clearing after the loop gives each queued listener exactly one replay.
        pendingAppInfoListeners.clear();
    }

    private List<ProcessScanner.ProcessScanCallback> pendingProcessListeners = new LinkedList<>();
    /**
     * Background requests wait on the same process scan, because the background list is filled
     * while it runs.
     */
    private List<ProcessScanner.ProcessScanCallback> pendingBackgroundListeners = new LinkedList<>();

    private void flushPendingProcessScans() {
        for (ProcessScanner.ProcessScanCallback pendingProcessListener : pendingProcessListeners) {
            dispatchProcessScan(runningProcesses, pendingProcessListener, 0);
        }
        pendingProcessListeners.clear();

        for (ProcessScanner.ProcessScanCallback pendingBackgroundListener : pendingBackgroundListeners) {
            dispatchProcessScan(backgroundProcesses, pendingBackgroundListener, 0);
        }
        pendingBackgroundListeners.clear();
    }

    private List<CacheScanner.CacheScanCallback> pendingCacheListeners = new LinkedList<>();

    private void flushPendingCacheScans() {
        for (CacheScanner.CacheScanCallback pendingCacheListener : pendingCacheListeners) {
            // Queued cache listeners get a fixed total of 4000 ms, divided by the entry count.
            dispatchCacheScan(pendingCacheListener, 4000);
        }
        pendingCacheListeners.clear();
    }

    private void startProcessScan() {
        processScanner.scan(this, new ProcessScanner.ProcessScanCallback() {
            @Override
            public void onScanStart(int totalCount) {
                // 清空后台进程列表
                backgroundProcesses.clear();
            }

            @Override
            public void onItemScanned(AppProcessBean processBean, int current, long memory, long totalMemory) {
                // 条件1：是后台进程 && 条件2：非系统应用
                if (!processBean.isBackground()) {
                    return;
                }
                if (processBean.getBaseBean().isSystemApp()) {
                    return;
                }

                // 检查是否已处理过该包名
                String packageName = processBean.getBaseBean().getPackageName();
                // The first process seen for a package is kept; later processes of the same
                // package are dropped.
                if (seenProcessNames.contains(packageName)) {
                    return; // 已处理过，跳过
                }

                // 添加到后台进程列表
                seenProcessNames.add(packageName); // 标记为已处理
                backgroundProcesses.add(processBean);
            }

            @Override
            public void onScanFinished(List<AppProcessBean> processes, long totalMemory) {
                // runningProcesses takes the scanner's own list, while backgroundProcesses already
                // holds the filtered subset built item by item.
                runningProcesses = processes;
                flushPendingProcessScans();
                Logger.getBuilder().log("后台进程扫描完毕");
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, which
     * for a system-created service is the main thread, so all replay callbacks run there.
     */
    private Handler mainHandler = new Handler();

    /**
     * Two threads: at most two replays run at once, and further submissions wait in the pool's
     * queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    private void postToMain(Runnable runnable) {
        // After shutdownNow, isShutdown is true, so a task still finishing its loop posts nothing
        // more.
        if (!executor.isShutdown()) {
            mainHandler.post(runnable);
        }
    }

    /**
     * Per-thread running totals, so two replays on the two pool threads never mix their sums; each
     * task resets its value to 0 because pool threads are reused.
     */
    private ThreadLocal<Long> appInfoProgress = new ThreadLocal<Long>() {
        @Override
        public Long initialValue() {
            return 0L;
        }
    };
    private ThreadLocal<Long> processProgress = new ThreadLocal<Long>() {
        @Override
        protected Long initialValue() {
            return 0L;
        }
    };
    private ThreadLocal<Long> cacheProgress = new ThreadLocal<Long>() {
        @Override
        public Long initialValue() {
            return 0L;
        }
    };

    private void dispatchProcessScan(List<AppProcessBean> appProcessBeans, ProcessScanner.ProcessScanCallback callback, long totalTimeSimulation) {
        final int count = appProcessBeans.size();
        // The delay spreads the total time evenly over the items: for example, 3000 ms over 6
        // items gives 500 ms after each item. With no items the loop never runs, so no sleep
        // happens and onScanFinished is posted at once.
        final long delay = totalTimeSimulation == 0 ? 0 : (long) (((totalTimeSimulation * 1.0f) / count));
        // onScanStart runs on the caller's thread before the task is submitted; the item and
        // finish callbacks arrive later on the main thread.
        callback.onScanStart(count);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                processProgress.set(0L);
                for (int i = 0; i < count; i++) {
                    final AppProcessBean appProcessBean = appProcessBeans.get(i);
                    final long memory = appProcessBean.getMemory();
                    // scannedMemory is the running total including this item. For example, items of
                    // 10 and 30 report totals of 10 and then 40.
                    final long scannedMemory = processProgress.get() + memory;
                    processProgress.set(scannedMemory);
                    // A final copy of i is needed so the posted Runnable can capture it.
                    final int index = i;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onItemScanned(appProcessBeans.get(index), index, memory, scannedMemory);
                        }
                    });
                    if (delay != 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag that shutdownNow sets at destroy. Later
                            // sleeps then throw at once, and postToMain sends nothing more.
                            Thread.currentThread().interrupt();
                        }
                    }
                }

                // Equals the sum of all items' memory, which is the last running total.
                final long totalMemory = processProgress.get();
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanFinished(appProcessBeans, totalMemory);
                    }
                });
            }
        });
    }

    private void dispatchCacheScan(CacheScanner.CacheScanCallback callback, long totalTimeSimulation) {
        final int count = cacheEntries.size();
        final long delay = totalTimeSimulation == 0 ? 0 : (long) (((totalTimeSimulation * 1.0f) / count));
        callback.onScanStart(count);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                cacheProgress.set(0L);
                for (int i = 0; i < count; i++) {
                    final AppCacheBean cacheBean = cacheEntries.get(i);
                    final long cacheSize = cacheBean.getCacheSize();
                    // Entries with a size below 1 send no item callback, add nothing and skip the
                    // sleep, so the reported indices can have gaps and the replay ends early; for
                    // example, 8 entries over 4000 ms with 2 empty ones sleeps 6 × 500 = 3000 ms.
                    if (cacheSize < 1) {
                        continue;
                    }
                    final long scannedSize = cacheProgress.get() + cacheSize;
                    cacheProgress.set(scannedSize);
                    final int index = i;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onItemScanned(cacheEntries.get(index), index, cacheSize, scannedSize);
                        }
                    });
                    if (delay != 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                // The total counts only entries that had a size of at least 1.
                final long totalSize = cacheProgress.get();
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanFinished(cacheEntries, totalSize);
                    }
                });
            }
        });
    }

    private void startCacheScan() {
        cacheScanner.scan(this, new CacheScanner.CacheScanCallback() {
            @Override
            public void onScanStart(int totalCount) {
            }

            @Override
            public void onItemScanned(AppCacheBean cacheBean, int current, long cacheSize, long totalSize) {
            }

            @Override
            public void onScanFinished(List<AppCacheBean> cacheEntries, long totalSize) {
                CleanPowerfulService.this.cacheEntries = cacheEntries;
                flushPendingCacheScans();
                Logger.getBuilder().log("缓存扫描完毕");
            }
        });
    }

    private void dispatchAppInfoScan(AppSizeLoader.Listener listener, long totalTimeSimulation) {
        final int count = appInfos.size();
        final long delay = totalTimeSimulation == 0 ? 0 : (long) (((totalTimeSimulation * 1.0f) / count));
        // onCount runs on the caller's thread before the task is submitted.
        listener.onCount(count);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                appInfoProgress.set(0L);
                for (int i = 0; i < count; i++) {
                    final AppInfoBean appInfoBean = appInfos.get(i);
                    final long totalSize = appInfoBean.getTotalSize();
                    // loadedSize is cumulative: items of 100 and 250 report 100 and then 350, and
                    // the per-item size is not passed to onItem.
                    final long loadedSize = totalSize + appInfoProgress.get();
                    appInfoProgress.set(loadedSize);
                    final int index = i;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItem(appInfos.get(index), index, loadedSize);
                        }
                    });
                    if (delay != 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                // Unlike the other replays, the finish callback gets only the list, with no total.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(appInfos);
                    }
                });
            }
        });
    }

    public void requestProcessScan(ProcessScanner.ProcessScanCallback callback, long timeSimulation) {
        // With a result ready, the replay starts at once with the caller's pacing; otherwise the
        // callback is queued and its timeSimulation is not kept.
        if (runningProcesses != null) {
            dispatchProcessScan(runningProcesses, callback, timeSimulation);
        } else {
            pendingProcessListeners.add(callback);
        }
    }

    public void requestCacheScan(CacheScanner.CacheScanCallback callback, long totalTimeSimulation) {
        // The same rule applies to caches: queued callbacks later replay with the fixed 4000 ms
        // total.
        if (cacheEntries != null) {
            dispatchCacheScan(callback, totalTimeSimulation);
        } else {
            pendingCacheListeners.add(callback);
        }
    }

    public void requestAppInfoScan(AppSizeLoader.Listener listener, long totalTimeSimulation) {
        // The same rule applies to installed apps; queued listeners later replay unpaced.
        if (appInfos != null) {
            dispatchAppInfoScan(listener, totalTimeSimulation);
        } else {
            pendingAppInfoListeners.add(listener);
        }
    }

    public void requestBackgroundProcessScan(ProcessScanner.ProcessScanCallback callback, long timeSimulation) {
        if (runningProcesses != null) {
            // Gated on runningProcesses, not on backgroundProcesses, which is never null; it
            // replays the filtered list.
            dispatchProcessScan(backgroundProcesses, callback, timeSimulation);
        } else {
            pendingBackgroundListeners.add(callback);
        }
    }
}
