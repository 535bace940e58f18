/*
 * Binds LockPwdSettingPowerfulActivity's four view fields from the inflated layout and routes
 * clicks on tv_reset to onClickReset. unbind reverses this by nulling the fields and removing the
 * listener, and it throws if it is called a second time.
 */
package com.aldalor.constell.secret.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.aldalor.constell.secret.R;

public class LockPwdSettingPowerfulActivity_ViewBinding implements Unbinder {
  private LockPwdSettingPowerfulActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View resetView;

  public LockPwdSettingPowerfulActivity_ViewBinding(final LockPwdSettingPowerfulActivity target,
      View source) {
    this.target = target;

    View view;
    target.mStep = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'mStep'", TextView.class);
    target.mStepDesc = Utils.findRequiredViewAsType(source, R.id.tv_step_desc, "field 'mStepDesc'", TextView.class);
    target.mLockView = Utils.findRequiredViewAsType(source, R.id.plv_pwd, "field 'mLockView'", PatternLockView.class);
    // A single lookup serves both the mReset field and the click handler. Each required lookup
    // throws if the id is absent or the view is of another type.
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mReset' and method 'onClickReset'");
    target.mReset = Utils.castView(view, R.id.tv_reset, "field 'mReset'", TextView.class);
    resetView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession after the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReset();
      }
    });
  }

  @Override
  public void unbind() {
    LockPwdSettingPowerfulActivity target = this.target;
    // target is nulled before the fields, so a second unbind always reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStep = null;
    target.mStepDesc = null;
    target.mLockView = null;
    target.mReset = null;

    resetView.setOnClickListener(null);
    resetView = null;
  }
}
