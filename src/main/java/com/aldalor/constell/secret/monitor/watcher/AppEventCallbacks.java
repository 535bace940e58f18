package com.aldalor.constell.secret.monitor.watcher;

/**
 * Callbacks of AppWatcher.
 */
public interface AppEventCallbacks {

    /**
     * Hears each package that comes to the foreground and has not been unlocked.
     */
    interface AppUnlockListener {
        void onAppOpened(String packageName);
    }
}
