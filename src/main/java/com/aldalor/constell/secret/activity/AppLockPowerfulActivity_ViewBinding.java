/*
 * Butter Knife view binding for AppLockPowerfulActivity. The constructor looks up four required
 * views by id in the source view and assigns them to the activity's fields. unbind sets those
 * fields to null and drops the activity reference.
 */
package com.aldalor.constell.secret.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalor.constell.secret.R;

public class AppLockPowerfulActivity_ViewBinding implements Unbinder {
  private AppLockPowerfulActivity target;

  public AppLockPowerfulActivity_ViewBinding(AppLockPowerfulActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted field name goes into that error message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_app_type, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_app_list, "field 'mViewPager'", ViewPager.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress, "field 'mProgress'", FrameLayout.class);
    target.relative_ad_12 = Utils.findRequiredViewAsType(source, R.id.relative_ad_12, "field 'relative_ad_12'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AppLockPowerfulActivity target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mProgress = null;
    target.relative_ad_12 = null;
  }
}
