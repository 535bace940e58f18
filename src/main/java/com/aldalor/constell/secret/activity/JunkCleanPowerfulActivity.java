/*
 * Plays the cleaning stage after a junk scan. Once mRotate is laid out, a four-second decelerating
 * spin drives a 0 to 100 percent counter, and the background fades from red to blue halfway
 * through. At the end the screen passes the junk size it was started with on to
 * PowerfulResultActivity and records the scan with ScanGuard. The two ad containers are filled as
 * soon as data setup runs, without waiting for layout.
 */
package com.aldalor.constell.secret.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talsario.xcsad.AdBannerManager;
import com.talsario.xcsad.NativeAdManager;
import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.anim.AnimatorBuilder;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.util.ViewTransitions;
import com.aldalor.constell.secret.util.scan.ScanGuard;

public class JunkCleanPowerfulActivity extends BaseActivity {

    @BindView(R.id.tv_percent)
    TextView mPercent;
    @BindView(R.id.iv_rotate)
    ImageView mRotate;
    @BindView(R.id.cl_bg)
    RelativeLayout mBg;
    @BindView(R.id.relative_ad_5)
    RelativeLayout relative_ad_5;
    @BindView(R.id.relative_ad_6)
    RelativeLayout relative_ad_6;

    /**
     * 1800 degrees is five full turns over 4000 ms. getAnimatedFraction is the interpolated
     * fraction, so the percent climbs fast and then slows. A fraction of 0.456 shows 45, and the
     * int cast keeps the count below 100 until the final frame, where the fraction reaches 1.
     */
    private void startCleanAnimation() {
        Animator rotateAnimator = AnimatorBuilder.ofObject()
                .setTarget(mRotate)
                .setProperty(AnimatorBuilder.ViewProperty.Rotation)
                .setDuration(4000)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mPercent.setText(String.valueOf((int) (animation.getAnimatedFraction() * 100)));
                    }
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Intent result = new Intent(getActivity(), PowerfulResultActivity.class);
                        result.setAction("action.junk");
                        // The size arrives from JunkScanPowerfulActivity under key.junkSize and is
                        // forwarded unchanged. A missing extra becomes 0.
                        result.putExtra("key.junkSize", getIntent().getLongExtra("key.junkSize", 0));
                        startActivity(result);
                        finish();
                        // finish() does not end this method, so the scan is still recorded after
                        // the result screen has been requested.
                        ScanGuard.markScanned(getActivity());
                    }
                })
                .setInterpolator(new DecelerateInterpolator())
                .buildFloat(0, 1800);
        // At 2000 ms, halfway through the spin, the background fades from the red scan colour back
        // to blue over one second.
        getToolbar().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewTransitions.crossFadeBackground(mBg, R.drawable.bg_scan_red, R.drawable.bg_scan_blue, 1000);
            }
        }, 2000);
        addAnimator(rotateAnimator);
        rotateAnimator.start();
    }


    @Override
    protected void initViews() {
        setToolbarTitleRes(R.string.junk_title);
        setupActionBar();
        setupToolbar();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_junk_clean);
    }

    @Override
    protected void initData() {
        // The animation is deferred through runAfterLayout on mRotate, while the ads below are
        // requested at once.
        runAfterLayout(mRotate, new Runnable() {
            @Override
            public void run() {
                startCleanAnimation();
            }
        });
        NativeAdManager.getInstance().showPrimaryAd(this, relative_ad_5);
        AdBannerManager.getInstance().showBanner(this, relative_ad_6);
    }
}
