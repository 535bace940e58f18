package com.aldalor.constell.secret;

import android.Manifest;
import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.BackPowerfulActivity;
import com.DAdWallPowerfulActivity;
import com.talsario.config.AdConfig;
import com.talsario.xcsad.AdChain;
import com.facebook.appevents.AppEventsLogger;
import com.keeplive.alockscreen.AScreenSaverPowerfulService;
import com.keeplive.alockscreen.ScreenEventReceiver;
import com.keeplive.bcamera.CameraHelper;
import com.keeplive.bnet.ZNetPowerfulReceiver;
import com.keeplive.dweather.CWeatherPowerfulActivity;
import com.keeplive.dweather.WeatherManager;
import com.keeplive.sothermethod.BKeepPowerfulService;
import com.keeplive.sothermethod.SharedPrefsHelper;
import com.outactivity.HAcceleratePowerfulActivity;
import com.pusa.lite.App;
import com.aldalor.constell.secret.activity.AboutUsActivity;
import com.aldalor.constell.secret.activity.CpuScanPowerfulActivity;
import com.aldalor.constell.secret.activity.JunkScanPowerfulActivity;
import com.aldalor.constell.secret.activity.MemoryScanPowerfulActivity;
import com.aldalor.constell.secret.activity.SelfUnlockPowerfulActivity;
import com.aldalor.constell.secret.anim.AnimatorBuilder;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.util.settings.NotificationSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS
            , Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ACCESS_FINE_LOCATION};

    @BindView(R.id.dl_content)
    DrawerLayout mContent;
    @BindView(R.id.ll_bottom_four)
    LinearLayout mBottomFour;
    @BindView(R.id.fl_flex)
    FrameLayout mFlex;
    @BindView(R.id.sv_home)
    ScrollView mHome;
    @BindView(R.id.iv_home_rotate)
    ImageView mRotate;
    @BindView(R.id.swh_lock)
    SwitchCompat mLockSelect;
    @BindView(R.id.swh_notification)
    SwitchCompat mNotifySelect;
    @BindView(R.id.rl_ad_layout)
    RelativeLayout mAdLayout;
    private Handler handler = new Handler();

    private ZNetPowerfulReceiver networkReceiver;

    @Override
    protected void initData() {
        setAdContainer(mAdLayout);

        mContent.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mFlex.getLayoutParams();
                lp.height = mContent.getHeight()
                        - mBottomFour.getHeight()
                        - getToolbar().getHeight();
                mFlex.setLayoutParams(lp);

                fadeInHome();
            }
        });

        RotateAnimation animation = new RotateAnimation(0f, 1080f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2500);
        animation.setFillAfter(true);
        animation.setFillBefore(false);
        mRotate.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
                launchActivity(MemoryScanPowerfulActivity.class);
                runAfterLayout(mRotate, new Runnable() {
                    @Override
                    public void run() {
                        startRotateAnimation();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        switchPrefs = getSharedPreferences("switch_value", Context.MODE_PRIVATE);
        switchEditor = switchPrefs.edit();
        mLockSelect.setChecked(switchPrefs.getBoolean("lock_select", true));
        mNotifySelect.setChecked(switchPrefs.getBoolean("notify_select", true));
        mLockSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v("xq_ppp", isChecked + "2");
                switchEditor.putBoolean("lock_select", isChecked);
                switchEditor.apply();
                onLockChecked(isChecked);
                mLockSelect.setChecked(isChecked);
            }
        });
        mNotifySelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v("xq_ppp", isChecked + "2");
                switchEditor.putBoolean("notify_select", isChecked);
                switchEditor.apply();
                onNotifyChecked(isChecked);
                mNotifySelect.setChecked(isChecked);
            }
        });
        initServices();

        try {
            AdChain.getInstance().showNativeAd(this, mAdLayout, 0);
        } catch (Exception e) {
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onClickJunkClean();
            }
        }, 2000);
    }

    @Override
    protected void initViews() {
        setToolbarTitleRes(R.string.app_name);
        setupActionBar();

        getToolbar().setNavigationIcon(R.drawable.ic_menu_white_24dp);
    }

    void startRotateAnimation() {
        Animator animation = AnimatorBuilder.ofObject()
                .setTarget(mRotate)
                .setProperty(AnimatorBuilder.ViewProperty.Rotation)
                .setInterpolator(new LinearInterpolator())
                .setDuration(2000)
                .repeatInfinitely()
                .buildFloat(0.0F, 360.0F);
        animation.start();
        addAnimator(animation);
    }


    @OnClick(R.id.iv_home_center)
    void onClickHomeCenter() {
        onClickJunkClean();
    }

    @OnClick(R.id.tv_junk_clean)
    void onClickJunkClean() {
        launchActivity(JunkScanPowerfulActivity.class);
    }

    @OnClick(R.id.tv_memory_booster)
    void onClickMemoryBooster() {
        launchActivity(MemoryScanPowerfulActivity.class);
    }

    @OnClick(R.id.tv_cpu_cooling)
    void onClickCpuCooling() {
        launchActivity(CpuScanPowerfulActivity.class);
    }

    @OnClick(R.id.tv_app_lock)
    void onClickAppLock() {
        launchActivity(SelfUnlockPowerfulActivity.class);
    }

    @OnClick(R.id.rl_privacy)
    void onPrivacyPolicySelect() {
        openPrivacyPolicy();
    }

    @OnClick(R.id.rl_about)
    void onAboutUsSelect() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    SharedPreferences switchPrefs;
    SharedPreferences.Editor switchEditor;


    @OnCheckedChanged(R.id.swh_lock)
    void onLockChecked(boolean isChecked) {
        if (isChecked) {
            NotificationSettings.enableLockScreen(this);
        } else {
            NotificationSettings.disableLockScreen(this);
        }
    }

    @OnCheckedChanged(R.id.swh_notification)
    void onNotifyChecked(boolean isChecked) {
        if (isChecked) {
            NotificationSettings.enableNotification(this);
        } else {
            NotificationSettings.disableNotification(this);
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("gift")
                .setIcon(R.drawable.ic_home_gift)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        startActivity(new Intent(MainActivity.this, DAdWallPowerfulActivity.class));
                        return true;
                    }
                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                mContent.openDrawer(GravityCompat.START);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        mHome.fullScroll(ScrollView.FOCUS_DOWN);

        loadAds();
    }


    public void openPrivacyPolicy() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri policyUrl = Uri.parse("https://policy.example/privacy.html");
        intent.setData(policyUrl);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, BackPowerfulActivity.class));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null) {
            return;
        }
        switch (requestCode) {
            case 0x124:

                if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Log.v("xq_musg", "start0");
                    if (WeatherManager.getInstance().hasSavedLocation(this)) {
                        WeatherManager.getInstance().requestWeather(MainActivity.this, WeatherManager.getInstance().getSavedLocation(MainActivity.this));
                    } else {
                        WeatherManager.getInstance().requestLocation(MainActivity.this);
                    }
                }
                if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    App.setupPhoneStateListener(this, true);
                } else {
                    App.setupPhoneStateListener(this, false);
                }
                break;
        }
    }

    private void registerReceivers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkIntentFilter.addAction("android.net.wifi.RSSI_CHANGED");
            networkReceiver = new ZNetPowerfulReceiver();
            registerReceiver(networkReceiver, networkIntentFilter);
        }
        if (AScreenSaverPowerfulService.screenEventReceiver == null) {
            IntentFilter mScreenFilter = new IntentFilter();
            mScreenFilter.addAction("android.intent.action.SCREEN_ON");
            mScreenFilter.addAction("android.intent.action.SCREEN_OFF");
            mScreenFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            mScreenFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            AScreenSaverPowerfulService.screenEventReceiver = new ScreenEventReceiver();

            try {
                getApplicationContext().registerReceiver(AScreenSaverPowerfulService.screenEventReceiver, mScreenFilter);
            } catch (Exception e) {
            }
        }
        CameraHelper.initCamera(this);

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        ifilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(systemReceiver, ifilter);
    }

    private List<String> pendingPermissions = new ArrayList<>();

    private void checkPermissions() {
        Log.v("xq_msg", "start");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String permission : PERMISSIONS) {
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            pendingPermissions.add(permission);
                        }
                    }
                    if (pendingPermissions.size() > 0) {
                        ActivityCompat.requestPermissions(MainActivity.this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 0x124);
                    } else {
                        if (WeatherManager.getInstance().hasSavedLocation(MainActivity.this)) {
                            WeatherManager.getInstance().requestWeather(MainActivity.this, WeatherManager.getInstance().getSavedLocation(MainActivity.this));
                        } else {
                            WeatherManager.getInstance().requestLocation(MainActivity.this);
                        }
                    }


                    if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        App.setupPhoneStateListener(MainActivity.this, true);
                    }
                } else {
                    if (WeatherManager.getInstance().hasSavedLocation(MainActivity.this)) {
                        WeatherManager.getInstance().requestWeather(MainActivity.this, WeatherManager.getInstance().getSavedLocation(MainActivity.this));
                    } else {
                        WeatherManager.getInstance().requestLocation(MainActivity.this);
                    }
                    App.setupPhoneStateListener(MainActivity.this, true);

                }
            }
        }, 6000L);

    }


    private void initServices() {
        //启动service，注册广播
        startService(new Intent(this, BKeepPowerfulService.class));
        SharedPrefsHelper.showNotification(this, R.drawable.icons, 0);
        SharedPrefsHelper.startKeepAlive(this, 0);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(WeatherManager.getInstance().getSavedCity(MainActivity.this))) {
                    Intent intent = new Intent(MainActivity.this, CWeatherPowerfulActivity.class);
                    startActivity(intent);
                }
            }
        }, 60 * 1000L);
        checkPermissions();
        registerReceivers();
    }

    private void loadAds() {
        SharedPreferences inteSp = this.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
        long showTime = inteSp.getLong("show_time", 0);
        if (showTime != 0 && System.currentTimeMillis() - showTime >= 16000) {
            AdChain.getInstance().showInterstitial(this, 0);
        }

        SharedPreferences nativeSp = this.getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long nativeAdTime = nativeSp.getLong("show_native_ad_time", 0L);
        if (nativeAdTime != 0L) {
            if (System.currentTimeMillis() - nativeAdTime
                    > Integer.valueOf(AdConfig.getAdIntervalSeconds()) * 1000) {
                try {
                    AdChain.getInstance().showNativeAd(this, mAdLayout, 0);
                } catch (Exception e) {
                }
            }
        }
    }

    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 0);
                int batteryPct = (int) (level / (float) scale * 100);
                if (batteryPct <= 20) {
                    Intent intent1 = new Intent(MainActivity.this, HAcceleratePowerfulActivity.class);
                    MainActivity.this.startActivity(intent1);
                }
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                Calendar calendar = Calendar.getInstance();
                int min = calendar.get(Calendar.MINUTE);
                if (min == 0 || min == 15 || min == 30 || min == 45) {
                    if (!TextUtils.isEmpty(WeatherManager.getInstance().getSavedCity(MainActivity.this))) {
                        Intent intent1 = new Intent(MainActivity.this, CWeatherPowerfulActivity.class);
                        MainActivity.this.startActivity(intent1);
                    }
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (systemReceiver != null) {
            unregisterReceiver(systemReceiver);
        }

    }

    private void fadeInHome() {
        Animator anim = AnimatorBuilder.ofObject()
                .setProperty(AnimatorBuilder.ViewProperty.Alpha)
                .setTarget(mHome)
                .setDuration(1000)
                .buildFloat(0f, 1f);
        anim.start();

        addAnimator(anim);
    }
}
