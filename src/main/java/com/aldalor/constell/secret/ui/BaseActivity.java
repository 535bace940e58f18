package com.aldalor.constell.secret.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.service.CleanPowerfulService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: sets the layout, binds the views, finds the toolbar, then runs
 * initViews and initData. Animators it is given and the clean service binding end in onDestroy;
 * the bound views stay, so late callbacks touch only views no longer shown.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RelativeLayout adContainer;
    private final List<Animator> animators = new ArrayList<>();
    private CleanPowerfulService cleanService;
    private ServiceConnection cleanConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initViews();
        initData();
    }

    /**
     * Calls setContentView with the screen's layout.
     */
    protected abstract void setContentLayout();

    /**
     * Sets up the toolbar and views; runs before initData.
     */
    protected void initViews() {
    }

    protected abstract void initData();

    public Toolbar getToolbar() {
        return toolbar;
    }

    protected void setToolbarTitleRes(int titleRes) {
        toolbar.setTitle(titleRes);
    }

    protected void setToolbarTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    /**
     * Makes the toolbar the action bar. A title set before this call is kept.
     */
    protected void setupActionBar() {
        setSupportActionBar(toolbar);
    }

    /**
     * Shows a back arrow that closes this screen.
     */
    protected void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setAdContainer(RelativeLayout container) {
        adContainer = container;
    }

    protected void launchActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Runs the task once the view has been laid out, so its size is known.
     */
    protected void runAfterLayout(View view, Runnable task) {
        view.post(task);
    }

    /**
     * Keeps the animator so that onDestroy cancels it.
     */
    protected void addAnimator(Animator animator) {
        animators.add(animator);
    }

    /**
     * Binds CleanPowerfulService and runs onConnected once it is connected; unbound in onDestroy.
     */
    protected void bindCleanService(final Runnable onConnected) {
        cleanConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                cleanService = ((CleanPowerfulService.LocalBinder) service).getService();
                onConnected.run();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                cleanService = null;
            }
        };
        bindService(new Intent(this, CleanPowerfulService.class), cleanConnection, Context.BIND_AUTO_CREATE);
    }

    public CleanPowerfulService getCleanService() {
        return cleanService;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Animator animator : animators) {
            // Without its listeners, a cancelled animator opens no next screen.
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.clear();
        if (cleanConnection != null) {
            unbindService(cleanConnection);
            cleanConnection = null;
            cleanService = null;
        }
    }
}
