/*
 * Shows an about screen with the app's version text and two ad containers. initData binds the
 * views, fills in the version, and shows a banner ad and a native ad. Each time the screen
 * resumes, showAdsAgain shows each ad again, but only if a show time was stored for it and that
 * time is older than the interval from AdConfig.
 */
package com.aldalor.constell.secret.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsario.config.AdConfig;
import com.talsario.xcsad.AdBannerManager;
import com.talsario.xcsad.AdChain;
import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.ui.BaseActivity;

public class AboutUsActivity extends BaseActivity
{
    private RelativeLayout bannerAdView;
    private RelativeLayout nativeAdView;

    // Shows the ads again once the configured interval has passed since they were last shown.
    private void showAdsAgain() {
        // A stored time of 0 means no show time was recorded, so the ad is not shown again. With
        // an interval of 30 seconds, the limit is 30000 ms, so a native ad last shown 31 s ago is
        // shown again.
        SharedPreferences nativePrefs = getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long lastTime = nativePrefs.getLong("show_native_ad_time", 0);
        if (lastTime != 0 &&
                (System.currentTimeMillis() - lastTime) > (Integer.valueOf(AdConfig.getAdIntervalSeconds()) * 1000)) {
            // Any exception from the native ad is swallowed, so the banner check below still runs.
            try {
                AdChain.getInstance().showNativeAd(this, nativeAdView, 0);
            } catch (Exception e) {

            }
        }
        SharedPreferences bannerPrefs = getSharedPreferences("banner_ad", Context.MODE_PRIVATE);
        long showTime = bannerPrefs.getLong("show_banner_ad_time", 0);
        // Uses >= where the native check uses >, so a banner shown exactly one interval ago is
        // shown again.
        if (showTime != 0 && System.currentTimeMillis() - showTime >= Integer.valueOf(AdConfig.getAdIntervalSeconds()) * 1000) {
            AdBannerManager.getInstance().showBanner(this, bannerAdView);
        }
    }

    private void setupViews() {
        setToolbarTitle("About us");
        setupActionBar();
        setupToolbar();
        TextView versionName = (TextView) findViewById(R.id.tv_version);
        versionName.setText(getVersionText());
        // Both containers are kept in fields because showAdsAgain and initData place ads into
        // them.
        bannerAdView = (RelativeLayout) findViewById(R.id.relative_ad_3);
        nativeAdView = (RelativeLayout) findViewById(R.id.relative_ad_4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected void onResume() {
        super.onResume();
        showAdsAgain();

    }


    /**
     * Returns "v" followed by the package's versionName, or an empty string if the package lookup
     * throws.
     */
    public String getVersionText() {
        String versionName = "";

        try {
            versionName = "v" + getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {}

        return versionName;
    }

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override protected void initData() {
        setupViews();
        try
        {
            // The banner is requested first; if it throws, the native ad is skipped because both
            // share one try block.
            AdBannerManager.getInstance().showBanner(this, bannerAdView);
            AdChain.getInstance().showNativeAd(this, nativeAdView, 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
