package com.talsario.config;

/**
 * AdBannerManager reads bannerAdUnitA for its main queue and bannerAdUnitB for its secondary
 * queue. These are mutable statics, so a value set at runtime applies to ads created afterwards.
 */
public class AdUnitIds {

    public static  String adUnitPlaceholder1 = "";
    public static String interstitialAdUnitA = "YOUR_AD_UNIT_ID_INTERSTITIAL_A";
    public static String interstitialAdUnitB = "YOUR_AD_UNIT_ID_INTERSTITIAL_B";
    public static String bannerAdUnitA = "YOUR_AD_UNIT_ID_BANNER_A";

    public static String adUnitPlaceholder2 = "";
    public static String adUnitPlaceholder3 = "";
    public static String interstitialAdUnitC = "YOUR_AD_UNIT_ID_INTERSTITIAL_C";
    public static String interstitialAdUnitD = "YOUR_AD_UNIT_ID_INTERSTITIAL_D";
    public static String bannerAdUnitB = "YOUR_AD_UNIT_ID_BANNER_B";

    public static String adUnitPlaceholder4 = "";
    public static String adUnitPlaceholder5 = "";
    public static String adUnitPlaceholder6 = "";
    public static String interstitialAdUnitE = "YOUR_AD_UNIT_ID_INTERSTITIAL_E";

    public static String adUnitPlaceholder7 = "";
    public static String adUnitPlaceholder8 = "";
    public static String adUnitPlaceholder9= "";
    public static String interstitialAdUnitF= "YOUR_AD_UNIT_ID_INTERSTITIAL_F";
    public static String primaryNativeAdUnitId = "YOUR_AD_UNIT_ID_NATIVE_A";
    public static String secondaryNativeAdUnitId = "YOUR_AD_UNIT_ID_NATIVE_B";
    public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";




}
