/*
 * Shows the device's memory usage percentage and plays a rocket animation. The rocket first shakes
 * sideways, then flies up out of view. When the flight ends, PowerfulResultActivity opens with
 * action "action.booster" and the memorySize extra this screen received, this activity finishes,
 * and ScanGuard records the clean. Both animators are registered with addAnimator before they run.
 */
package com.aldalor.constell.secret.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.anim.AnimatorBuilder;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.util.MemoryUtils;
import com.aldalor.constell.secret.util.scan.ScanGuard;

public class MemoryCleanPowerfulActivity extends BaseActivity {

    @BindView(R.id.textView8)
    TextView mPercent;
    @BindView(R.id.iv_rocket)
    ImageView mRocket;

    @Override
    protected void initViews() {
        getToolbar().setTitle(R.string.memory_title);
        setupActionBar();
        setupToolbar();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_memory_clean);
    }

    @Override
    protected void initData() {
        // The animation reads mRocket's height, bottom and width, so it is started through
        // runAfterLayout on that view rather than straight away.
        runAfterLayout(mRocket, new Runnable() {
            @Override
            public void run() {
                launchRocket();
            }
        });

        // Memory in use as a percentage of total, truncated by the int cast. For example, 1.5 GB
        // available of 4 GB gives 62.5, shown as "62%".
        float curUsages = (MemoryUtils.getTotalMemory(getActivity()) - MemoryUtils.getAvailableMemory(getActivity())) * 1.0F / MemoryUtils.getTotalMemory(getActivity()) * 100.0F;
        String usage = String.valueOf((int) curUsages) + "%"; // 总是化成整数值

        mPercent.setText(usage);
    }

    /**
     * The two animators are chained through listeners: the shake's end starts the rocket flight,
     * and the flight's end moves on to the result screen.
     */
    private void launchRocket() {

        // Once the shake below ends, the rocket rises 800 ms from 0 through half its height to
        // -bottom, which lifts it fully above its parent's top edge.
        final Animator rocketAnimator = AnimatorBuilder.ofObject()
                .setProperty(AnimatorBuilder.ViewProperty.TranslationY)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Intent intent = new Intent(getActivity(), PowerfulResultActivity.class);
                        intent.setAction("action.booster");
                        // The value passed on is whatever the launching screen put in
                        // key.memorySize. It is 0 when the extra is absent.
                        intent.putExtra("key.memorySize", getIntent().getLongExtra("key.memorySize", 0L));
                        startActivity(intent);
                        finish();
                        // finish does not stop this method, so the cleaned mark is still written
                        // after it.
                        ScanGuard.markCleaned(getActivity());
                    }
                })
                .setTarget(mRocket)
                .setDuration(800L)
                .setInterpolator(new AccelerateInterpolator())
                .buildFloat(0f, mRocket.getHeight() / 2.0f, -mRocket.getBottom());
        // The flight is built and registered before the shake because the shake listener captures
        // it and starts it later.
        addAnimator(rocketAnimator);

        // The shake amplitude is one eighth of the rocket width. For a 160 px wide rocket that is
        // 20 px, so the offset goes 0, -20, 20, 0 over each 200 ms pass.
        final float startDistance = mRocket.getWidth() / 8.0f;
        Animator shakeAnimator = AnimatorBuilder.ofObject()
                .setTarget(mRocket)
                .setDuration(200)
                .setRepeatCount(1)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rocketAnimator.start();
                    }
                })
                .setProperty(AnimatorBuilder.ViewProperty.TranslationX)
                .buildFloat(0f, -startDistance, startDistance, 0f);
        addAnimator(shakeAnimator);
        shakeAnimator.start();
    }
}
