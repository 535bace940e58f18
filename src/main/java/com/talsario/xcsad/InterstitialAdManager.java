/*
 * Keeps two newest-first caches of loaded com.facebook.ads interstitials, one per ad unit, and
 * shows one when an AdChain position asks for it. Each load method starts one request, and its
 * listener adds the ad to its cache only once the ad has loaded. showInterstitialAt takes the
 * secondary head first, then the primary one. It passes the turn to the next AdChain position when
 * ads are off, the native switch is "0", or both caches are empty. The caches and the Handler
 * belong to the one instance from getInstance, so an ad can be shown only after a load through
 * that instance has finished.
 */
package com.talsario.xcsad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.talsario.config.AdConfig;
import com.talsario.config.AdSwitch;
import com.talsario.config.AdUnitIds;
import com.outactivity.GAccelerateResultActivity;
import com.outactivity.KCleanResultPowerfulActivity;
import com.outactivity.KPhoneStatePowerfulActivity;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {
    /**
     * Holds ads for AdUnitIds.interstitialAdUnitA, added only once loaded; index 0 is always the
     * most recently loaded ad and is the one shown next.
     */
    private List<InterstitialAd> primaryInterstitials = new ArrayList<>();
    /**
     * Works like primaryInterstitials but for AdUnitIds.interstitialAdUnitB; showInterstitialAt
     * checks this list first, so while it holds anything the primary list is not used.
     */
    private List<InterstitialAd> secondaryInterstitials = new ArrayList<>();

    private static InterstitialAdManager instance = null;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * calls getInstance; the delayed activity restarts run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Creates the instance on the first call and returns that same one afterwards, so both caches
     * are shared by every caller in the process.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }

        return instance;
    }

    /**
     * Starts one load for unit B unless ads are off, the unit id is null or empty, or more than 10
     * loaded ads are already cached. With exactly 10 cached it still loads, so the list can reach
     * 11, and requests still in flight are not counted. Any exception is swallowed, so a failure
     * here only means no ad is added.
     */
    public void loadSecondaryInterstitial(final Context context) {
        try {
            if (!AdSwitch.isAdEnabled(context, 0)) {
                return;
            }

            if (TextUtils.isEmpty(AdUnitIds.interstitialAdUnitB)) {
                return;
            }

            if (secondaryInterstitials.size() > 10) {
                return;
            }

            final InterstitialAd interstitialAd = new InterstitialAd(context, AdUnitIds.interstitialAdUnitB);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                // A failed load adds nothing and starts no retry; another load call is needed to
                // try again.
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                }

                // Inserting at index 0 makes this newest ad the next one showInterstitialAt takes
                // from this cache.
                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitialAd != null) {
                        secondaryInterstitials.add(0, interstitialAd);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
            });

            // load the ad
            interstitialAd.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * Fills one AdChain interstitial position. With ads off or the native switch at "0", it passes
     * to currentPosition + 1 unless this is the last index of the comma-separated positions. For
     * "a,b,c" the split gives 3 entries, so position 1 passes to 2 and position 2 stops. A
     * non-null cached ad is shown and removed, and when both caches are empty the turn passes on
     * the same way.
     */
    public void showInterstitialAt(final Context context, final int currentPosition) {
        if (!AdSwitch.isAdEnabled(context, 0)) {
            if (currentPosition != AdConfig.getInterstitialPositions().split(",").length - 1) {
                AdChain.getInstance().showInterstitial(context, currentPosition + 1);
            }
            return;
        }

        if ("0".equals(AdConfig.getNativeAdSwitch())) {
            if (currentPosition != AdConfig.getInterstitialPositions().split(",").length - 1) {
                AdChain.getInstance().showInterstitial(context, currentPosition + 1);
            }
            return;
        }

        // The secondary cache wins whenever it holds anything. If its head is null, the call ends
        // with nothing shown, nothing removed and no hand-off, and the primary cache is not tried.
        if (secondaryInterstitials != null && secondaryInterstitials.size() > 0) {
            if (secondaryInterstitials.get(0) != null) {
                // The ad is shown before it is removed, so each ad object is shown once and then
                // dropped from the cache.
                secondaryInterstitials.get(0).show();
                secondaryInterstitials.remove(0);

                // Records the moment of this show under show_time in the interstitialAd
                // preferences file; apply writes it in the background.
                SharedPreferences.Editor editor = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit();
                editor.putLong("show_time", System.currentTimeMillis());
                editor.apply();

                // With the return flag at "1", the activity class that context belongs to is
                // started again with FLAG_ACTIVITY_NEW_TASK 2500 ms after the show. A context of
                // any other class gets nothing. The Runnable holds context until it runs.
                if ("1".equals(AdConfig.getInterstitialReturnFlag())) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof GAccelerateResultActivity) {
                                Intent intent = new Intent(context, GAccelerateResultActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else if (context instanceof KCleanResultPowerfulActivity) {
                                Intent intent = new Intent(context, KCleanResultPowerfulActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else if (context instanceof KPhoneStatePowerfulActivity) {
                                Intent intent = new Intent(context, KPhoneStatePowerfulActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }, 2500);
                }
            }
        } else if (primaryInterstitials != null && primaryInterstitials.size() > 0) {
            if (primaryInterstitials.get(0) != null) {
                primaryInterstitials.get(0).show();
                primaryInterstitials.remove(0);

                SharedPreferences.Editor editor = context.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).edit();
                editor.putLong("show_time", System.currentTimeMillis());
                editor.apply();

                if ("1".equals(AdConfig.getInterstitialReturnFlag())) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof GAccelerateResultActivity) {
                                Intent intent = new Intent(context, GAccelerateResultActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else if (context instanceof KCleanResultPowerfulActivity) {
                                Intent intent = new Intent(context, KCleanResultPowerfulActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else if (context instanceof KPhoneStatePowerfulActivity) {
                                Intent intent = new Intent(context, KPhoneStatePowerfulActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }, 2500);
                }
            }
        } else {
            // Both caches are empty, so the turn passes on; here the test is currentPosition <
            // last index.
            if (currentPosition < AdConfig.getInterstitialPositions().split(",").length - 1) {
                AdChain.getInstance().showInterstitial(context, currentPosition + 1);
            }
        }
    }

    public void loadPrimaryInterstitial(final Context context) {
        try {
            if (!AdSwitch.isAdEnabled(context, 0)) {
                return;
            }

            if (TextUtils.isEmpty(AdUnitIds.interstitialAdUnitA)) {
                return;
            }

            if (primaryInterstitials.size() > 10) {
                return;
            }

            final InterstitialAd interstitialAd = new InterstitialAd(context, AdUnitIds.interstitialAdUnitA);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitialAd != null) {
                        primaryInterstitials.add(0, interstitialAd);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
            });

            // load the ad
            interstitialAd.loadAd();
        } catch (Exception e) {
        }
    }
}
