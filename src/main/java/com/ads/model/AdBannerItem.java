package com.ads.model;

import com.google.android.gms.ads.AdView;

/**
 * A loaded banner waiting in an AdBannerManager queue, with whether it was shown and when it
 * loaded.
 */
public class AdBannerItem {
    private AdView adView;
    private boolean shown;
    private long loadTime;

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
