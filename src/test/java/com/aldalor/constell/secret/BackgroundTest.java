/*
 * Robolectric tests of the background features: weather from location, the timed weather screen,
 * the published version check, low battery, ended calls, screen and power events, network return,
 * camera release and the keep-alive pieces. A server is started once for the class with the
 * version the check should store. Helpers advance the main looper, drain the started activities,
 * and shift the default time zone so a time tick lands at a chosen minute. Weather results arrive
 * off the main thread, so the tests poll or sleep before reading the saved city.
 */
package com.aldalor.constell.secret;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;

import com.keeplive.alockscreen.AScreenSaverPowerfulService;
import com.keeplive.alockscreen.ScreenEventReceiver;
import com.keeplive.alockscreen.VersionChecker;
import com.keeplive.bcamera.CameraHelper;
import com.keeplive.dweather.CWeatherPowerfulActivity;
import com.keeplive.dweather.WeatherManager;
import com.keeplive.server.StandInServer;
import com.keeplive.sothermethod.BKeepPowerfulService;
import com.keeplive.sothermethod.SharedPrefsHelper;
import com.keeplive.zaccountlive.AccountHelper;
import com.outactivity.HAcceleratePowerfulActivity;
import com.outactivity.HCleanPowerfulActivity;
import com.outactivity.KPhoneStatePowerfulActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 to 23: weather, version check, battery, calls, screen events, network, camera, keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Shared by every test in the class; started once and stopped once.
     */
    private static StandInServer server;
    private Context app;
    /**
     * The same singleton is used by the app code, so its saved values are what the screens show.
     */
    private WeatherManager weather = WeatherManager.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        // The version passed here is the one versionCheckStoresPublishedVersion expects to be
        // stored.
        server = StandInServer.start(18765, "2.5.1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = Host.app();
        // Clears the static receiver left set by an earlier test.
        AScreenSaverPowerfulService.screenEventReceiver = null;
        // Clears CameraHelper's static callback, so the camera test starts without one.
        Field camera = CameraHelper.class.getDeclaredField("callback");
        camera.setAccessible(true);
        camera.set(null, null);
    }

    @Test
    public void locationGivesCityAndWeatherScreen() throws Exception {
        // With the permission and a last known GPS fix, requestLocation saves the fix as
        // "latitude,longitude".
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5);
        london.setLongitude(-0.12);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, london);

        weather.requestLocation(app);

        assertEquals("51.5,-0.12", weather.getSavedLocation(app));
        // The city arrives asynchronously, so awaitCity polls for it.
        assertEquals("London", awaitCity());
        List<String> texts = Host.texts(Host.launch(new Intent(app, CWeatherPowerfulActivity.class))
                .getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("City: London"));
        // The saved weather includes a temperature in degrees Celsius.
        assertTrue(weather.getSavedWeather(app).contains("\u00b0C"));
        assertTrue(texts.toString(), texts.contains("Weather: " + weather.getSavedWeather(app)));
    }

    @Test
    public void homeShowsWeatherAfterAMinuteAndAtQuarterHours() {
        app.getSharedPreferences("weather", 0).edit().putString("city", "Tokyo").commit();
        // Idles until 59 s after the home screen was built: no weather screen yet. Two more
        // seconds open it, so the delay ends between 59 and 61 s.
        long start = SystemClock.uptimeMillis();
        home();
        idle(start + 59000 - SystemClock.uptimeMillis());
        assertFalse(opened(CWeatherPowerfulActivity.class));
        idle(2000);
        assertTrue(opened(CWeatherPowerfulActivity.class));

        // A tick exactly on a quarter hour opens the weather screen; one minute past does not.
        assertTrue(tickOpensWeather(0));
        assertFalse(tickOpensWeather(1));
    }

    @Test
    public void versionCheckStoresPublishedVersion() throws Exception {
        // Cleared so the polled value starts as null and only the fetch can fill it.
        app.getSharedPreferences(VersionChecker.PREFS, 0).edit().clear().commit();
        VersionChecker.fetchWebVersion(app);
        // Polls up to 100 times 50 ms, which is 5 s.
        for (int i = 0; i < 100 && version() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("2.5.1", version());
    }

    @Test
    public void lowBatteryOpensBoost() {
        home();
        // With a scale of 100 the level is a percentage: 21 % opens nothing, 20 % opens the boost
        // screen.
        app.sendBroadcast(battery(21, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle(0);
        assertFalse(opened(HAcceleratePowerfulActivity.class));
        app.sendBroadcast(battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle(0);
        assertTrue(opened(HAcceleratePowerfulActivity.class));
    }

    @Test
    public void endedCallShowsPhoneState() {
        // call() goes OFFHOOK then IDLE, which is the non-idle-to-idle change that starts the
        // screen once.
        com.pusa.lite.App.setupPhoneStateListener(app, true);
        call();
        Intent intent = Host.nextIntent();
        assertEquals(KPhoneStatePowerfulActivity.class.getName(), intent.getComponent().getClassName());

        // Sticky, so the phone state screen can read the battery state when it is created.
        app.sendStickyBroadcast(battery(42, BatteryManager.BATTERY_STATUS_CHARGING));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4000 MiB in total with 1000 MiB free gives (4000 - 1000) / 4000 = 75 % in use.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        List<String> texts = Host.texts(Host.launch(intent).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Battery: 42%"));
        assertTrue(texts.toString(), texts.contains("Charging"));
        assertTrue(texts.toString(), texts.contains("Memory in use: 75%"));
    }

    @Test
    public void screenOffOrPowerShowsPhoneStateWhileSwitchOn() {
        // The home screen is built with its lock switch on, so screen off and power connected each
        // open the phone state screen.
        MainActivity main = home();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(opened(KPhoneStatePowerfulActivity.class));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        assertTrue(opened(KPhoneStatePowerfulActivity.class));

        ((SwitchCompat) main.findViewById(R.id.swh_lock)).setChecked(false);
        // With swh_lock unchecked, neither event opens it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        assertFalse(opened(KPhoneStatePowerfulActivity.class));
    }

    @Test
    public void networkBackRefreshesWeatherAfterAMinute() throws Exception {
        // A stored location and a connected Wi-Fi network, so a refresh can run.
        app.getSharedPreferences("weather", 0).edit().putString("location", "35.68,139.69").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home();
        // Started 30 s ago: the connectivity change leaves the city empty.
        startedAgo(30000);
        networkChanged();
        assertEquals("", weather.getSavedCity(app));

        // Past a minute the same change refreshes the weather and fills the city.
        startedAgo(61000);
        networkChanged();
        assertEquals("Tokyo", awaitCity());
    }

    @Test
    public void releasedCameraOpensClean() {
        home();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A camera appearing alone opens nothing; removing it and adding it again, a release,
        // opens the clean screen.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        idle(0);
        assertFalse(opened(HCleanPowerfulActivity.class));
        shadowOf(cameras).removeCamera("0");
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        idle(0);
        assertTrue(opened(HCleanPowerfulActivity.class));
    }

    @Test
    public void keepAlive() {
        Service keep = Robolectric.buildService(BKeepPowerfulService.class).create().get();
        // START_STICKY is expected, so the system restarts the service after killing it.
        assertEquals(Service.START_STICKY, keep.onStartCommand(new Intent(app, BKeepPowerfulService.class), 0, 1));
        Intent saver;
        // Drains the started services up to the screen saver service that the keep-alive service
        // started.
        do {
            saver = shadowOf(Host.app()).getNextStartedService();
        } while (!saver.getComponent().getClassName().equals(AScreenSaverPowerfulService.class.getName()));
        // With the screen saver service running, screen off opens the phone state screen.
        Host.startService(saver);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(opened(KPhoneStatePowerfulActivity.class));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notify_select false no notification is posted; with it true an ongoing notification
        // with id 7 opens MainActivity.
        app.getSharedPreferences("switch_value", 0).edit().putBoolean("notify_select", false).commit();
        SharedPrefsHelper.showNotification(app, R.drawable.icons, 7);
        assertEquals(0, shadowOf(nm).size());
        app.getSharedPreferences("switch_value", 0).edit().putBoolean("notify_select", true).commit();
        SharedPrefsHelper.showNotification(app, R.drawable.icons, 7);
        Notification n = shadowOf(nm).getNotification(7);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The alarm repeats every 5 minutes and starts the keep-alive service.
        SharedPrefsHelper.startKeepAlive(app, 0);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(5 * 60 * 1000L, alarm.interval);
        assertEquals(BKeepPowerfulService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // One account of the app's type, syncing automatically with one periodic sync.
        AccountHelper.initAccount(app);
        Account[] accounts = AccountManager.get(app).getAccountsByType(AccountHelper.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], AccountHelper.AUTHORITY));
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], AccountHelper.AUTHORITY).size());
    }

    @Test
    public void weatherKeptWithoutPermissionOrOnServerError() throws Exception {
        // The location permission is not granted here, so even with a fix nothing is saved.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        weather.requestLocation(app);
        assertFalse(weather.hasSavedLocation(app));

        app.getSharedPreferences("weather", 0).edit().putString("city", "Cairo").commit();
        // A lookup for "nowhere" does not change the saved city.
        weather.requestWeather(app, "nowhere");
        Thread.sleep(1000);
        assertEquals("Cairo", weather.getSavedCity(app));
    }

    @Test
    public void otherEventsOpenNothing() throws Exception {
        // Screen on opens nothing, and a listener registered then removed leaves the call unheard.
        new ScreenEventReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        com.pusa.lite.App.setupPhoneStateListener(app, true);
        com.pusa.lite.App.setupPhoneStateListener(app, false);
        call();
        assertEquals(null, Host.nextIntent());

        app.getSharedPreferences("weather", 0).edit().putString("location", "35.68,139.69").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the change refreshes nothing even a minute after start.
        shadowOf(cm).setActiveNetworkInfo(null);
        home();
        startedAgo(61000);
        networkChanged();
        assertEquals("", weather.getSavedCity(app));
    }

    /** Starts the home screen and drops the screens it opens at its start. */
    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the screens opened at start so later checks see only new ones.
        opened(MainActivity.class);
        return main;
    }

    private static void idle(long millis) {
        // Runs main-looper tasks due within this span; 0 runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drains the started activities; true if one of them was this screen. */
    private static boolean opened(Class<?> screen) {
        boolean found = false;
        Intent intent;
        while ((intent = Host.nextIntent()) != null) {
            // Keeps draining after a match, so the queue is always empty on return.
            found |= intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
        }
        return found;
    }

    /** Sends the time tick with the clock shifted to this many minutes past a quarter hour. */
    private boolean tickOpensWeather(int pastQuarter) {
        TimeZone saved = TimeZone.getDefault();
        try {
            while (true) {
                int minute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
                // Shift that moves the local minute onto a quarter hour plus pastQuarter: UTC
                // minute 7 gives (15 - 7) % 15 = 8, so local minute 15, or 16 with pastQuarter 1;
                // minute 0 gives a shift of 0.
                int shift = (15 - minute % 15) % 15 + pastQuarter;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+00:%02d", shift)));
                app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
                idle(0);
                boolean found = opened(CWeatherPowerfulActivity.class);
                // If the UTC minute changed during the tick, the shift was computed for the wrong
                // minute, so the loop tries again.
                if (minute == Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE)) {
                    return found;
                }
            }
        } finally {
            // Restores the default zone even if the tick throws.
            TimeZone.setDefault(saved);
        }
    }

    private Intent battery(int level, int status) {
        // EXTRA_SCALE 100 makes EXTRA_LEVEL a percentage.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private void call() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A call picked up and then ended; idling lets the listener's callbacks run.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(0);
    }

    private void startedAgo(long millis) {
        // The app start time the network refresh compares against.
        app.getSharedPreferences("start_wifi", 0).edit().putLong("start_app", System.currentTimeMillis() - millis).commit();
    }

    /** Sends the connectivity change and gives a refresh time to reach the server. */
    private void networkChanged() throws InterruptedException {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        // Gives the refresh thread time to reach the server before the city is read.
        Thread.sleep(1000);
    }

    private String awaitCity() throws InterruptedException {
        // Polls up to 5 s and returns an empty string if no city arrives.
        for (int i = 0; i < 100 && weather.getSavedCity(app).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return weather.getSavedCity(app);
    }

    private String version() {
        return app.getSharedPreferences(VersionChecker.PREFS, 0).getString(VersionChecker.KEY_VERSION, null);
    }
}
