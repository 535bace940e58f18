/*
 * Butter Knife view binder for PowerfulResultActivity: the constructor finds each bound view by id
 * in the given root view and assigns it to the activity's field, and unbind() sets those fields
 * back to null.
 */
package com.aldalor.constell.secret.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalor.constell.secret.R;

public class PowerfulResultActivity_ViewBinding implements Unbinder {
  private PowerfulResultActivity target;

  public PowerfulResultActivity_ViewBinding(PowerfulResultActivity target, View source) {
    this.target = target;

    target.mResultContent = Utils.findRequiredViewAsType(source, R.id.tv_result_content, "field 'mResultContent'", TextView.class);
    target.mResultDesc = Utils.findRequiredViewAsType(source, R.id.tv_result_desc, "field 'mResultDesc'", TextView.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad_layout, "field 'mAdLayout'", RelativeLayout.class);
    target.relative_ad_7 = Utils.findRequiredViewAsType(source, R.id.relative_ad_7, "field 'relative_ad_7'", RelativeLayout.class);
    target.linear_clean = Utils.findRequiredViewAsType(source, R.id.linear_clean, "field 'linear_clean'", LinearLayout.class);
    target.linear_booster = Utils.findRequiredViewAsType(source, R.id.linear_booster, "field 'linear_booster'", LinearLayout.class);
    target.linear_cpu = Utils.findRequiredViewAsType(source, R.id.linear_cpu, "field 'linear_cpu'", LinearLayout.class);
    target.linear_lock = Utils.findRequiredViewAsType(source, R.id.linear_lock, "field 'linear_lock'", LinearLayout.class);
    target.iv_result_show = Utils.findRequiredViewAsType(source, R.id.iv_result_show, "field 'iv_result_show'", ImageView.class);
  }

  /**
   * The target is cleared before the fields, so a second unbind() finds it null and throws instead
   * of running twice.
   */
  @Override
  public void unbind() {
    PowerfulResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResultContent = null;
    target.mResultDesc = null;
    target.mAdLayout = null;
    target.relative_ad_7 = null;
    target.linear_clean = null;
    target.linear_booster = null;
    target.linear_cpu = null;
    target.linear_lock = null;
    target.iv_result_show = null;
  }
}
