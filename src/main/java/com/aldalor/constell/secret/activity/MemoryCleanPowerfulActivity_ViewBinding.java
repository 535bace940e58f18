/*
 * Assigns MemoryCleanPowerfulActivity's rocket image and percentage text from the layout. unbind
 * nulls both and throws if it is called twice. No click handlers are bound, so nothing else needs
 * releasing.
 */
package com.aldalor.constell.secret.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalor.constell.secret.R;

public class MemoryCleanPowerfulActivity_ViewBinding implements Unbinder {
  private MemoryCleanPowerfulActivity target;

  public MemoryCleanPowerfulActivity_ViewBinding(MemoryCleanPowerfulActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is absent from the layout or the view has another
    // type.
    target.mRocket = Utils.findRequiredViewAsType(source, R.id.iv_rocket, "field 'mRocket'", ImageView.class);
    target.mPercent = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'mPercent'", TextView.class);
  }

  @Override
  public void unbind() {
    MemoryCleanPowerfulActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the throw above.
    this.target = null;

    target.mRocket = null;
    target.mPercent = null;
  }
}
