package com.outactivity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.InterstitialBaseActivity;
import com.aldalor.constell.secret.util.MemoryUtils;
import com.aldalor.constell.secret.util.ProcessKiller;
import com.aldalor.constell.secret.view.RocketAnimLayout;
import com.libs.libs.R;
import com.talsario.xcsad.AdChain;

import java.util.HashSet;
import java.util.Set;

/**
 * Boost screen: ends other apps' background processes while the rocket flies, then shows the
 * memory freed on GAccelerateResultActivity.
 */
public class HAcceleratePowerfulActivity extends InterstitialBaseActivity {

    private long availBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_activity_accelerate);
        AdChain.getInstance().showNativeAd(this, (RelativeLayout) findViewById(R.id.libs_ad_slot), 0);

        availBefore = MemoryUtils.getAvailableMemory(this);
        killBackgroundProcesses();

        RocketAnimLayout rocket = (RocketAnimLayout) findViewById(R.id.libs_rocket);
        rocket.setEndCallback(new RocketAnimLayout.EndCallback() {
            @Override
            public void onFinished() {
                long freed = Math.max(0L, MemoryUtils.getAvailableMemory(HAcceleratePowerfulActivity.this) - availBefore);
                Intent intent = new Intent(HAcceleratePowerfulActivity.this, GAccelerateResultActivity.class);
                intent.putExtra(GAccelerateResultActivity.EXTRA_FREED, freed);
                startActivity(intent);
                finish();
            }
        });
    }

    /** Kills, on a worker thread, the background processes of the other non-system apps. */
    private void killBackgroundProcesses() {
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Set<String> packages = new HashSet<>();
                if (am.getRunningAppProcesses() != null) {
                    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pkgList != null) {
                            for (String pkg : info.pkgList) {
                                packages.add(pkg);
                            }
                        }
                    }
                }
                for (ActivityManager.RunningServiceInfo rsi : am.getRunningServices(20)) {
                    packages.add(rsi.service.getPackageName());
                }
                for (String pkg : packages) {
                    try {
                        if (!pkg.equals(context.getPackageName())
                                && (context.getPackageManager().getApplicationInfo(pkg, 0).flags
                                & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            ProcessKiller.killBackgroundProcess(context, pkg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
