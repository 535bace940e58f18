// Stand-in for the Facebook Audience Network SDK, which is not served here.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Loads the requested number of native ads at once, with no network. */
public class NativeAdsManager {
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next = 0;
    private Listener listener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        ads.clear();
        next = 0;
        for (int i = 0; i < count; i++) {
            ads.add(new NativeAd());
        }
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    /** The loaded ads in turn, or null once all were handed out. */
    public NativeAd nextNativeAd() {
        return next < ads.size() ? ads.get(next++) : null;
    }
}
