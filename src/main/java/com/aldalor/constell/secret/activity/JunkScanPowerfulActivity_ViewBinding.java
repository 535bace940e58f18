/*
 * Binds a JunkScanPowerfulActivity to its layout. The constructor resolves the size, unit,
 * progress, list and header views into its fields, and unbind releases them.
 */
package com.aldalor.constell.secret.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalor.constell.secret.R;

public class JunkScanPowerfulActivity_ViewBinding implements Unbinder {
    private JunkScanPowerfulActivity target;

    /**
     * A missing id or a view of the wrong type throws during construction, so binding fails before
     * the activity can use any field.
     */
    public JunkScanPowerfulActivity_ViewBinding(JunkScanPowerfulActivity target, View source) {
        this.target = target;

        target.mScanSize = Utils.findRequiredViewAsType(source, R.id.tv_scan_size, "field 'mScanSize'", TextView.class);
        target.mScanUnit = Utils.findRequiredViewAsType(source, R.id.tv_scan_unit, "field 'mScanUnit'", TextView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgress'", ProgressBar.class);
        target.mAppList = Utils.findRequiredViewAsType(source, R.id.rv_app_list, "field 'mAppList'", RecyclerView.class);
        target.mTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mTop'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Reading and clearing target first means a repeated unbind throws instead of nulling the
        // fields twice.
        JunkScanPowerfulActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScanSize = null;
        target.mScanUnit = null;
        target.mProgress = null;
        target.mAppList = null;
        target.mTop = null;
    }
}
