/*
 * Keeps string values in one private SharedPreferences file. A static handle that init sets is
 * shared by every instance.
 */
package com.aldalor.constell.secret.util.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * KeyValueStore kept in SharedPreferences; init must run before get or edit.
 */
public class KeyValueStoreImpl implements KeyValueStore {

    private static final String PREFS_NAME = "key_value_store";
    /**
     * Until init runs, this is null and get or set throws NullPointerException.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String get(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public Editor edit(final String key) {
        return new Editor() {
            @Override
            public void set(String value) {
                // Each set writes one key asynchronously. Passing null removes the key, so a later
                // get returns null.
                prefs.edit().putString(key, value).apply();
            }
        };
    }
}
