/*
 * Runs a two-step pattern lock setup: the user draws an unlock pattern, redraws it to confirm, and
 * the matching pattern is saved through LockPasswordManager before AppLockPowerfulActivity opens
 * and this screen closes. The fields isConfirming and firstPattern carry state from the first
 * drawing to the second. The reset button, shown only during confirmation, returns to step one. On
 * each resume on API 22+, the usage-access permission is checked, and if it is missing a
 * non-cancelable dialog either opens the system usage-access settings or closes the activity.
 */
package com.aldalor.constell.secret.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.talsario.PatternListener;
import com.andrognito.patternlockview.util.PatternConverter;
import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.xcsad.LockPasswordManager;
import com.aldalor.constell.secret.util.DialogUtils;
import com.aldalor.constell.secret.util.UsageAccessChecker;

import java.util.List;

/**
 * Activity for setting the lock and confirm password.
 */

public class LockPwdSettingPowerfulActivity extends BaseActivity {

    /**
     * Created in initData and used only by saveLockAndFinish.
     */
    private LockPasswordManager lockManager;
    /**
     * Encoded first valid drawing, compared against the confirm drawing. resetPattern does not
     * clear it, but the next valid first-step drawing overwrites it.
     */
    private String firstPattern;
    /**
     * false means the next valid drawing is the first one; true means it is the confirmation. Only
     * showConfirmStep sets it and only resetPattern clears it.
     */
    private boolean isConfirming;

    @BindView(R.id.tv_step)
    TextView mStep;
    @BindView(R.id.tv_step_desc)
    TextView mStepDesc;
    @BindView(R.id.plv_pwd)
    PatternLockView mLockView;
    @BindView(R.id.tv_reset)
    TextView mReset;

    @Override
    protected void initViews() {
        setToolbarTitleRes(R.string.app_lock_title);
        setupActionBar();
        setupToolbar();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_lock_pwd_setting);
    }

    @Override
    protected void initData() {
        createLockManager();
        setupPatternListener();
    }

    /**
     * Puts every piece of step-one UI back, including the hidden reset button, so the screen
     * matches a fresh start.
     */
    private void resetPattern() {
        mLockView.clearPattern();
        hideResetButton();
        mStep.setText(R.string.app_lock_step1);
        mStepDesc.setText(R.string.app_lock_desc_step1);
        isConfirming = false;
    }

    /**
     * The reset button becomes usable only here, because there is nothing to start over from
     * during step one.
     */
    private void showConfirmStep() {
        mStep.setText(R.string.app_lock_step2);
        mStepDesc.setText(R.string.app_lock_desc_step2);
        showResetButton();
        isConfirming = true;
    }

    /**
     * INVISIBLE keeps the view's layout space, so the surrounding texts do not shift when it hides
     * or reappears.
     */
    private void hideResetButton() {
        mReset.setClickable(false);
        mReset.setVisibility(View.INVISIBLE);
    }

    private void showResetButton() {
        mReset.setClickable(true);
        mReset.setVisibility(View.VISIBLE);
    }

    private void createLockManager() {
        lockManager = new LockPasswordManager(this);
    }

    /**
     * mReset is made unclickable up front so it stays inert until the confirm step. Only
     * onPatternDetected does any work; the other callbacks are empty.
     */
    private void setupPatternListener() {
        mReset.setClickable(false);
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
                // The same dot sequence always yields the same string, which is what lets the two
                // drawings be compared with equals.
                String input = PatternConverter.patternToString(mLockView, pattern);

                // A too-short drawing is rejected in either step without touching isConfirming, so
                // the user redraws within the same step.
                if (!LockPasswordManager.isValidPassword(input)) {
                    showMinDotsError();
                    return;
                }

                if (!isConfirming) {
                    // The first drawing is wiped so the confirm step starts from an empty grid.
                    mLockView.clearPattern();
                    firstPattern = input;
                    showConfirmStep();
                } else {
                    if (input.equals(firstPattern)) {
                        saveLockAndFinish(input);
                    } else {
                        // On a mismatch, both isConfirming and firstPattern stay as they are, so
                        // each further drawing is still compared to the original first pattern
                        // until reset.
                        showConfirmError();
                    }
                }
            }
        });

    }

    /**
     * WRONG mode marks the drawn pattern as an error. Only the description text changes; the step
     * title is left as it was.
     */
    private void showMinDotsError() {
        // show the pattern as an error
        mLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
        mStepDesc.setText(R.string.app_lock_alert_4_point);
    }

    /**
     * finish runs after the launch, so pressing back from the lock screen does not return to this
     * setup screen.
     */
    private void saveLockAndFinish(final String password) {

        lockManager.setPassword(password);
            launchActivity(AppLockPowerfulActivity.class);
            finish();

    }

    /**
     * Built lazily on the first showPermissionDialog call and reused after that.
     */
    private DialogFragment permissionDialog;
    /**
     * onResume can fire repeatedly, so this flag prevents a second show while the dialog is up.
     * Either dialog button clears it.
     */
    private boolean permissionDialogShown;

    /**
     * Runs on every onResume, so returning from the settings screen re-checks the permission and
     * shows the dialog again if it is still missing.
     */
    private void checkUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !UsageAccessChecker.hasUsageStatsPermission(this)) {
            showPermissionDialog();
        }

    }

    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = DialogUtils.createDialogFragment(new DialogUtils.DialogProvider() {
                @Override
                public Dialog createDialog() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(LockPwdSettingPowerfulActivity.this);
                    dialog.setView(View.inflate(LockPwdSettingPowerfulActivity.this, R.layout.dialog_app_task_permission, null))
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Cancel also closes the whole activity, not just the dialog.
                                    permissionDialog.dismiss();
                                    permissionDialogShown = false;
                                    finish();
                                }
                            })
                            .setPositiveButton("WELL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The activity is not finished here. When the user comes back,
                                    // onResume runs the check again.
                                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)); // 跳转到系统使用情况信息的设置界面
                                    permissionDialog.dismiss();
                                    permissionDialogShown = false;
                                }
                            });
                    return dialog.create();
                }
            });
            // With cancelable off, back presses and outside touches cannot dismiss the dialog, so
            // one of the two buttons, both of which reset permissionDialogShown, always closes it.
            permissionDialog.setCancelable(false);
        }

        if (!permissionDialogShown) {
            permissionDialog.show(getSupportFragmentManager(), "permission");
            permissionDialogShown = true;
        }
    }



    /**
     * As with the short-pattern error, only the description changes and the drawn pattern stays
     * visible in WRONG mode.
     */
    private void showConfirmError() {
        // show the pattern as an error
        mLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
        mStepDesc.setText(R.string.app_lock_second_error);
    }

    /**
     * Wired to tv_reset by the generated view binding, which debounces repeated taps.
     */
    @OnClick(R.id.tv_reset) void onClickReset() {
        resetPattern();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The outer check is LOLLIPOP, and checkUsageAccess applies a stricter API 22
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkUsageAccess();
        }
    }
    
}
