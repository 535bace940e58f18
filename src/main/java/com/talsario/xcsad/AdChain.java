package com.talsario.xcsad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.talsario.config.AdConfig;

/**
 * Entry point of the ad layer. A position indexes a comma list of networks in AdConfig; the
 * managers hand a slot they cannot fill on to the next position, and past the list's end nothing
 * is shown.
 */
public class AdChain {
    private static AdChain instance = null;

    /**
     * Created on first call, with no locking.
     */
    public static AdChain getInstance() {
        if (instance == null) {
            instance = new AdChain();
        }
        return instance;
    }

    /**
     * Preloads banners, interstitials and native ads from both ad units.
     */
    public void initAds(Context context) {
        AdBannerManager.getInstance().preloadBanner(context);
        AdBannerManager.getInstance().preloadSecondaryBanner(context);
        preloadInterstitial(context);
        NativeAdManager.getInstance().loadPrimaryAds(context);
        NativeAdManager.getInstance().loadSecondaryAds(context);
    }

    public void preloadInterstitial(Context context) {
        InterstitialAdManager.getInstance().loadPrimaryInterstitial(context);
        InterstitialAdManager.getInstance().loadSecondaryInterstitial(context);
    }

    public void showInterstitial(Context context, int position) {
        if ("facebook".equals(networkAt(AdConfig.getInterstitialPositions(), position))) {
            InterstitialAdManager.getInstance().showInterstitialAt(context, position);
        }
    }

    public void showNativeAd(Context context, RelativeLayout slot, int position) {
        String network = networkAt(AdConfig.getNativeAdPositions(), position);
        if ("facebook".equals(network)) {
            NativeAdManager.getInstance().showNativeAdAt(context, slot, position, false);
        } else if ("admob".equals(network)) {
            AdBannerManager.getInstance().showBanner(context, slot);
        }
    }

    /**
     * Walks the same native position list as showNativeAd.
     */
    public void showBannerAd(Context context, RelativeLayout slot, int position) {
        showNativeAd(context, slot, position);
    }

    /**
     * The network name at this position, or null past the list's end.
     */
    private String networkAt(String positions, int position) {
        String[] networks = positions.split(",");
        return position < networks.length ? networks[position].trim() : null;
    }
}
