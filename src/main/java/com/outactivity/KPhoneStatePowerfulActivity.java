package com.outactivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.InterstitialBaseActivity;
import com.aldalor.constell.secret.util.MemoryUtils;
import com.libs.libs.R;
import com.talsario.xcsad.AdChain;

/**
 * Phone state over the lock screen: battery level, charging state and memory in use.
 */
public class KPhoneStatePowerfulActivity extends InterstitialBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        }
        setContentView(R.layout.libs_activity_phone_state);

        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = 0;
        boolean charging = false;
        if (battery != null) {
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            level = scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        long totalMem = MemoryUtils.getTotalMemory(this);
        int used = totalMem > 0 ? (int) ((totalMem - MemoryUtils.getAvailableMemory(this)) * 100 / totalMem) : 0;

        ((TextView) findViewById(R.id.libs_tv_battery)).setText(getString(R.string.libs_battery, level));
        ((TextView) findViewById(R.id.libs_tv_charging)).setText(charging ? R.string.libs_charging : R.string.libs_not_charging);
        ((TextView) findViewById(R.id.libs_tv_memory)).setText(getString(R.string.libs_memory_used, used));
        AdChain.getInstance().showNativeAd(this, (RelativeLayout) findViewById(R.id.libs_ad_slot), 0);
    }
}
