/*
 * Watches which app comes to the foreground and, when its package is in the locked set read in
 * onCreate, starts a full-screen unlock activity for it. A dynamically registered receiver resets
 * the watcher when the screen turns off or the user unlocks the device, and forwards "unlock"
 * broadcasts with a package name to the watcher. Receivers are registered in onCreate before the
 * watcher exists, which is why the receiver checks the watcher for null.
 */
package com.aldalor.constell.secret.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.aldalor.constell.secret.activity.AppUnlockPowerfulActivity;
import com.aldalor.constell.secret.xcsad.AppLockList;
import com.aldalor.constell.secret.monitor.watcher.AppEventCallbacks;
import com.aldalor.constell.secret.monitor.watcher.AppWatcher;

import java.util.Set;

public class AppOpenListenerPowerfulService extends Service {
    /**
     * Set in onCreate and read by both the receiver and the open callback; null until then.
     */
    private AppWatcher appWatcher;
    private UnlockReceiver unlockReceiver;

    /**
     * Inner (non-static) class so it can reach the service's appWatcher field.
     */
    public class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action) ||
                    Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 用户解锁或屏幕关闭，重置应用监视器状态
                if (appWatcher != null) {
                    appWatcher.resetWatching();
                }
            } else if ("unlock".equals(action)) {
                // The extra may be absent, in which case null is passed to the watcher unchanged.
                String packageName = intent.getStringExtra("packageName");
                if (appWatcher != null) {
                    appWatcher.notifyAppUnlocked(packageName);
                }
            }
        }
    }

    private void registerUnlockReceiver() {
        // The guard keeps a second call from registering another receiver object.
        if (unlockReceiver == null) {
            unlockReceiver = new UnlockReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction("unlock");
            // From Android 13 the exported flag is passed. Not exported limits the custom "unlock"
            // action to this app's own broadcasts, while the system screen broadcasts still
            // arrive. Before it the receiver is exported, so "unlock" is taken only from senders
            // that hold this app's signature permission, and the screen broadcasts, which only
            // the system sends, are registered without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(unlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(unlockReceiver, new IntentFilter("unlock"),
                        getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(unlockReceiver, filter);
            }
        }
    }

    private void unregisterUnlockReceiver() {
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
        }
    }

    private void registerReceivers() {
        registerUnlockReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service only runs when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceivers();
        Set<String> lockedApps = AppLockList.getInstance().getLockedApps(this);
        appWatcher = new AppWatcher(getApplicationContext());
        appWatcher.setUnlockListener(new AppEventCallbacks.AppUnlockListener() {
            @Override
            public void onAppOpened(String packageName) {
                // lockedApps is the set captured in onCreate; apps not in it open without the
                // unlock screen.
                if (lockedApps.contains(packageName)) {
                    Intent intent = new Intent(AppOpenListenerPowerfulService.this, AppUnlockPowerfulActivity.class);
                    // NEW_TASK is required to start an activity from a Service context; the flags
                    // after it keep the unlock screen out of the back stack and recents.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // The package goes under the "package" key, not the "packageName" key that the
                    // unlock broadcast uses.
                    intent.putExtra("package", packageName);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appWatcher.stopWatching();
        unregisterUnlockReceiver();
    }
}
