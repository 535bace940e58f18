package com.talsario.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsario.config.AdUnitIds;

/**
 * Used by AdBannerManager when both banner queues are empty: loads one banner straight into the
 * slot, with no caching.
 */
public class FallbackBannerManager {
    private static FallbackBannerManager instance = null;

    /**
     * Created on first call, with no locking.
     */
    public static FallbackBannerManager getInstance() {
        if (instance == null) {
            instance = new FallbackBannerManager();
        }
        return instance;
    }

    /**
     * The slot stays as it was handed over until the banner loads; then it is shown and the show
     * time is recorded under "show_banner_ad_time" in the "banner_ad" preferences.
     */
    public void showBanner(final Context context, final RelativeLayout slot) {
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdUnitIds.bannerAdUnitA);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                slot.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE).edit();
                editor.putLong("show_banner_ad_time", System.currentTimeMillis());
                editor.apply();
            }
        });
        slot.removeAllViews();
        slot.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
