package com.talsario.config;

/**
 * Ad settings read by AdChain and the ad managers. Like AdUnitIds these are mutable statics, so a
 * value set at runtime applies from the next read.
 */
public class AdConfig {

    public static String adIntervalSeconds = "30";
    public static String nativeAdSwitch = "1";
    public static String nativeAdPositions = "facebook,admob";
    public static String interstitialPositions = "facebook";
    public static String interstitialReturnFlag = "0";

    /**
     * Seconds between two shows of the same ad slot.
     */
    public static String getAdIntervalSeconds() {
        return adIntervalSeconds;
    }

    /**
     * "0" turns native ads and interstitials off.
     */
    public static String getNativeAdSwitch() {
        return nativeAdSwitch;
    }

    /**
     * Comma list of networks tried in order for a native slot.
     */
    public static String getNativeAdPositions() {
        return nativeAdPositions;
    }

    /**
     * Comma list of networks tried in order for an interstitial.
     */
    public static String getInterstitialPositions() {
        return interstitialPositions;
    }

    /**
     * "1" reopens the result screens after an interstitial.
     */
    public static String getInterstitialReturnFlag() {
        return interstitialReturnFlag;
    }
}
