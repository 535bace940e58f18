/*
 * Connects a CpuCoolPowerfulActivity to its layout through the ButterKnife Unbinder pattern. The
 * constructor looks up five views under the given root and stores them in the activity's fields,
 * and unbind clears the same five fields.
 */
package com.aldalor.constell.secret.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldalor.constell.secret.R;

public class CpuCoolPowerfulActivity_ViewBinding implements Unbinder {
    private CpuCoolPowerfulActivity target;

    /**
     * Each lookup throws when its id is absent under source or the view has another type, so the
     * layout must contain all five views, including both ad containers.
     */
    public CpuCoolPowerfulActivity_ViewBinding(CpuCoolPowerfulActivity target, View source) {
        this.target = target;

        target.mRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'mRotate'", ImageView.class);
        target.mRotate2 = Utils.findRequiredViewAsType(source, R.id.iv_rotate2, "field 'mRotate2'", ImageView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mContent'", RelativeLayout.class);
        target.relative_ad_8 = Utils.findRequiredViewAsType(source, R.id.relative_ad_8, "field 'relative_ad_8'", RelativeLayout.class);
        target.relative_ad_9 = Utils.findRequiredViewAsType(source, R.id.relative_ad_9, "field 'relative_ad_9'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Reading and nulling target first makes a second unbind call fail instead of passing
        // silently.
        CpuCoolPowerfulActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRotate = null;
        target.mRotate2 = null;
        target.mContent = null;
        target.relative_ad_8 = null;
        target.relative_ad_9 = null;
    }
}
