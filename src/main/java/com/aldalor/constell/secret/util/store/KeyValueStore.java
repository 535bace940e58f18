package com.aldalor.constell.secret.util.store;

/**
 * Stores string values by key.
 */
public interface KeyValueStore {

    /**
     * The stored value, or null when the key has none.
     */
    String get(String key);

    Editor edit(String key);

    /**
     * Writes the value of one key.
     */
    interface Editor {
        void set(String value);
    }
}
