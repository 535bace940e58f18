/*
 * Butter Knife view binding for AppUnlockPowerfulActivity. The constructor finds the icon view and
 * the pattern lock view by id and assigns them to the activity's fields. unbind clears both fields
 * and the activity reference. A second unbind call throws IllegalStateException.
 */
package com.aldalor.constell.secret.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.aldalor.constell.secret.R;

public class AppUnlockPowerfulActivity_ViewBinding implements Unbinder {
  private AppUnlockPowerfulActivity target;

  public AppUnlockPowerfulActivity_ViewBinding(AppUnlockPowerfulActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if either view is missing or has the wrong type.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIcon'", ImageView.class);
    target.mLockView = Utils.findRequiredViewAsType(source, R.id.plv_unlock, "field 'mLockView'", PatternLockView.class);
  }

  @Override
  public void unbind() {
    AppUnlockPowerfulActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mLockView = null;
  }
}
