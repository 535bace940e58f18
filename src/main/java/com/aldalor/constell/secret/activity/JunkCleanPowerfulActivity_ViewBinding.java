/*
 * Fills a JunkCleanPowerfulActivity's five view fields from the given root view. On unbind it sets
 * them back to null, so the activity no longer holds its views.
 */
package com.aldalor.constell.secret.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalor.constell.secret.R;

public class JunkCleanPowerfulActivity_ViewBinding implements Unbinder {
    private JunkCleanPowerfulActivity target;

    /**
     * The lookups throw if an id is missing or a view's type differs, and that includes the two ad
     * containers the activity hands to the ad managers.
     */
    public JunkCleanPowerfulActivity_ViewBinding(JunkCleanPowerfulActivity target, View source) {
        this.target = target;

        target.mPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mPercent'", TextView.class);
        target.mRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'mRotate'", ImageView.class);
        target.mBg = Utils.findRequiredViewAsType(source, R.id.cl_bg, "field 'mBg'", RelativeLayout.class);
        target.relative_ad_5 = Utils.findRequiredViewAsType(source, R.id.relative_ad_5, "field 'relative_ad_5'", RelativeLayout.class);
        target.relative_ad_6 = Utils.findRequiredViewAsType(source, R.id.relative_ad_6, "field 'relative_ad_6'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Nulling target before clearing the fields turns a second unbind into an
        // IllegalStateException.
        JunkCleanPowerfulActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPercent = null;
        target.mRotate = null;
        target.mBg = null;
        target.relative_ad_5 = null;
        target.relative_ad_6 = null;
    }
}
