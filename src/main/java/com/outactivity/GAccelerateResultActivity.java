package com.outactivity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.InterstitialBaseActivity;
import com.aldalor.constell.secret.util.StringUtils;
import com.libs.libs.R;
import com.talsario.xcsad.AdChain;

/**
 * Shows the memory freed by HAcceleratePowerfulActivity.
 */
public class GAccelerateResultActivity extends InterstitialBaseActivity {

    /** Bytes freed (long). */
    public static final String EXTRA_FREED = "key.memoryFreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_activity_result);
        long freed = getIntent().getLongExtra(EXTRA_FREED, 0L);
        ((TextView) findViewById(R.id.libs_tv_result)).setText(
                getString(R.string.libs_accelerate_result, StringUtils.formatFileSize(this, freed)));
        AdChain.getInstance().showNativeAd(this, (RelativeLayout) findViewById(R.id.libs_ad_slot), 0);
    }
}
