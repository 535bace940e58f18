/*
 * Shows a process scan that lists running apps with their memory use while a spinner turns and a
 * battery-temperature readout updates, then turns the screen red and moves on to
 * CpuCoolPowerfulActivity. initData picks the path. If ScanGuard says no scan is needed, it opens
 * PowerfulResultActivity with action.cpu. Otherwise it registers the battery receiver, builds the
 * list and spinner, and requests a process scan once the clean service is bound. The scan callback
 * fills processList, which the adapter reads by position.
 */
package com.aldalor.constell.secret.activity;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.anim.AnimatorBuilder;
import com.aldalor.constell.secret.clean.ProcessScanner;
import com.aldalor.constell.secret.clean.bean.AppBean;
import com.aldalor.constell.secret.clean.bean.AppProcessBean;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.ui.BaseRecyclerAdapter;
import com.aldalor.constell.secret.util.ViewTransitions;
import com.aldalor.constell.secret.util.scan.ScanGuard;

import java.util.ArrayList;
import java.util.List;

public class CpuScanPowerfulActivity extends BaseActivity {

    @BindView(R.id.tv_scan_size)
    TextView mTemperature;
    @BindView(R.id.rv_app_list)
    RecyclerView mAppList;
    @BindView(R.id.iv_scan_rotate)
    ImageView mRotate;
    @BindView(R.id.iv_center)
    ImageView mCenter;
    @BindView(R.id.rl_bg)
    RelativeLayout mBg;

    /**
     * onItemScanned appends here and bindAppItem reads by position, so the list and the adapter's
     * notifications must stay in step.
     */
    private List<AppProcessBean> processList = new ArrayList<>();
    private BaseRecyclerAdapter listAdapter;
    private BatteryReceiver batteryReceiver;
    /**
     * Whole degrees from the last battery broadcast.
     */
    private int batteryTemperature;


    private void onBackgroundLaidOut() {
    }

    /**
     * The null check keeps repeat calls from registering a second receiver. ACTION_BATTERY_CHANGED
     * is sticky, so the current reading arrives right after registering.
     */
    private void registerBatteryReceiver() {
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver();
            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryFilter);
        }
    }

    /**
     * The check is needed on the ScanGuard path, which never registers a receiver:
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * Rows read processList at the adapter position. The icon is loaded by package name, and
     * getMemory() is formatted as a byte count by the platform Formatter.
     */
    private void setupListAdapter() {
        listAdapter = new BaseRecyclerAdapter(processList, R.layout.item_app_list) {

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindAppItem((BaseRecyclerAdapter.ViewHolder) holder, position);
            }

            public void bindAppItem(BaseRecyclerAdapter.ViewHolder holder, int position) {
                ImageView appIcon = (ImageView) holder.getView(R.id.iv_app_icon);
                TextView appName = (TextView) holder.getView(R.id.tv_app_name);
                TextView appSize = (TextView) holder.getView(R.id.tv_app_size);
                AppBean baseBean = processList.get(position).getBaseBean();
                appIcon.setImageDrawable(AppBean.loadAppIcon(CpuScanPowerfulActivity.this, baseBean.getPackageName()));
                appName.setText(baseBean.getAppName());
                appSize.setText(Formatter.formatFileSize(CpuScanPowerfulActivity.this, processList.get(position).getMemory()));
            }
        };
        mAppList.setAdapter(listAdapter);
    }

    /**
     * finish() drops this screen, so Back from the cooling screen does not return to the scan.
     */
    private void openCooling() {
        startActivity(new Intent(this, CpuCoolPowerfulActivity.class));
        finish();
    }


    @Override
    protected void initViews() {
        getToolbar().setTitle("CPU Cooling");
        setupActionBar();
        setupToolbar();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_cpu_scan);
    }

    @Override
    protected void initData() {
        // The return skips the receiver, list, spinner and scan setup below.
        if (!ScanGuard.needsCpuScan(this)) {
            Intent result = new Intent(this, PowerfulResultActivity.class);
            result.setAction("action.cpu");
            startActivity(result);
            finish();
            return;
        }
        // The receiver is registered only on the scan's path. onDestroy unregisters it.
        registerBatteryReceiver();
        mAppList.setLayoutManager(new LinearLayoutManager(this));

        runAfterLayout(mBg, new Runnable() {
            @Override
            public void run() {
                onBackgroundLaidOut();
            }
        });
        setupListAdapter();


        // One full 0 to 360 degree turn every 600 ms at constant speed, repeated without end.
        Animator rotateAnimator = AnimatorBuilder.ofObject()
                .setTarget(mRotate)
                .setProperty(AnimatorBuilder.ViewProperty.Rotation)
                .setDuration(600)
                .repeatInfinitely()
                .setInterpolator(new LinearInterpolator())
                .buildFloat(0, 360);
        addAnimator(rotateAnimator);
        rotateAnimator.start();

        // getCleanService() is only used once binding completes. 3000 is passed through to
        // requestProcessScan as given.
        bindCleanService(new Runnable() {
            @Override
            public void run() {
                getCleanService().requestProcessScan(new ProcessScanner.ProcessScanCallback() {
                    @Override
                    public void onScanStart(int total) {
                    }

                    @Override
                    public void onItemScanned(AppProcessBean process, int appScanned, long memScanned, long memTotal) {
                        processList.add(process);
                        listAdapter.notifyItemInserted(appScanned);
                        // Scrolling to getItemCount() - 1 keeps the newest row in view.
                        mAppList.smoothScrollToPosition(listAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onScanFinished(List<AppProcessBean> processList, long maxMem) {
                        ViewTransitions.crossFadeImage(mRotate, R.drawable.ic_cpu_scan_rotate_blue, R.drawable.ic_cpu_scan_rotate_red, 1000);
                        ViewTransitions.crossFadeImage(mCenter, R.drawable.ic_cpu_scan_cener_blue, R.drawable.ic_cpu_scan_cener_red, 1000);
                        ViewTransitions.crossFadeBackground(mBg, R.drawable.bg_cpu_blue, R.drawable.bg_cpu_red, 1000);
                        getToolbar().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openCooling();
                            }
                        }, 1000);
                    }
                }, 3000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBatteryReceiver();
    }

    /**
     * The receiver is registered without a handler, so onReceive runs on the main thread and may
     * set mTemperature directly.
     */
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // reported in tenths of a degree Celsius
                batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // Integer division truncates: 357 becomes 35, and a missing extra (default 0)
                // shows 0.
                batteryTemperature = batteryTemperature / 10;
                mTemperature.setText(String.valueOf(batteryTemperature));
            }
        }
    }
}
