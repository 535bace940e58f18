/*
 * Drives the memory scan screen. If ScanGuard refuses the scan, the screen jumps straight to
 * PowerfulResultActivity with 0 memory. Otherwise it shows the usage percentage, spins the
 * background, and asks the bound clean service for a background process scan. At the same time, a
 * worker thread kills the background processes of non-system apps, after a runtime permission
 * request on API 23+. An empty scan result goes to the result screen; otherwise up to five app
 * icons pop in one after another, and 800 ms after that chain ends, MemoryCleanPowerfulActivity
 * opens with the scan's memory total.
 */
package com.aldalor.constell.secret.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.clean.ProcessScanner;
import com.aldalor.constell.secret.clean.bean.AppProcessBean;
import com.aldalor.constell.secret.anim.AnimatorBuilder;
import com.aldalor.constell.secret.anim.AnimatorUtils;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.util.ProcessKiller;
import com.aldalor.constell.secret.util.MemoryUtils;
import com.aldalor.constell.secret.util.scan.ScanGuard;

import java.util.Iterator;
import java.util.List;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

public class MemoryScanPowerfulActivity extends BaseActivity {

    @BindView(R.id.iv_icon0)
    ImageView mIcon0;
    @BindView(R.id.iv_icon1)
    ImageView mIcon1;
    @BindView(R.id.iv_icon2)
    ImageView mIcon2;
    @BindView(R.id.iv_icon3)
    ImageView mIcon3;
    @BindView(R.id.iv_icon4)
    ImageView mIcon4;
    @BindView(R.id.iv_bg)
    ImageView mBg;
    @BindView(R.id.tv_percent)
    TextView mPercent;

    /**
     * Built in animateIconsThenClean and kept as a field so onDestroy can cancel it if it is still
     * running.
     */
    private AnimatorUtils.SequenceBuilder animatorChain;
    /**
     * Assigned only on the worker thread, in the API 24+ branch.
     */
    private ActivityManager activityManager;

    @Override
    protected void initViews() {
        getToolbar().setTitle(R.string.memory_title);
        setupActionBar();
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chain stays null when the scan never finished or ScanGuard short-circuited, so both
        // the null check and the running check are needed.
        if (animatorChain != null && animatorChain.isRunning()) {
            animatorChain.cancelAll();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 291 is the request code used in killWithPermission, and the two have to match. Only
            // one permission is requested, so only grantResults[0] is read.
            case 291:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v("xq_ooo","3333");
                    killBackgroundProcesses();
                } else {
                    Toast.makeText(this, "WRITE_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Kills the background processes of non-system apps, except this app and a few excluded packages
    private void killBackgroundProcesses() {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("xq_ooo","444");
                    // Below API 24, the candidate list comes from the AndroidProcesses library's
                    // running app processes. From API 24 on, it comes from up to 20 running
                    // services, using each service's package name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        for (AndroidAppProcess appProcess : AndroidProcesses.getRunningAppProcesses()) {
                            String processName = appProcess.name;
                            // ignore system process
                            try {
                                // Names containing ":" are skipped. The remaining name is looked
                                // up as a package, and if no such package exists getPackageInfo
                                // throws; the catch below swallows it and the loop moves on to the
                                // next entry. FLAG_SYSTEM excludes system apps.
                                if (!processName.contains(":")
                                        && (getPackageManager().getPackageInfo(processName, 0).
                                        applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                    // This app's own package and four fixed package names are
                                    // never killed.
                                    if(!MemoryScanPowerfulActivity.this.getPackageName().equals(processName)){
                                        if(!processName.equals("com.facebook.katana")){
                                            if(!processName.equals("com.android.vending")){
                                                if(!processName.equals("com.google.android.gsf")){
                                                    if(!processName.equals("com.google.android.gms")){
                                                        ProcessKiller.killBackgroundProcess(MemoryScanPowerfulActivity.this, processName);
                                                    }
                                                }
                                            }
                                        }


                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        for (ActivityManager.RunningServiceInfo rsi : activityManager.getRunningServices(20)) {

                            String processName = rsi.service.getPackageName();
                            // ignore system process
                            try {
                                // Same filters as the pre-API-24 branch, applied to service
                                // package names.
                                if (!processName.contains(":")
                                        && (getPackageManager().getPackageInfo(processName, 0).
                                        applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                    if(!MemoryScanPowerfulActivity.this.getPackageName().equals(processName)){
                                        if(!processName.equals("com.facebook.katana")){
                                            if(!processName.equals("com.android.vending")){
                                                if(!processName.equals("com.google.android.gsf")){
                                                    if(!processName.equals("com.google.android.gms")){
                                                        ProcessKiller.killBackgroundProcess(MemoryScanPowerfulActivity.this, processName);
                                                    }
                                                }
                                            }
                                        }


                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    }
                }).start();

    }
    /**
     * Fills mIcon0 through mIcon4 in order from the first five beans. With fewer beans the
     * remaining icon views are left untouched, and extra beans beyond five are ignored. Each
     * filled icon adds one scale step and a 200 ms delay to the chain.
     */
    private void animateIconsThenClean(List<AppProcessBean> appProcessBeans, final long memorySize) {
        Iterator<AppProcessBean> iterator = appProcessBeans.iterator();


        animatorChain = AnimatorUtils.newSequence();
        // Used only as a template and never started itself. Each icon gets its own clone
        // retargeted to it, since one Animator instance holds a single target.
        Animator newDropAnimator = AnimatorBuilder.ofObject()
                .addPropertyHolder(AnimatorBuilder.ViewProperty.ScaleX, 0f, 1.0f)
                .addPropertyHolder(AnimatorBuilder.ViewProperty.ScaleY, 0f, 1.0f)
                .setDuration(500)
                .build();
        if (iterator.hasNext()) {
            mIcon0.setImageDrawable(iterator.next().getBaseBean().getIcon());
            final Animator scaleAnimator = newDropAnimator.clone();
            scaleAnimator.setTarget(mIcon0);
            animatorChain.addAnimator(scaleAnimator)
                    .addDelay(200);
        }
        if (iterator.hasNext()) {
            mIcon1.setImageDrawable(iterator.next().getBaseBean().getIcon());
            Animator scaleAnimator = newDropAnimator.clone();
            scaleAnimator.setTarget(mIcon1);
            animatorChain.addAnimator(scaleAnimator)
                    .addDelay(200);
        }

        if (iterator.hasNext()) {
            mIcon2.setImageDrawable(iterator.next().getBaseBean().getIcon());
            Animator scaleAnimator = newDropAnimator.clone();
            scaleAnimator.setTarget(mIcon2);
            animatorChain.addAnimator(scaleAnimator)
                    .addDelay(200);
        }

        if (iterator.hasNext()) {
            mIcon3.setImageDrawable(iterator.next().getBaseBean().getIcon());
            Animator scaleAnimator = newDropAnimator.clone();
            scaleAnimator.setTarget(mIcon3);
            animatorChain.addAnimator(scaleAnimator)
                    .addDelay(200);
        }

        if (iterator.hasNext()) {
            mIcon4.setImageDrawable(iterator.next().getBaseBean().getIcon());
            Animator scaleAnimator = newDropAnimator.clone();
            scaleAnimator.setTarget(mIcon4);
            animatorChain.addAnimator(scaleAnimator)
                    .addDelay(200);
        }

        // Once the chain ends, the last icon stays on screen for 800 ms before the clean screen
        // opens.
        animatorChain.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting through the toolbar view runs the Runnable on the main thread after the
                // delay.
                getToolbar().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), MemoryCleanPowerfulActivity.class);
                        // memorySize is the totalMemory reported by onScanFinished, and the clean
                        // screen later forwards it to the result screen.
                        intent.putExtra("key.memorySize", memorySize);
                        startActivity(intent);
                        finish();
                    }
                }, 800);
            }
        });

        animatorChain.start();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_memory_scan);
    }

    @Override
    protected void initData() {
        // The return skips the percentage display, the animation, the scan and the process killing
        // entirely.
        if (!ScanGuard.isScanAllowed(this)) {
            Intent intent = new Intent(getActivity(), PowerfulResultActivity.class);
            intent.setAction("action.booster");
            intent.putExtra("key.memorySize", 0L);
            startActivity(intent);
            finish();
            return;
        }

        // Used share of total memory, truncated to an int. For example, 1 GB available of 4 GB
        // shows "75%".
        float curUsages = (MemoryUtils.getTotalMemory(getActivity()) - MemoryUtils.getAvailableMemory(getActivity())) * 1.0F / MemoryUtils.getTotalMemory(getActivity()) * 100.0F;
        String usage = String.valueOf((int) curUsages) + "%"; // 总是化成整数值

        mPercent.setText(usage);

        rotateBackground();

        // The Runnable runs once the service is bound, which is when getCleanService can be used.
        bindCleanService(new Runnable() {
            @Override
            public void run() {
                getCleanService().requestBackgroundProcessScan(new ProcessScanner.ProcessScanCallback() {
                    @Override
                    public void onScanStart(int total) {

                    }

                    @Override
                    public void onItemScanned(AppProcessBean bean, int next, long scannedMemory, long totalMemory) {

                    }

                    @Override
                    public void onScanFinished(List<AppProcessBean> appProcessBeans, long totalMemory) {
                        // With no processes found, the icon animation is skipped and the result
                        // screen gets 0.
                        if (appProcessBeans.isEmpty()) {
                            Intent intent = new Intent(getActivity(), PowerfulResultActivity.class);
                            intent.setAction("action.booster");
                            intent.putExtra("key.memorySize", 0L);
                            startActivity(intent);
                            finish();
                        } else {
                            animateIconsThenClean(appProcessBeans, totalMemory);
                        }
                    }
                }, 4000L);
            }
        });
        // Started right away, without waiting for the service binding or the scan result.
        killWithPermission();
    }

    // Asks for the kill-background-processes permission on API 23+ before killing
    private void killWithPermission() {
        // From API 23 on, the permission is requested at runtime when it is missing, and killing
        // waits for onRequestPermissionsResult. Below API 23 it starts immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.KILL_BACKGROUND_PROCESSES") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.KILL_BACKGROUND_PROCESSES"}, 291);
            } else {
                Log.v("xq_ooo","1111");
                killBackgroundProcesses();
            }
        } else {
            Log.v("xq_ooo","2222");
            killBackgroundProcesses();
        }
    }

    /**
     * One full 360° turn per second, repeating with no end. It is registered through addAnimator.
     */
    private void rotateBackground() {

        final Animator bgAnimator = AnimatorBuilder.ofObject()
                .setTarget(mBg)
                .setProperty(AnimatorBuilder.ViewProperty.Rotation)
                .setDuration(1000)
                .repeatInfinitely()
                .setInterpolator(new LinearInterpolator())
                .buildFloat(0f, 360f);
        addAnimator(bgAnimator);
        bgAnimator.start();
    }

}
