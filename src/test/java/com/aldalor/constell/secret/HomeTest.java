/*
 * Tests the home screen and its drawer, which are built with Robolectric through start(); start()
 * drops the activities launched during setup so each check reads only what follows. The first test
 * also restarts App to check that the stored first-start time and the loaded ads survive a second
 * onCreate. Its home-screen timing is checked by frames, which steps the paused Choreographer in
 * 16 ms slices. The other tests click drawer items and switches, reading the next started intent,
 * the SharedPreferences values and the posted notifications.
 */
package com.aldalor.constell.secret;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.BackPowerfulActivity;
import com.aldalor.constell.secret.activity.JunkScanPowerfulActivity;
import com.aldalor.constell.secret.activity.MemoryScanPowerfulActivity;
import com.aldalor.constell.secret.service.CleanPowerfulService;
import com.keeplive.alockscreen.ScreenEventReceiver;
import com.keeplive.zaccountlive.AccountHelper;
import com.outactivity.KPhoneStatePowerfulActivity;
import com.talsario.xcsad.NativeAdManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and its drawer: jobs 1, 10, 11, 12 and 14. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The home screen, with what it started while it was set up put aside. */
    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Host.app()).clearNextStartedActivities();
        return main;
    }

    private static String next() {
        // Class name of the next started activity; this fails if none was started.
        return Host.nextIntent().getComponent().getClassName();
    }

    private static void frames(long millis) {
        // The loop rounds up: 1900 ms runs 119 steps, or 1904 ms of clock.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Job 1: App starts the clean service, ads and account, and a later start keeps the first-start
     * time; home opens junk scan, then memory scan; a dismissed permission dialog is no crash.
     */
    @Test
    public void startOpensHomeThenTheScans() throws Exception {
        App app = (App) Host.app();
        assertEquals(CleanPowerfulService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Starting the app registers exactly one account of the helper's type.
        assertEquals(1, AccountManager.get(app).getAccountsByType(AccountHelper.ACCOUNT_TYPE).length);
        AdsTest.freshAds(); // as in a new process, whose App loads the ads
        long firstStart = app.getSharedPreferences("first_start", Context.MODE_PRIVATE).getLong("first_time", 0);
        // The clock moves one second ahead, so a rewritten first-start time would differ from the
        // stored one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
        app.onCreate();
        assertEquals(firstStart, app.getSharedPreferences("first_start", Context.MODE_PRIVATE).getLong("first_time", 0));
        assertEquals(3, NativeAdManager.primaryNativeAds.size());
        assertEquals(3, NativeAdManager.secondaryNativeAds.size());

        ShadowChoreographer.setPaused(true); // frames follow the clock, so the 2 s and 2.5 s keep time
        MainActivity main = start();
        assertTrue(Host.texts(main.getWindow().getDecorView()).containsAll(
                Arrays.asList("Junk Clean", "Memory Boost", "CPU Cooler", "App Lock")));
        assertTrue(Host.texts(main.findViewById(R.id.rl_ad_layout)).contains("Sponsored"));
        // After 1904 ms no screen has started yet; another 13 steps bring the clock to 2112 ms,
        // past the junk scan's start.
        frames(1900);
        assertNull(Host.nextIntent());
        frames(200);
        assertEquals(JunkScanPowerfulActivity.class.getName(), next());
        // After 63 more steps the clock is at 3120 ms, and the memory scan has started.
        frames(1000);
        assertEquals(MemoryScanPowerfulActivity.class.getName(), next());
        main.onRequestPermissionsResult(0x124, new String[0], new int[0]); // the permission dialog dismissed
    }

    /** Job 10: About shows "v" and the version name. */
    @Test
    public void aboutShowsTheVersion() throws Exception {
        Host.click(start().findViewById(R.id.rl_about));
        Activity about = Host.launch(Host.nextIntent());
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    /** Job 11: the privacy item opens the policy page. */
    @Test
    public void privacyOpensThePolicyUrl() throws Exception {
        Host.click(start().findViewById(R.id.rl_privacy));
        Intent view = Host.nextIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data string must match the policy page address exactly.
        assertEquals("https://policy.example/privacy.html", view.getDataString());
    }

    /** Job 12: both switches are stored and act at once. */
    @Test
    public void drawerSwitchesPersistAndActAtOnce() {
        MainActivity main = start();
        SharedPreferences prefs = main.getSharedPreferences("switch_value", Context.MODE_PRIVATE);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        SwitchCompat lock = (SwitchCompat) main.findViewById(R.id.swh_lock);
        SwitchCompat notify = (SwitchCompat) main.findViewById(R.id.swh_notification);
        // Both switches start checked, and one notification is already posted.
        assertTrue(lock.isChecked() && notify.isChecked());
        assertEquals(1, shadowOf(nm).size());

        ScreenEventReceiver screen = new ScreenEventReceiver();
        // A screen-off event opens the phone-state screen while the lock switch is on.
        screen.onReceive(main, new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(KPhoneStatePowerfulActivity.class.getName(), next());
        lock.performClick();
        assertFalse(prefs.getBoolean("lock_select", true));
        // With the lock switch off, the same event starts nothing.
        screen.onReceive(main, new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(Host.nextIntent());
        notify.performClick();
        assertFalse(prefs.getBoolean("notify_select", true));
        assertEquals(0, shadowOf(nm).size());
        // A new home screen reads the stored false, so the state outlives the instance.
        assertFalse(((SwitchCompat) start().findViewById(R.id.swh_lock)).isChecked());

        // Turning notifications back on posts the notification again at once.
        notify.performClick();
        assertTrue(prefs.getBoolean("notify_select", false));
        assertEquals(1, shadowOf(nm).size());
    }

    /** Job 14: Back asks first; Exit closes, Cancel returns. */
    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = start();
        // A single back key-down opens the confirm screen and leaves home running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = Host.nextIntent();
        assertEquals(BackPowerfulActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(main.isFinishing());
        // Each button is tried on a new confirm screen launched from the same intent, since the
        // first click finishes its screen.
        for (int button : new int[]{com.libs.libs.R.id.libs_btn_exit, com.libs.libs.R.id.libs_btn_cancel}) {
            Activity screen = Host.launch(back);
            screen.findViewById(button).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
