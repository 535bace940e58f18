/*
 * Assigns MemoryScanPowerfulActivity's background image, five icon slots and percentage text from
 * the layout. unbind nulls all seven fields and throws if it is called a second time. No listeners
 * are set, so only the field references need clearing.
 */
package com.aldalor.constell.secret.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalor.constell.secret.R;

public class MemoryScanPowerfulActivity_ViewBinding implements Unbinder {
  private MemoryScanPowerfulActivity target;

  public MemoryScanPowerfulActivity_ViewBinding(MemoryScanPowerfulActivity target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the field if the id is absent or
    // the view is of another type.
    target.mBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mBg'", ImageView.class);
    target.mIcon0 = Utils.findRequiredViewAsType(source, R.id.iv_icon0, "field 'mIcon0'", ImageView.class);
    target.mIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_icon1, "field 'mIcon1'", ImageView.class);
    target.mIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_icon2, "field 'mIcon2'", ImageView.class);
    target.mIcon3 = Utils.findRequiredViewAsType(source, R.id.iv_icon3, "field 'mIcon3'", ImageView.class);
    target.mIcon4 = Utils.findRequiredViewAsType(source, R.id.iv_icon4, "field 'mIcon4'", ImageView.class);
    target.mPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mPercent'", TextView.class);
  }

  @Override
  public void unbind() {
    MemoryScanPowerfulActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind always reaches the throw above.
    this.target = null;

    target.mBg = null;
    target.mIcon0 = null;
    target.mIcon1 = null;
    target.mIcon2 = null;
    target.mIcon3 = null;
    target.mIcon4 = null;
    target.mPercent = null;
  }
}
