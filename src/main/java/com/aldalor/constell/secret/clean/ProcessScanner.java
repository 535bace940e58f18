/*
 * Lists running app processes on a background thread and reports each one's private dirty memory,
 * then the total, to a callback on the main thread. scan() sets the flag and callback, and
 * scanProcesses picks the ActivityManager listing below Lollipop or the AndroidProcesses library
 * from Lollipop on. Either worker posts start, item and finish messages through a main-looper
 * Handler. Only processes whose package resolves to an AppBean are reported and counted in the
 * total. stop() ends the loop, shuts the executor down and drops queued messages, after which no
 * further scan can start on this instance.
 */
package com.aldalor.constell.secret.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Stat;
import com.aldalor.constell.secret.clean.bean.AppBean;
import com.aldalor.constell.secret.clean.bean.AppProcessBean;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProcessScanner {
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Volatile because stop() and scan() write it on the caller's thread while the worker checks
     * it on each pass and clears it when done.
     */
    private volatile boolean scanning = false;

    private ProcessScanCallback scanCallback;
    private ProcessKillCallback killCallback;

    /**
     * Message codes the handler switches on: start carries its count in arg1, kill-finish carries
     * the killed total as a Long in obj, and the rest use a Bundle.
     */
    private static final int WHAT_ON_START = 0;
    private static final int WHAT_SCAN_ITEM = 1;
    private static final int WHAT_SCAN_FINISH = 2;
    private static final int WHAT_KILL_ITEM = 3;
    private static final int WHAT_KILL_FINISH = 4;

    /**
     * Created on the main looper, so every callback method runs on the main thread, whichever
     * worker sent the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_ON_START:
                    scanCallback.onScanStart(msg.arg1);
                    break;
                case WHAT_SCAN_ITEM:
                    Bundle b = msg.getData();
                    AppProcessBean processBean = b.getParcelable("bean");
                    int position = b.getInt("position");
                    long size = b.getLong("size");
                    long scannedSize = b.getLong("scannedSize");
                    scanCallback.onItemScanned(processBean, position, size, scannedSize);
                    break;
                case WHAT_SCAN_FINISH:
                    b = msg.getData();
                    List<AppProcessBean> list = (List<AppProcessBean>) b.getSerializable("list");
                    long totalSize = b.getLong("totalSize");
                    scanCallback.onScanFinished(list, totalSize);
                    break;
                case WHAT_KILL_ITEM:
                    b = msg.getData();
                    String pkg = b.getString("pkg");
                    position = b.getInt("position");
                    size = b.getLong("size");
                    long killedSize = b.getLong("killedSize");
                    killCallback.onProcessKilled(pkg, position, size, killedSize);
                    break;
                case WHAT_KILL_FINISH:
                    killCallback.onKillFinished((Long) msg.obj);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private void sendProgress(int max) {
        Message msg = Message.obtain();
        msg.what = WHAT_ON_START;
        msg.arg1 = max;
        handler.sendMessage(msg);
    }

    /**
     * 查找app进程
     */
    private void scanProcesses(Context context) {
        // Both branches hand the work to the executor and return at once; the list is filled on
        // the worker thread.
        List<AppProcessBean> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            scanLegacy(context, list);
        } else {
            scanModern(context, list);
        }
    }

    /**
     * 5.0以下查找app进程
     */
    private void scanLegacy(final Context context, final List<AppProcessBean> list) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
                // The count includes processes skipped later, so onScanStart's total and the item
                // positions refer to the full listing: if process 1 has no AppBean, items arrive
                // with positions 0 and 2.
                int totalNum = appProcessInfos.size();
                sendProgress(totalNum);

                long sumMemory = 0;
                // Checking scanning on every pass lets stop() end the loop early. After stop()
                // no result is sent.
                for (int i = 0; scanning && i < totalNum; i++) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = appProcessInfos.get(i);
                    int pid = runningAppProcessInfo.pid;

                    // Asks for one pid and takes the single result.
                    Debug.MemoryInfo memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid})[0];

                    // The private dirty figure is in kilobytes; multiplying by 1024 gives bytes,
                    // so 2048 kB becomes 2097152.
                    long memory = memoryInfo.getTotalPrivateDirty() * 1024;
                    String appName = runningAppProcessInfo.processName;
                    String uid = String.valueOf(runningAppProcessInfo.uid);

                    AppProcessBean appProcessBean = new AppProcessBean(
                            appName, String.valueOf(pid), uid, memory,
                            runningAppProcessInfo.importance ==
                                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);

                    // Processes such as "pkg:remote" are looked up by their base package name. A
                    // null AppBean skips the process, leaving it out of both the list and the sum.
                    AppBean baseBean = AppBean.fromPackageName(context,
                            ProcessNameUtils.getBaseProcessName(appName));
                    if (baseBean != null) {
                        appProcessBean.setBaseBean(baseBean);
                        // The sum is increased inside the call, so scannedSize includes this
                        // process: sizes of 3 MB and 5 MB report 3 MB, then 8 MB.
                        sendItem(appProcessBean, i, memory, sumMemory += memory);
                        list.add(appProcessBean);
                    }
                }
                if (scanning) {
                    sendResult(list, sumMemory);
                }
                // Cleared after a finished or a stopped run.
                scanning = false;
            }
        });
    }

    private void sendItem(AppProcessBean appProcessBean, int i, long memory, long scannedMemory) {
        Bundle b = new Bundle();
        b.putParcelable("bean", appProcessBean);
        b.putInt("position", i);
        b.putLong("size", memory);
        b.putLong("scannedSize", scannedMemory);

        Message msg = Message.obtain();
        msg.setData(b);
        msg.what = WHAT_SCAN_ITEM;
        handler.sendMessage(msg);
    }


    /**
     * Fails early on a null callback, which the handler would otherwise dereference on the main
     * thread.
     */
    private void requireCallback(ProcessScanCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback is null.");
        }
    }

    private void sendResult(List<AppProcessBean> list, long sumMemory) {
        Bundle b = new Bundle();
        b.putSerializable("list", (Serializable) list);
        b.putLong("totalSize", sumMemory);
        Message msg = Message.obtain();
        msg.setData(b);
        msg.what = WHAT_SCAN_FINISH;
        handler.sendMessage(msg);
    }

    /**
     * 5.0及以上获取手机app进程
     */
    private void scanModern(final Context context, final List<AppProcessBean> list) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<AndroidAppProcess> appProcessInfos = AndroidProcesses.getRunningAppProcesses();
                int totalNum = appProcessInfos.size();
                sendProgress(totalNum);

                long sumMemory = 0;
                for (int i = 0; scanning && i < totalNum; i++) {
                    AndroidAppProcess proc = appProcessInfos.get(i);

                    // Pid and memory start as null and 0 and are filled from the process stat
                    // below; background here means not in the foreground.
                    AppProcessBean appProcessBean = new AppProcessBean(proc.name,
                            null, String.valueOf(proc.uid), 0, !proc.foreground);

                    AppBean appBean = AppBean.fromPackageName(context, proc.getPackageName());
                    if (appBean != null) {
                        appProcessBean.setBaseBean(appBean);
                        try {
                            // Reading the stat can throw IOException; the exception is then
                            // printed and the process is skipped, with no list entry and no item
                            // message.
                            Stat stat = proc.stat();
                            appProcessBean.setPid(String.valueOf(stat.getPid()));

                            Debug.MemoryInfo memInfo = activityManager.getProcessMemoryInfo(new int[]{stat.getPid()})[0];
                            long memory = memInfo.getTotalPrivateDirty() * 1024;
                            appProcessBean.setMemory(memory);
                            list.add(appProcessBean);
                            sendItem(appProcessBean, i, memory, sumMemory += memory);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (scanning) {
                    sendResult(list, sumMemory);
                }
                scanning = false;
            }
        });
    }

    /**
     * Interrupts the worker and removes queued messages, so no item or finish callback arrives
     * after this; the executor cannot take another scan afterwards.
     */
    public void stop() {
        scanning = false;
        if (!executor.isTerminated()) {
            executor.shutdownNow();
        }
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * The flag is set and the callback stored before the worker is queued, so the loop runs and
     * the handler has a target.
     */
    public void scan(Context context, ProcessScanCallback callback) {
        requireCallback(callback);
        scanning = true;
        scanCallback = callback;
        scanProcesses(context);
    }

    /**
     * Every method is invoked on the main thread through the handler.
     */
    public interface ProcessScanCallback {
        void onScanStart(int totalNum);

        void onItemScanned(AppProcessBean appBean, int scannedNum, long memory, long scannedMemory);

        void onScanFinished(List<AppProcessBean> list, long sumMemory);
    }

    public interface ProcessKillCallback {
        void onProcessKilled(String pkg, int killedNum, long memory, long killedMemory);

        void onKillFinished(long killedMemory);
    }
}
