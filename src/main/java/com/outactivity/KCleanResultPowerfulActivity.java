package com.outactivity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.InterstitialBaseActivity;
import com.aldalor.constell.secret.util.StringUtils;
import com.libs.libs.R;
import com.talsario.xcsad.AdChain;

/**
 * Shows the total cache size found by HCleanPowerfulActivity.
 */
public class KCleanResultPowerfulActivity extends InterstitialBaseActivity {

    /** Total cache bytes (long). */
    public static final String EXTRA_TOTAL = "key.cacheSize";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_activity_result);
        long total = getIntent().getLongExtra(EXTRA_TOTAL, 0L);
        ((TextView) findViewById(R.id.libs_tv_result)).setText(
                getString(R.string.libs_clean_result, StringUtils.formatFileSize(this, total)));
        AdChain.getInstance().showNativeAd(this, (RelativeLayout) findViewById(R.id.libs_ad_slot), 0);
    }
}
