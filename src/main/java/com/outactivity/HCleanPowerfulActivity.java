package com.outactivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.InterstitialBaseActivity;
import com.aldalor.constell.secret.clean.CacheScanner;
import com.aldalor.constell.secret.clean.bean.AppCacheBean;
import com.libs.libs.R;
import com.talsario.xcsad.AdChain;

import java.util.List;

/**
 * Scans the installed apps' caches with progress, then shows the total on
 * KCleanResultPowerfulActivity.
 */
public class HCleanPowerfulActivity extends InterstitialBaseActivity {

    private CacheScanner scanner = new CacheScanner();
    private TextView progressText;
    private ProgressBar progressBar;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_activity_clean);
        progressText = (TextView) findViewById(R.id.libs_tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.libs_progress);
        AdChain.getInstance().showNativeAd(this, (RelativeLayout) findViewById(R.id.libs_ad_slot), 0);

        scanner.scan(this, new CacheScanner.CacheScanCallback() {
            @Override
            public void onScanStart(int totalNum) {
                total = totalNum;
                progressBar.setMax(totalNum);
                showProgress(0);
            }

            @Override
            public void onItemScanned(AppCacheBean cacheBean, int scannedNum, long cacheSize, long totalSize) {
                showProgress(scannedNum + 1);
            }

            @Override
            public void onScanFinished(List<AppCacheBean> cacheBeans, long totalSize) {
                Intent intent = new Intent(HCleanPowerfulActivity.this, KCleanResultPowerfulActivity.class);
                intent.putExtra(KCleanResultPowerfulActivity.EXTRA_TOTAL, totalSize);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showProgress(int done) {
        progressBar.setProgress(done);
        progressText.setText(getString(R.string.libs_cleaning, done, total));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanner.stop();
    }
}
