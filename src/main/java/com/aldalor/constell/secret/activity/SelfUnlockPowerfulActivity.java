/*
 * Gate for the app-lock feature: it starts the app-open listener service, then either sends the
 * user to set a pattern when none is stored, or shows the pattern view and checks each finished
 * pattern. A match opens the app-lock screen and closes this one; a mismatch puts the view into
 * its wrong state.
 */
package com.aldalor.constell.secret.activity;

import android.content.Intent;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.talsario.PatternListener;
import com.andrognito.patternlockview.util.PatternConverter;
import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.xcsad.LockPasswordManager;
import com.aldalor.constell.secret.service.AppOpenListenerPowerfulService;
import com.aldalor.constell.secret.ui.BaseActivity;

import java.util.List;

public class SelfUnlockPowerfulActivity extends BaseActivity {
    @BindView(R.id.plv_unlock)
    PatternLockView mLockView;
    @BindView(R.id.relative_ad_11)
    RelativeLayout relative_ad_11;
    @BindView(R.id.relative_ad_10)
    RelativeLayout relative_ad_10;
    private LockPasswordManager passwordStore;
    private LockPasswordManager passwordVerifier;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_self_unlock);
    }

    @Override
    protected void initData() {
        createPasswordManagers();
        // The service is started before the password check, so it runs in both branches, including
        // the redirect to pattern setup.
        startAppOpenListener();
        // A null password means no pattern has been set yet; this screen finishes so going back
        // does not return to an empty lock view.
        if (passwordStore.getPassword() == null) {
            startActivity(new Intent(this, LockPwdSettingPowerfulActivity.class));
            finish();
        } else {
            setupLockView();
        }
    }

    private void setupLockView() {
        getToolbar().setTitle(R.string.app_lock_title);
        setupActionBar();
        setupToolbar();
        //增加用户操作监听
        mLockView.addPatternLockListener(new PatternListener() {
            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCellAdded(List<PatternLockView.Dot> pattern) {

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternDetected(List<PatternLockView.Dot> pattern) {

                String patternStr = PatternConverter.patternToString(mLockView, pattern);
                try {
                    if (passwordVerifier.checkPassword(patternStr)) {
                        launchActivity(AppLockPowerfulActivity.class);
                        finish();
                    } else {
                        // show the pattern as wrong
                        mLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    }
                } catch (Exception e) {
                    // An exception while checking is printed, and neither the launch nor the wrong
                    // mode above takes place.
                    e.printStackTrace();
                }

            }
        });

    }

    private void startAppOpenListener() {
        startService(new Intent(this, AppOpenListenerPowerfulService.class));
    }

    /**
     * passwordStore is read for the saved pattern and passwordVerifier checks drawn patterns; both
     * must exist before initData reads them.
     */
    private void createPasswordManagers() {
        passwordStore = new LockPasswordManager(this);
        passwordVerifier = new LockPasswordManager(this);
    }
}
