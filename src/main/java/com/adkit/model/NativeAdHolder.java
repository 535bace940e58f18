package com.adkit.model;

import com.facebook.ads.NativeAd;

/**
 * A loaded native ad waiting in a NativeAdManager queue, with whether it was shown and when it
 * loaded.
 */
public class NativeAdHolder {
    private NativeAd nativeAd;
    private boolean shown;
    private long loadTime;

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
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
