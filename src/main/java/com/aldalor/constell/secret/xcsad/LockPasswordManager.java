/*
 * Stores and checks the lock password as a SHA-256 hex digest under the "lockPwd" key of a
 * KeyValueStore. The constructor passes the context to KeyValueStoreImpl.init.
 */
package com.aldalor.constell.secret.xcsad;

import android.content.Context;

import com.aldalor.constell.secret.util.StringUtils;
import com.aldalor.constell.secret.util.store.KeyValueStore;
import com.aldalor.constell.secret.util.store.KeyValueStoreImpl;

public class LockPasswordManager {
    private KeyValueStore keyValueStore = new KeyValueStoreImpl();

    public static boolean isValidPassword(String pwd) {
        return pwd.length() >= 4;
    }

    public LockPasswordManager(Context context) {
        KeyValueStoreImpl.init(context);
    }

    public String getPassword() {
        return keyValueStore.get("lockPwd");
    }

    public boolean checkPassword(String pwd) throws Exception {
        String lockPwd = getPassword();
        // A missing digest raises an exception instead of returning false, so callers can tell an
        // unset password from a wrong one.
        if (lockPwd == null) {
            throw new Exception("not set lock password.");
        }
        return lockPwd.equals(StringUtils.sha256(pwd));
    }

    public void setPassword(String pwd) {
        keyValueStore.edit("lockPwd").set(StringUtils.sha256(pwd));
    }
}
