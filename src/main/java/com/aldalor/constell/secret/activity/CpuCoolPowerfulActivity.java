/*
 * Plays a fixed cooling animation of about three seconds, then opens the result screen. Two fan
 * images spin all the time. At 2 s the background cross-fades. At 3 s ScanGuard marks the device
 * as cooled, and PowerfulResultActivity starts with the action "action.cpu". Both timed steps go
 * through one Handler so that onDestroy can cancel them.
 */
package com.aldalor.constell.secret.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.talsario.xcsad.AdBannerManager;
import com.talsario.xcsad.NativeAdManager;
import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.anim.AnimatorBuilder;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.util.ViewTransitions;
import com.aldalor.constell.secret.util.scan.ScanGuard;

public class CpuCoolPowerfulActivity extends BaseActivity
{
    @BindView(R.id.relative_ad_8) RelativeLayout relative_ad_8;
    @BindView(R.id.relative_ad_9) RelativeLayout relative_ad_9;

    @BindView(R.id.iv_rotate) ImageView mRotate;
    @BindView(R.id.iv_rotate2) ImageView mRotate2;
    @BindView(R.id.rl_content) RelativeLayout mContent;

    /**
     * Created when the activity is constructed, and bound to that thread's looper. Both delayed
     * steps are posted to it.
     */
    private Handler handler = new Handler();

    private void openResult() {
        ScanGuard.markCooled(this);

        Intent intent = new Intent(this, PowerfulResultActivity.class);
        intent.setAction("action.cpu");
        startActivity(intent);
        // Finishing here takes the cooling screen off the back stack, so Back from the result
        // screen does not return to it.
        finish();
    }

    @Override protected void initViews() {
        getToolbar().setTitle("CPU Cooling");

        setupActionBar();
        setupToolbar();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops any pending steps, so openResult does not fire after the screen is gone, for
        // example when the user leaves within 3 s.
        handler.removeCallbacksAndMessages(null);
    }    

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_cpu_cooling);
    }

    @Override protected void initData() {

        // The second fan turns against the first one, a bit faster.
        Animator animator = AnimatorBuilder.ofObject()
                .setTarget(mRotate)
                .setProperty(AnimatorBuilder.ViewProperty.Rotation)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The value runs from 0 to 360 every 600 ms. When the first fan is at 180,
                        // the second is at -216, so each full turn of the first is 1.2 reverse
                        // turns of the second.
                        float value = (Float) animation.getAnimatedValue();
                        mRotate2.setRotation(-1.2f * value);
                    }
                })
                .setInterpolator(new LinearInterpolator())
                .repeatInfinitely()
                .setDuration(600)
                .buildFloat(0, 360);

        addAnimator(animator);
        animator.start();

        // The cross-fade starts at 2000 ms and runs for 1000 ms, so it ends about when openResult
        // fires at 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                ViewTransitions.crossFadeBackground(mContent, R.drawable.bg_cpu_red,
                        R.drawable.bg_cpu_blue, 1000);
            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override public void run() {
                openResult();
            }
        }, 3000);

        try
        {
            NativeAdManager.getInstance().showPrimaryAd(this, relative_ad_8);
            AdBannerManager.getInstance().showBanner(this, relative_ad_9);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
