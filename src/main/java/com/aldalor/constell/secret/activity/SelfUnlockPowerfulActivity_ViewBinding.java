/*
 * Butter Knife view binder for SelfUnlockPowerfulActivity: it finds the pattern view and the two
 * ad containers by id, throws naming the field if one is missing or of another type, and nulls
 * them in unbind().
 */
package com.aldalor.constell.secret.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.aldalor.constell.secret.R;

public class SelfUnlockPowerfulActivity_ViewBinding implements Unbinder {
  private SelfUnlockPowerfulActivity target;

  public SelfUnlockPowerfulActivity_ViewBinding(SelfUnlockPowerfulActivity target, View source) {
    this.target = target;

    target.mLockView = Utils.findRequiredViewAsType(source, R.id.plv_unlock, "field 'mLockView'", PatternLockView.class);
    target.relative_ad_10 = Utils.findRequiredViewAsType(source, R.id.relative_ad_10, "field 'relative_ad_10'", RelativeLayout.class);
    target.relative_ad_11 = Utils.findRequiredViewAsType(source, R.id.relative_ad_11, "field 'relative_ad_11'", RelativeLayout.class);
  }

  /**
   * Calling unbind() twice throws, since the target is cleared on the first call.
   */
  @Override
  public void unbind() {
    SelfUnlockPowerfulActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLockView = null;
    target.relative_ad_10 = null;
    target.relative_ad_11 = null;
  }
}
