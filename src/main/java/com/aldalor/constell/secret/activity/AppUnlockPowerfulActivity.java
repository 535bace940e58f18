/*
 * Lock screen for one locked package. It reads the package name from the "package" extra, shows
 * that app's icon and name, and checks each drawn pattern with LockPasswordManager. A matching
 * pattern finishes the screen and broadcasts "unlock" with the package name. A wrong one marks the
 * pattern view WRONG. Back and the toolbar arrow both go to the home screen.
 */
package com.aldalor.constell.secret.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.talsario.PatternListener;
import com.andrognito.patternlockview.util.PatternConverter;
import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.clean.bean.AppBean;
import com.aldalor.constell.secret.xcsad.LockPasswordManager;
import com.aldalor.constell.secret.ui.BaseActivity;

import java.util.List;

public class AppUnlockPowerfulActivity extends BaseActivity
{

    @BindView(R.id.iv_icon) ImageView mIcon;
    @BindView(R.id.plv_unlock) PatternLockView mLockView;

    private Drawable appIcon;
    private String appTitle;
    private String packageName;
    private LockPasswordManager lockManager;

    // Tells the lock service that this package may be opened now.
    private void sendUnlockBroadcast() {
        // setPackage limits delivery to receivers inside this app. The outgoing extra key is
        // "packageName", not the "package" key read from the incoming intent.
        Intent intent = new Intent("unlock");
        intent.setPackage(getPackageName());
        intent.putExtra("packageName", packageName);
        sendBroadcast(intent);
    }

    /**
     * Back never returns to the previous screen; it opens the home screen and finishes.
     */
    @Override public void onBackPressed() {
        goHome();
    }

    private void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void loadLockedApp() {
        lockManager = new LockPasswordManager(this);
        // The package name, icon and title are loaded here before setupLockView uses them;
        // initData keeps that order.
        packageName = getIntent().getStringExtra("package");
        appIcon = AppBean.loadAppIcon(this, packageName);
        appTitle = AppBean.loadAppName(this, packageName);
    }

    private void setupLockView() {
        getToolbar().setTitle(appTitle);
        setupActionBar();

        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                goHome();
            }
        });

        mIcon.setImageDrawable(appIcon);
        mLockView.addPatternLockListener(new PatternListener() {
            @Override public void onPatternStart() {

            }

            @Override public void onPatternCellAdded(List<PatternLockView.Dot> pattern) {

            }

            @Override public void onPatternCleared() {

            }

            @Override public void onPatternDetected(List<PatternLockView.Dot> pattern) {
                // The drawn dots are turned into a string, which LockPasswordManager compares with
                // the stored password.
                String input = PatternConverter.patternToString(mLockView, pattern);
                try {
                    if (lockManager.checkPassword(input)) {
                        // On a match, the screen finishes and then sends the broadcast.
                        finish();
                        sendUnlockBroadcast();
                    }
                    else {
                        // The WRONG mode is not cleared here, so the wrong pattern stays marked.
                        mLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_app_unlock);
    }

    @Override protected void initData() {
        loadLockedApp();
        setupLockView();
    }
}
