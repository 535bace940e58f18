package com.talsario.xcsad;

import com.adkit.model.NativeAdHolder;
import com.ads.model.AdBannerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List helpers for the ad queues. An ad expires an hour after its load time. The queues are
 * newest-first, and each helper returns a new list of the kind the queue field holds.
 */
public class AdListUtils {
    private static final long EXPIRE_MILLIS = 60 * 60 * 1000L;
    private static final int BANNER_LIMIT = 10;

    private static boolean isExpired(long loadTime) {
        return System.currentTimeMillis() - loadTime >= EXPIRE_MILLIS;
    }

    /**
     * Banners still within the hour.
     */
    public static List<AdBannerItem> removeExpiredItems(List<AdBannerItem> items) {
        List<AdBannerItem> result = new ArrayList<>();
        for (AdBannerItem item : items) {
            if (!isExpired(item.getLoadTime())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The 10 newest banners.
     */
    public static List<AdBannerItem> trimToLimit(List<AdBannerItem> items) {
        return new ArrayList<>(items.subList(0, Math.min(items.size(), BANNER_LIMIT)));
    }

    /**
     * Ads neither shown nor expired.
     */
    public static int countActive(List<NativeAdHolder> ads) {
        int count = 0;
        for (NativeAdHolder ad : ads) {
            if (!ad.isShown() && !isExpired(ad.getLoadTime())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Ads shown or expired.
     */
    public static int countStale(List<NativeAdHolder> ads) {
        return ads.size() - countActive(ads);
    }

    /**
     * Native ads still within the hour.
     */
    public static List<NativeAdHolder> removeExpired(List<NativeAdHolder> ads) {
        List<NativeAdHolder> result = new CopyOnWriteArrayList<>();
        for (NativeAdHolder ad : ads) {
            if (!isExpired(ad.getLoadTime())) {
                result.add(ad);
            }
        }
        return result;
    }

    /**
     * Keeps the first holder of each NativeAd object.
     */
    public static List<NativeAdHolder> removeDuplicates(List<NativeAdHolder> ads) {
        List<NativeAdHolder> result = new CopyOnWriteArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (NativeAdHolder ad : ads) {
            if (!seen.contains(ad.getNativeAd())) {
                seen.add(ad.getNativeAd());
                result.add(ad);
            }
        }
        return result;
    }
}
