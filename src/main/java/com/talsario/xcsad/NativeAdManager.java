/*
 * Caches native ads from the com.facebook.ads SDK in two public static lists, one per ad unit, and
 * binds one into a layout on request. loadPrimaryAds and loadSecondaryAds gate each request on the
 * ad switch, the unit id, AdListUtils counts and three time windows. They then put loaded ads at
 * index 0 and filter the list through AdListUtils. showPrimaryAd fills a small layout and falls
 * back to AdBannerManager when both lists are empty; showNativeAdAt fills a full layout and hands
 * the slot to the next AdChain position when it cannot. Both show methods prefer the secondary
 * list and remove the ad they show.
 */
package com.talsario.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.talsario.config.AdConfig;
import com.talsario.config.AdSwitch;
import com.talsario.config.AdUnitIds;
import com.adkit.model.NativeAdHolder;
import com.libs.libs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeAdManager {
    /**
     * These lists are public and static, so other code reads them directly, and a
     * CopyOnWriteArrayList lets them be iterated while a load callback inserts. The loaders
     * reassign these fields to the lists AdListUtils returns.
     */
    public static List<NativeAdHolder> primaryNativeAds = new CopyOnWriteArrayList<>();
    public static List<NativeAdHolder> secondaryNativeAds = new CopyOnWriteArrayList<>();
    /**
     * Holds the time of the last successful load per unit, null until one finishes. Only
     * onAdsLoaded sets it, so a failed request does not start the 60 second wait.
     */
    private static Long primaryLoadTime = null;
    private static Long secondaryLoadTime = null;
    /**
     * Loads stop once AdListUtils.countActive reaches this many entries.
     */
    private int primaryMaxAds = 40;
    /**
     * Hold the times of the last no-fill and too-frequent errors. Starting at 0 makes the first
     * check see a gap of the whole epoch, far beyond both waits, so the first load is not blocked.
     */
    private long primaryNoFillErrorTime = 0;
    private long primaryTooFrequentErrorTime = 0;
    private int secondaryMaxAds = 40;
    private long secondaryNoFillErrorTime = 0;
    private long secondaryTooFrequentErrorTime = 0;

    private static NativeAdManager instance = null;

    /**
     * Creates the instance on the first call; the error times and limits live in this instance,
     * while the ad lists and load times are static.
     */
    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }

        return instance;
    }

    /**
     * Starts one request for up to three primary native ads when every gate passes. Example: a
     * success at time T blocks calls until T + 60000 ms, so a call at T + 45000 returns and one at
     * T + 61000 goes on to the error checks. Math.abs makes a clock moved backwards count as
     * recent too. Exceptions are swallowed, so a failing request leaves the list as it was.
     */
    public void loadPrimaryAds(final Context context) {
        try {
            if (!AdSwitch.isAdEnabled(context, 0)) {
                return;
            }
            if (TextUtils.isEmpty(AdUnitIds.primaryNativeAdUnitId)) {
                return;
            }

            // Reaching 40 active entries stops new requests; AdListUtils decides what counts as
            // active.
            if (AdListUtils.countActive(primaryNativeAds) >= primaryMaxAds) {
                return;
            }
            // Stale entries are counted by AdListUtils. With more than 5 of them, no new request is
            // made.
            if (AdListUtils.countStale(primaryNativeAds) > 5) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            if (primaryLoadTime != null && Math.abs(currentTime - primaryLoadTime) <= 60000) {
                return;
            }
            if (Math.abs(currentTime - primaryTooFrequentErrorTime) <= 3600000) {
                // wait an hour after a load-too-frequently error
                return;
            }
            if (Math.abs(currentTime - primaryNoFillErrorTime) <= 600000) {
                // wait ten minutes after a no-fill error
                return;
            }

            // The third argument asks the SDK for three ads in one request.
            final NativeAdsManager listManager = new NativeAdsManager(context, AdUnitIds.primaryNativeAdUnitId, 3);
            listManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    // Takes count ads from nextNativeAd and skips null or unloaded ones. Each kept
                    // ad gets its load time set to now and shown set to false, and goes in at
                    // index 0, so the newest is shown first.
                    int count = listManager.getUniqueNativeAdCount();
                    for (int i = 0; i < count; i++) {
                        NativeAd ad = listManager.nextNativeAd();
                        if (ad == null || !ad.isAdLoaded()) {
                            continue;
                        }
                        NativeAdHolder adHolder = new NativeAdHolder();
                        adHolder.setNativeAd(ad);
                        adHolder.setLoadTime(System.currentTimeMillis());
                        adHolder.setShown(false);
                        primaryNativeAds.add(0, adHolder);
                    }

                    // After inserting, AdListUtils filters out expired and duplicate entries and
                    // the results become the shared list; only then is the 60 second window
                    // restarted.
                    primaryNativeAds = AdListUtils.removeExpired(primaryNativeAds);
                    primaryNativeAds = AdListUtils.removeDuplicates(primaryNativeAds);
                    primaryLoadTime = System.currentTimeMillis();
                }

                // Any other error code sets nothing, so only the 60 second gate from the last
                // success can hold back the next call.
                @Override
                public void onAdError(com.facebook.ads.AdError e) {
                    // load too frequently
                    if (e.getErrorCode() == 1002) {
                        primaryTooFrequentErrorTime = System.currentTimeMillis();
                    }
                    // no fill
                    if (e.getErrorCode() == 1001) {
                        primaryNoFillErrorTime = System.currentTimeMillis();
                    }
                }
            });
            // Load the Native Ads
            listManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception e) {
        }
    }

    /**
     * Fills the small layout with one cached ad, trying secondaryNativeAds before
     * primaryNativeAds. It does nothing when ads are off or the native switch is "0". When both
     * lists are empty, it passes the parent, still hidden, to AdBannerManager.showBanner.
     */
    public void showPrimaryAd(Context context, RelativeLayout adLayoutParent) {
        if (!AdSwitch.isAdEnabled(context, 0) ||
                "0".equals(AdConfig.getNativeAdSwitch())) {
            return;
        }

        // The inflated layout replaces every child of adLayoutParent, and the parent stays hidden
        // until an ad is bound. A null NativeAd at the head therefore leaves an empty, hidden
        // slot.
        LinearLayout ad = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_small_facebook, adLayoutParent, false);
        adLayoutParent.removeAllViews();
        adLayoutParent.addView(ad);

        ImageView nativeAdIcon = (ImageView) ad.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) ad.findViewById(R.id.native_ad_title);
        Button nativeAdCallToAction = (Button) ad.findViewById(R.id.native_ad_call_to_action);

        adLayoutParent.setVisibility(View.GONE);

        if (secondaryNativeAds != null && secondaryNativeAds.size() > 0) {
            // Only a holder with a NativeAd is used; a holder whose NativeAd is null is neither
            // shown nor removed, and no banner fallback runs.
            if (secondaryNativeAds.get(0).getNativeAd() != null) {
                adLayoutParent.setVisibility(View.VISIBLE);
                // unregisterView drops any earlier view binding of this ad before the ad is
                // registered to the new parent below.
                secondaryNativeAds.get(0).getNativeAd().unregisterView();
                secondaryNativeAds.get(0).setShown(true);
                nativeAdTitle.setText(secondaryNativeAds.get(0).getNativeAd().getAdTitle());
                nativeAdCallToAction.setText(secondaryNativeAds.get(0).getNativeAd().getAdCallToAction());
                NativeAd.downloadAndDisplayImage(secondaryNativeAds.get(0).getNativeAd().getAdIcon(), nativeAdIcon);
                LinearLayout adChoicesContainer = (LinearLayout) ad.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, secondaryNativeAds.get(0).getNativeAd(), true);
                adChoicesContainer.addView(adChoicesView);
                // Clicks on the title, the call-to-action button and the icon count as clicks on
                // the ad, which is registered against the whole parent.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                secondaryNativeAds.get(0).getNativeAd().registerViewForInteraction(adLayoutParent, clickableViews);
                // The ad is removed only after registration, so the next show takes the following
                // cached ad.
                secondaryNativeAds.remove(0);

                // Stores the time of this show under show_native_ad_time in the native_ad
                // preferences file.
                SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit();
                editor.putLong("show_native_ad_time", System.currentTimeMillis());
                editor.apply();
            }
        } else if (primaryNativeAds != null && primaryNativeAds.size() > 0) {
            if (primaryNativeAds.get(0).getNativeAd() != null) {
                adLayoutParent.setVisibility(View.VISIBLE);
                primaryNativeAds.get(0).getNativeAd().unregisterView();
                primaryNativeAds.get(0).setShown(true);
                nativeAdTitle.setText(primaryNativeAds.get(0).getNativeAd().getAdTitle());
                nativeAdCallToAction.setText(primaryNativeAds.get(0).getNativeAd().getAdCallToAction());
                NativeAd.downloadAndDisplayImage(primaryNativeAds.get(0).getNativeAd().getAdIcon(), nativeAdIcon);
                LinearLayout adChoicesContainer = (LinearLayout) ad.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, primaryNativeAds.get(0).getNativeAd(), true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                primaryNativeAds.get(0).getNativeAd().registerViewForInteraction(adLayoutParent, clickableViews);
                primaryNativeAds.remove(0);

                SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit();
                editor.putLong("show_native_ad_time", System.currentTimeMillis());
                editor.apply();
            }
        } else {
            AdBannerManager.getInstance().showBanner(context, adLayoutParent);
        }
    }

    /**
     * Shows a full native ad at one step of the AdChain position sequence. When it cannot, it
     * hands off to currentPosition + 1, unless this is the last configured position. For positions
     * "a,b,c" the last index is 2, so position 2 hands off nowhere. isFromLoadVideoAd does
     * not change the hand-off.
     */
    public void showNativeAdAt(final Context context, RelativeLayout adLayoutParent, final int currentPosition, boolean isFromLoadVideoAd) {
        // With ads off, nothing is inflated and the parent is left untouched before the hand-off.
        if (!AdSwitch.isAdEnabled(context, 0)) {
            if (currentPosition != AdConfig.getNativeAdPositions().split(",").length - 1) {
                AdChain.getInstance().showNativeAd(context, adLayoutParent, currentPosition + 1);
            }
            return;
        }

        if ("0".equals(AdConfig.getNativeAdSwitch())) {
            if (currentPosition != AdConfig.getNativeAdPositions().split(",").length - 1) {
                AdChain.getInstance().showNativeAd(context, adLayoutParent, currentPosition + 1);
            }
            return;
        }

        // Inflates the full layout with media, social context and body, replacing the parent's
        // children; the parent stays hidden unless a cached ad is bound below.
        LinearLayout ad = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.native_ad_layout, adLayoutParent, false);
        adLayoutParent.removeAllViews();
        adLayoutParent.addView(ad);

        ImageView nativeAdIcon = (ImageView) ad.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) ad.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) ad.findViewById(R.id.native_ad_media_xc);
        TextView nativeAdSocialContext = (TextView) ad.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) ad.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = (Button) ad.findViewById(R.id.native_ad_call_to_action);

        adLayoutParent.setVisibility(View.GONE);

        // Tries the secondary list first. Unlike in showPrimaryAd, a head whose NativeAd is null
        // here passes the hidden parent to the next position, and the primary list is not tried.
        if (secondaryNativeAds != null && secondaryNativeAds.size() > 0) {
            if (secondaryNativeAds.get(0).getNativeAd() != null) {
                adLayoutParent.setVisibility(View.VISIBLE);
                secondaryNativeAds.get(0).getNativeAd().unregisterView();
                secondaryNativeAds.get(0).setShown(true);
                nativeAdTitle.setText(secondaryNativeAds.get(0).getNativeAd().getAdTitle());
                nativeAdSocialContext.setText(secondaryNativeAds.get(0).getNativeAd().getAdSocialContext());
                nativeAdBody.setText(secondaryNativeAds.get(0).getNativeAd().getAdBody());
                nativeAdCallToAction.setText(secondaryNativeAds.get(0).getNativeAd().getAdCallToAction());
                NativeAd.downloadAndDisplayImage(secondaryNativeAds.get(0).getNativeAd().getAdIcon(), nativeAdIcon);
                // The MediaView receives the ad itself, not just an image.
                nativeAdMedia.setNativeAd(secondaryNativeAds.get(0).getNativeAd());
                LinearLayout adChoicesContainer = (LinearLayout) ad.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, secondaryNativeAds.get(0).getNativeAd(), true);
                adChoicesContainer.addView(adChoicesView);
                // The parent is registered with the title, call-to-action, icon, media, social
                // context and body as clickable views.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdMedia);
                clickableViews.add(nativeAdSocialContext);
                clickableViews.add(nativeAdBody);
                clickableViews.add(nativeAdCallToAction);
                secondaryNativeAds.get(0).getNativeAd().registerViewForInteraction(adLayoutParent, clickableViews);
                // Every step above reads get(0), so removing only now keeps them all on the same
                // ad.
                secondaryNativeAds.remove(0);

                SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit();
                editor.putLong("show_native_ad_time", System.currentTimeMillis());
                editor.apply();
            } else {
                if (currentPosition < AdConfig.getNativeAdPositions().split(",").length - 1) {
                    AdChain.getInstance().showNativeAd(context, adLayoutParent, currentPosition + 1);
                }
            }
        } else if (primaryNativeAds != null && primaryNativeAds.size() > 0) {
            if (primaryNativeAds.get(0).getNativeAd() != null) {
                adLayoutParent.setVisibility(View.VISIBLE);
                primaryNativeAds.get(0).getNativeAd().unregisterView();
                primaryNativeAds.get(0).setShown(true);
                nativeAdTitle.setText(primaryNativeAds.get(0).getNativeAd().getAdTitle());
                nativeAdSocialContext.setText(primaryNativeAds.get(0).getNativeAd().getAdSocialContext());
                nativeAdBody.setText(primaryNativeAds.get(0).getNativeAd().getAdBody());
                nativeAdCallToAction.setText(primaryNativeAds.get(0).getNativeAd().getAdCallToAction());
                NativeAd.downloadAndDisplayImage(primaryNativeAds.get(0).getNativeAd().getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(primaryNativeAds.get(0).getNativeAd());
                LinearLayout adChoicesContainer = (LinearLayout) ad.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, primaryNativeAds.get(0).getNativeAd(), true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdIcon);
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdMedia);
                clickableViews.add(nativeAdSocialContext);
                clickableViews.add(nativeAdBody);
                clickableViews.add(nativeAdCallToAction);
                primaryNativeAds.get(0).getNativeAd().registerViewForInteraction(adLayoutParent, clickableViews);
                primaryNativeAds.remove(0);

                SharedPreferences.Editor editor = context.getSharedPreferences("native_ad", Context.MODE_PRIVATE).edit();
                editor.putLong("show_native_ad_time", System.currentTimeMillis());
                editor.apply();
            } else {
                // Example: with positions "p,q" the last index is 1. At position 0 a null primary
                // head passes to position 1; at position 1 nothing happens and the parent stays
                // hidden.
                if (currentPosition < AdConfig.getNativeAdPositions().split(",").length - 1) {
                    AdChain.getInstance().showNativeAd(context, adLayoutParent, currentPosition + 1);
                }
            }
        } else {
            if (currentPosition < AdConfig.getNativeAdPositions().split(",").length - 1) {
                AdChain.getInstance().showNativeAd(context, adLayoutParent, currentPosition + 1);
            }
        }
    }

    /**
     * Mirrors loadPrimaryAds for AdUnitIds.secondaryNativeAdUnitId, with its own 40-entry cap, 60
     * second success window and error times, so a wait on one unit never holds back the other.
     */
    public void loadSecondaryAds(final Context context) {
        try {
            if (!AdSwitch.isAdEnabled(context, 0)) {
                return;
            }
            if (TextUtils.isEmpty(AdUnitIds.secondaryNativeAdUnitId)) {
                return;
            }

            if (AdListUtils.countActive(secondaryNativeAds) >= secondaryMaxAds) {
                return;
            }
            // Same stale-entry limit as the primary loader, applied to the secondary list.
            if (AdListUtils.countStale(secondaryNativeAds) > 5) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            if (secondaryLoadTime != null && Math.abs(currentTime - secondaryLoadTime) <= 60000) {
                return;
            }
            if (Math.abs(currentTime - secondaryTooFrequentErrorTime) <= 3600000) {
                // wait an hour after a load-too-frequently error
                return;
            }
            if (Math.abs(currentTime - secondaryNoFillErrorTime) <= 600000) {
                // wait ten minutes after a no-fill error
                return;
            }

            // Makes the same three-ad request; loaded ads go to the front of secondaryNativeAds.
            final NativeAdsManager listManager = new NativeAdsManager(context, AdUnitIds.secondaryNativeAdUnitId, 3);
            listManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    int count = listManager.getUniqueNativeAdCount();
                    for (int i = 0; i < count; i++) {
                        NativeAd ad = listManager.nextNativeAd();
                        if (ad == null || !ad.isAdLoaded()) {
                            continue;
                        }
                        NativeAdHolder adHolder = new NativeAdHolder();
                        adHolder.setNativeAd(ad);
                        adHolder.setLoadTime(System.currentTimeMillis());
                        adHolder.setShown(false);
                        secondaryNativeAds.add(0, adHolder);
                    }

                    // Filters and reassigns the shared list, then restarts the secondary 60 second
                    // window.
                    secondaryNativeAds = AdListUtils.removeExpired(secondaryNativeAds);
                    secondaryNativeAds = AdListUtils.removeDuplicates(secondaryNativeAds);
                    secondaryLoadTime = System.currentTimeMillis();
                }

                // Code 1002 starts the hour wait and 1001 the ten-minute wait, for the secondary
                // unit only.
                @Override
                public void onAdError(com.facebook.ads.AdError e) {
                    // load too frequently
                    if (e.getErrorCode() == 1002) {
                        secondaryTooFrequentErrorTime = System.currentTimeMillis();
                    }
                    // no fill
                    if (e.getErrorCode() == 1001) {
                        secondaryNoFillErrorTime = System.currentTimeMillis();
                    }
                }
            });
            // Load the Native Ads
            listManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception e) {
        }
    }
}
