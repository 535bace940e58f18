/*
 * Looks up five views under source for a CpuScanPowerfulActivity and writes them into its fields.
 * unbind clears them again and refuses to run twice.
 */
package com.aldalor.constell.secret.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalor.constell.secret.R;

/**
 * Binds the views of CpuScanPowerfulActivity. mTemperature is the tv_scan_size text, which shows
 * the battery temperature.
 */
public class CpuScanPowerfulActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind. Its null state is how unbind detects a repeat
     * call.
     */
    private CpuScanPowerfulActivity target;

    /**
     * Any id missing from the layout passed as source, or a view of another type, makes the lookup
     * throw, so that layout must hold all five views.
     */
    public CpuScanPowerfulActivity_ViewBinding(CpuScanPowerfulActivity target, View source) {
        this.target = target;

        target.mTemperature = Utils.findRequiredViewAsType(source, R.id.tv_scan_size, "field 'mTemperature'", TextView.class);
        target.mAppList = Utils.findRequiredViewAsType(source, R.id.rv_app_list, "field 'mAppList'", RecyclerView.class);
        target.mRotate = Utils.findRequiredViewAsType(source, R.id.iv_scan_rotate, "field 'mRotate'", ImageView.class);
        target.mCenter = Utils.findRequiredViewAsType(source, R.id.iv_center, "field 'mCenter'", ImageView.class);
        target.mBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'mBg'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // target is read and nulled before the fields are cleared, so a second unbind hits the
        // IllegalStateException rather than writing to a released activity.
        CpuScanPowerfulActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTemperature = null;
        target.mAppList = null;
        target.mRotate = null;
        target.mCenter = null;
        target.mBg = null;
    }
}
