/*
 * Robolectric tests of the ad layer: filling the result screen's slots, AdListUtils' list rules,
 * AdChain's fallback along the position list, the per-type ad switch and the interstitial
 * interval. The managers keep their state in statics, so each test resets it by reflection before
 * running, and tearDown restores the two AdConfig values that tests change. Interstitial shows are
 * read back through the "show_time" entry of the "interstitialAd" preferences.
 */
package com.aldalor.constell.secret;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.adkit.model.NativeAdHolder;
import com.ads.model.AdBannerItem;
import com.aldalor.constell.secret.activity.PowerfulResultActivity;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.outactivity.KCleanResultPowerfulActivity;
import com.talsario.config.AdConfig;
import com.talsario.xcsad.AdBannerManager;
import com.talsario.xcsad.AdChain;
import com.talsario.xcsad.AdListUtils;
import com.talsario.xcsad.InterstitialAdManager;
import com.talsario.xcsad.NativeAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 15: ads in their slots, and the rules of the ad layer. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * One hour in milliseconds, the same span after which AdListUtils counts an ad as expired.
     */
    private static final long HOUR = 3600000L;
    private Context app;

    /** Empties the ad managers' process-wide state, as in a new process. */
    static void freshAds() throws Exception {
        // Nulling each singleton field makes the next getInstance build a new manager.
        for (Class<?> type : Arrays.asList(NativeAdManager.class, AdBannerManager.class, InterstitialAdManager.class)) {
            set(type, "instance", null);
        }
        set(NativeAdManager.class, "primaryLoadTime", null);
        set(NativeAdManager.class, "secondaryLoadTime", null);
        // Fresh queues of the kind AdListUtils.removeExpired returns, so no ads carry over from an
        // earlier test.
        NativeAdManager.primaryNativeAds = new CopyOnWriteArrayList<>();
        NativeAdManager.secondaryNativeAds = new CopyOnWriteArrayList<>();
    }

    /**
     * Writes a static field, private or not; the null receiver works because the field is static.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        app = Host.app();
        // Runs before every test, since manager state would otherwise leak between tests.
        freshAds();
    }

    @After
    public void tearDown() {
        // These AdConfig fields are process-wide statics; without restoring the defaults, later
        // tests would see the values an earlier test set.
        AdConfig.interstitialReturnFlag = "0";
        AdConfig.nativeAdPositions = "facebook,admob";
    }

    private long showTime() {
        // 0 means no interstitial show has been recorded.
        return app.getSharedPreferences("interstitialAd", 0).getLong("show_time", 0);
    }

    private RelativeLayout slot() {
        return new RelativeLayout(app);
    }

    /**
     * True only when the slot is visible and holds exactly one child of the given view type.
     */
    private static boolean shows(RelativeLayout slot, Class<?> adView) {
        return slot.getVisibility() == View.VISIBLE && slot.getChildCount() == 1
                && adView.isInstance(slot.getChildAt(0));
    }

    /** A native ad and a banner fill the result screen; an interstitial shows on resume. */
    @Test
    public void adsFillTheSlotsAndInterstitialShowsOnResume() {
        // Preloads every ad queue before the result screen is built, so its slots can be filled
        // from them.
        AdChain.getInstance().initAds(app);
        Activity result = Robolectric.buildActivity(PowerfulResultActivity.class,
                new Intent("action.junk")).setup().get();
        RelativeLayout nativeSlot = (RelativeLayout) result.findViewById(R.id.relative_ad_7);
        assertTrue(Host.texts(nativeSlot).containsAll(Arrays.asList("Sponsored", "Install")));
        assertTrue(shows((RelativeLayout) result.findViewById(R.id.rl_ad_layout), AdView.class));

        // With the return flag the shown interstitial reopens the result screen 2.5 s later.
        AdConfig.interstitialReturnFlag = "1";
        // Launching the screen resumes it, and the resume shows an interstitial that records its
        // show time.
        Host.launch(new Intent(app, KCleanResultPowerfulActivity.class));
        assertTrue(showTime() > 0);
        // 2600 ms covers the 2.5 s delay before the result screen is reopened.
        Host.run(2600);
        assertEquals(KCleanResultPowerfulActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    /** Expiry an hour after loading, the 10 newest banners, active and stale counts, duplicates. */
    @Test
    public void listRules() {
        long now = System.currentTimeMillis();
        List<AdBannerItem> banners = new ArrayList<>();
        // Twelve banners loaded 0 to 11 ms ago, newest first, as the queues are ordered.
        for (int i = 0; i < 12; i++) {
            banners.add(banner(now - i));
        }
        // Loaded exactly an hour ago; isExpired uses >=, so this one is dropped and 12 remain.
        banners.add(banner(now - HOUR));
        assertEquals(12, AdListUtils.removeExpiredItems(banners).size());
        // trimToLimit ignores age: of the 13 items, it keeps the first 10, which here are the
        // newest.
        assertEquals(banners.subList(0, 10), AdListUtils.trimToLimit(banners));

        NativeAd ad = new NativeAd();
        // Holders: fresh and unshown; 59 minutes old and unshown, sharing the first NativeAd;
        // fresh but shown; an hour old. Active are the first two, so active is 2 and stale is 4 -
        // 2 = 2. removeExpired drops only the last one, and removeDuplicates drops the second.
        List<NativeAdHolder> ads = Arrays.asList(holder(ad, now, false), holder(ad, now - HOUR + 60000, false),
                holder(new NativeAd(), now, true), holder(new NativeAd(), now - HOUR, false));
        assertEquals(2, AdListUtils.countActive(ads));
        assertEquals(2, AdListUtils.countStale(ads));
        assertEquals(ads.subList(0, 3), AdListUtils.removeExpired(ads));
        assertEquals(Arrays.asList(ads.get(0), ads.get(2), ads.get(3)), AdListUtils.removeDuplicates(ads));
    }

    private static AdBannerItem banner(long loadTime) {
        AdBannerItem item = new AdBannerItem();
        item.setLoadTime(loadTime);
        return item;
    }

    private static NativeAdHolder holder(NativeAd ad, long loadTime, boolean shown) {
        NativeAdHolder holder = new NativeAdHolder();
        holder.setNativeAd(ad);
        holder.setLoadTime(loadTime);
        holder.setShown(shown);
        return holder;
    }

    /** Empty queues hand the slot on; a position past the list's end shows nothing. */
    @Test
    public void chainFallsBack() {
        // No native ads and no banners: the next position's banner manager loads one straight in.
        RelativeLayout slot = slot();
        // Position 0 is "facebook" and its queue is empty, so the slot ends up holding an AdView
        // and the banner show time is stored.
        AdChain.getInstance().showNativeAd(app, slot, 0);
        assertTrue(shows(slot, AdView.class));
        assertTrue(app.getSharedPreferences("banner_ad", 0).getLong("show_banner_ad_time", 0) > 0);

        RelativeLayout past = slot();
        // Position 2 is past the two-item list, so networkAt returns null, neither branch runs,
        // and the slot keeps no child.
        AdChain.getInstance().showNativeAd(app, past, 2);
        assertEquals(0, past.getChildCount());

        // With a one-item list, handing the slot on runs past the end, and the test expects the
        // slot to be hidden.
        AdConfig.nativeAdPositions = "facebook";
        RelativeLayout last = slot();
        AdChain.getInstance().showNativeAd(app, last, 0);
        assertEquals(View.GONE, last.getVisibility());
    }

    /** With the ad switch off no native ad or interstitial is loaded or shown. */
    @Test
    public void switchOffShowsNoAd() {
        // Type 0 is switched off; commit writes synchronously, so initAds already reads false.
        SharedPreferences.Editor editor = app.getSharedPreferences("ad_switch", 0).edit();
        editor.putBoolean("ad_enabled_0", false).commit();
        AdChain.getInstance().initAds(app);
        assertTrue(NativeAdManager.primaryNativeAds.isEmpty() && NativeAdManager.secondaryNativeAds.isEmpty());
        // Puts "facebook" at position 0 so that showNativeAd reaches the native manager.
        AdConfig.nativeAdPositions = "facebook";
        RelativeLayout slot = slot();
        AdChain.getInstance().showNativeAd(app, slot, 0);
        assertEquals(0, slot.getChildCount());
        AdChain.getInstance().showInterstitial(app, 0);
        // The show time stays 0 because no interstitial was shown.
        assertEquals(0, showTime());
    }

    /** A screen's first resume shows an interstitial 8 s after the last one, its second 12 s. */
    @Test
    public void interstitialInterval() {
        // The expected rule: a first resume needs 8 s since the last show, a second resume needs
        // 12 s.
        AdChain.getInstance().initAds(app);
        ActivityController<KCleanResultPowerfulActivity> screen = created();
        lastShown(9000);
        screen.resume();
        long shown = showTime();
        // A show time within the last second means this resume showed an interstitial.
        assertTrue(shown > System.currentTimeMillis() - 1000);
        lastShown(9000);
        screen.pause().resume();
        // 9 s is under 12 s, so the second resume shows nothing and the stored time stays 9 s old,
        // below the first show.
        assertTrue(showTime() < shown);

        ActivityController<KCleanResultPowerfulActivity> other = created();
        // 7 s is under 8 s, so even a first resume leaves the stored time unchanged.
        long last = lastShown(7000);
        other.resume();
        assertEquals(last, showTime());
    }

    private ActivityController<KCleanResultPowerfulActivity> created() {
        // Created and started but not resumed, so each test triggers the resume itself.
        return Robolectric.buildActivity(KCleanResultPowerfulActivity.class).create().start();
    }

    private long lastShown(long ago) {
        long time = System.currentTimeMillis() - ago;
        // Commit writes synchronously, so the next resume reads this time.
        app.getSharedPreferences("interstitialAd", 0).edit().putLong("show_time", time).commit();
        return time;
    }
}
