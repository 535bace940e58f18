package com.aldalor.constell.secret;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.talsario.config.AdUnitIds;
import com.talsario.xcsad.AdChain;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.keeplive.alockscreen.VersionChecker;
import com.keeplive.dweather.WeatherManager;
import com.keeplive.zaccountlive.AccountHelper;
import com.umeng.analytics.MobclickAgent;
import com.aldalor.constell.secret.service.CleanPowerfulService;

import java.util.List;

public final class App extends Application {

    private SharedPreferences mStartWifiSp;
    private SharedPreferences.Editor mStartWifiEditor;

    /**
     * 开启service
     */
    private void startCleanService() {
        startService(new Intent(this, CleanPowerfulService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startCleanService();
        mStartWifiSp = getSharedPreferences("start_wifi", Context.MODE_PRIVATE);
        mStartWifiEditor = mStartWifiSp.edit();
        mStartWifiEditor.putLong("start_app", System.currentTimeMillis());
        mStartWifiEditor.apply();

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //init account
        AccountHelper.initAccount(getApplicationContext());
        FacebookSdk.sdkInitialize(this, AdUnitIds.facebookAppId);
        AppEventsLogger.activateApp(this);
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        int currentPid = android.os.Process.myPid();
        String processName = "";
        List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : pids) {
            if (process.pid == currentPid) {
                processName = process.processName;
            }
        }
        Log.v("xq_process", "application start,processName:" + processName + "    " + getPackageName());
        // only in the main process
        if (!TextUtils.isEmpty(getPackageName()) && getPackageName().equals(processName)) {
            SharedPreferences sp = getSharedPreferences("first_start", Context.MODE_PRIVATE);
            if (!sp.contains("first_time")) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong("first_time", System.currentTimeMillis());
                editor.apply();
            }

            AdChain.getInstance().initAds(this);
            WeatherManager.getInstance().requestLocation(this);
            VersionChecker.fetchWebVersion(this);
        }
    }
}
