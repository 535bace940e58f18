package com.talsario.xcsad;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsario.config.AdUnitIds;
import com.ads.model.AdBannerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two caches of loaded banners. showBanner takes from the main queue first, then the
 * secondary one, and otherwise passes the slot to FallbackBannerManager.
 */
public class AdBannerManager {
    private static AdBannerManager instance = null;
    private List<AdBannerItem> adQueue = new ArrayList<>();
    private List<AdBannerItem> secondaryAdQueue = new ArrayList<>();
    private AdView currentBannerView;
    public AdBannerManager() {
    }

    /**
     * Created on first call, with no locking.
     */
    public static AdBannerManager getInstance() {
        if (instance == null) {
            instance = new AdBannerManager();
        }
        return instance;
    }

    /**
     * banner广告预加载
     *
     * @param context 上下文
     */
    public void preloadBanner(Context context) {
        // The size is checked when the request is made, so several requests in flight can all
        // pass. The trimToLimit call after each load is what bounds the list.
        if (adQueue.size() <= 10) {
            // Each request gets its own AdView, which becomes the cached item once it loads. A
            // failed load adds nothing.
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AdUnitIds.bannerAdUnitA);

            // 创建一个广告请求对象
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // 创建广告项并添加到缓存列表中
                    AdBannerItem adBannerItem = new AdBannerItem();
                    adBannerItem.setAdView(adView);
                    adBannerItem.setShown(false);
                    adBannerItem.setLoadTime(System.currentTimeMillis()); // 设置加载时间戳

                    // 将新广告添加到列表开头
                    adQueue.add(0, adBannerItem);

                    // 清理过期资源和限制大小
                    adQueue = AdListUtils.removeExpiredItems(adQueue);
                    // Both helpers return a list that replaces the field. Expiry is judged from
                    // the load time set above.
                    adQueue = AdListUtils.trimToLimit(adQueue);
                }
            });

            // 加载广告
            adView.loadAd(adRequest);
        }
    }

    /**
     * banner广告展示
     *
     * @param context    上下文
     * @param adLayout 用于显示广告的RelativeLayout
     */
    public void showBanner(Context context, RelativeLayout adLayout) {
        if (adLayout != null) {
            // 在显示前隐藏布局
            adLayout.setVisibility(View.GONE);
            adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // 检查主广告队列是否有广告
            if (adQueue != null && adQueue.size() > 0) {

                    // 显示布局
                    adLayout.setVisibility(View.VISIBLE);

                    // 从主队列获取广告视图
                    currentBannerView = adQueue.get(0).getAdView();

                    // 确保广告视图没有父视图
                    ViewGroup parent = (ViewGroup) currentBannerView.getParent();
                    // An AdView can have only one parent, and addView throws IllegalStateException
                    // if it is still attached. Note that this clears every child of the old
                    // parent, not just the banner.
                    if (parent != null) {
                        parent.removeAllViews();
                    }

                    // 移除所有现有视图并添加新的横幅广告
                    adLayout.removeAllViews();
                    adLayout.addView(currentBannerView);

                    // 标记为已显示并从主队列移除
                    adQueue.get(0).setShown(true);
                    // A shown banner leaves the queue, so each cached AdView is placed at most
                    // once from here. After that, only currentBannerView still refers to it.
                    adQueue.remove(0);
                // Records when a banner was last shown, whichever queue supplied it.
                SharedPreferences.Editor editor = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE).edit();
                editor.putLong("show_banner_ad_time", System.currentTimeMillis());
                editor.apply();


            } else if (secondaryAdQueue != null && secondaryAdQueue.size() > 0) {
                    // 显示布局
                    adLayout.setVisibility(View.VISIBLE);
                    // 从备用队列获取广告视图
                    currentBannerView = secondaryAdQueue.get(0).getAdView();

                    // 确保广告视图没有父视图
                    ViewGroup parent = (ViewGroup) currentBannerView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }

                    // 移除所有现有视图并添加新的横幅广告
                    adLayout.removeAllViews();
                    adLayout.addView(currentBannerView);

                    secondaryAdQueue.get(0).setShown(true);

                    // 从备用队列移除这个广告
                    secondaryAdQueue.remove(0);
                SharedPreferences.Editor editor = context.getSharedPreferences("banner_ad", Context.MODE_PRIVATE).edit();
                editor.putLong("show_banner_ad_time", System.currentTimeMillis());
                editor.apply();

            } else {
                // Both queues are empty, so the layout is handed over still GONE.
                FallbackBannerManager.getInstance().showBanner(context, adLayout);
            }

        }
    }

    /**
     * Same as preloadBanner, but it uses bannerAdUnitB and fills the secondary queue. showBanner
     * uses that queue only when the main queue is empty.
     */
    public void preloadSecondaryBanner(Context context) {
        if (secondaryAdQueue.size() <= 10) {
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AdUnitIds.bannerAdUnitB);

            // 创建一个广告请求对象
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // 创建广告项并添加到备用缓存列表中
                    AdBannerItem adBannerItem = new AdBannerItem();
                    adBannerItem.setAdView(adView);
                    adBannerItem.setShown(false);
                    adBannerItem.setLoadTime(System.currentTimeMillis());

                    // 添加到备用队列
                    secondaryAdQueue.add(0, adBannerItem);

                    // 清理过期资源和限制大小
                    secondaryAdQueue = AdListUtils.removeExpiredItems(secondaryAdQueue);
                    secondaryAdQueue = AdListUtils.trimToLimit(secondaryAdQueue);
                }
            });

            // 加载广告
            adView.loadAd(adRequest);
        }
    }
}
