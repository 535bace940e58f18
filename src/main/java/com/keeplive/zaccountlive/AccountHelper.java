package com.keeplive.zaccountlive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * Adds the app's sync account once, with automatic periodic sync.
 */
public class AccountHelper {

    public static final String ACCOUNT_TYPE = "com.aldalor.constell.secret.account";
    public static final String AUTHORITY = "com.aldalor.constell.secret.account.provider";
    private static final long SYNC_PERIOD_SECONDS = 60 * 60L;

    public static void initAccount(Context context) {
        AccountManager am = AccountManager.get(context);
        if (am.getAccountsByType(ACCOUNT_TYPE).length > 0) {
            return;
        }
        Account account = new Account(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                ACCOUNT_TYPE);
        if (am.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, AUTHORITY, new Bundle(), SYNC_PERIOD_SECONDS);
        }
    }
}
