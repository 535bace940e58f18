/*
 * Drives the junk clean, memory boost, CPU cooling and result screens under Robolectric. Before
 * each screen starts, the tests seed installed packages, cache sizes, memory and battery state
 * through Host and the Android shadows. Control is followed from screen to screen by polling
 * Host.nextIntent: await advances the main looper in 250 ms steps until a screen starts the next
 * one, and that intent is then launched in turn. After each finished flow, skipped reopens the
 * first screen to check that it finishes in onCreate and leads straight to the result.
 */
package com.aldalor.constell.secret;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.aldalor.constell.secret.activity.CpuCoolPowerfulActivity;
import com.aldalor.constell.secret.activity.CpuScanPowerfulActivity;
import com.aldalor.constell.secret.activity.JunkCleanPowerfulActivity;
import com.aldalor.constell.secret.activity.JunkScanPowerfulActivity;
import com.aldalor.constell.secret.activity.MemoryCleanPowerfulActivity;
import com.aldalor.constell.secret.activity.MemoryScanPowerfulActivity;
import com.aldalor.constell.secret.activity.PowerfulResultActivity;
import com.aldalor.constell.secret.activity.SelfUnlockPowerfulActivity;
import com.aldalor.constell.secret.util.scan.ScanGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clean jobs 2 to 5, each from its first screen, with the clean service running. */
@RunWith(RobolectricTestRunner.class)
public class CleanJobsTest {
    /**
     * One binary megabyte, 1,048,576 bytes, used both to seed cache sizes and to check the byte
     * totals carried in intent extras.
     */
    private static final long MB = 1024 * 1024;

    /** Job 2: the caches listed with their total, the clean animation, the result; then guarded. */
    @Test
    public void junkClean() {
        Host.install("com.example.empty", "Empty", false);
        Host.install("com.example.notes", "Notes", false);
        Host.install("com.example.maps", "Maps", true);
        PackageManager pm = Host.app().getPackageManager();
        // Stats go to every installed package, not only the three added above, so the scan sees
        // each of them with a cache.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            PackageStats stats = new PackageStats(info.packageName);
            // A zero cache keeps "Empty" out of the list, as the assertion on shown texts below
            // checks.
            stats.cacheSize = info.packageName.equals("com.example.empty") ? 0 : MB;
            shadowOf(pm).addPackage(info, stats);
        }
        Host.startServices();
        Activity scan = Host.launch(intent(JunkScanPowerfulActivity.class, null));
        // The scan can take a while, so the wait allows up to 15 s (60 steps of 250 ms) before
        // failing.
        Intent clean = await(scan, 15000);
        RecyclerView list = scan.findViewById(R.id.rv_app_list);
        // Three rows with 1 MB each match the 3 MB total checked below: "Notes", "Maps" and one
        // more installed package besides the ones added here.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> shown = Host.texts(scan.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Notes") && shown.contains("Maps") && !shown.contains("Empty"));
        // 3 × 1,048,576 = 3,145,728 bytes reads as "3.15" only when divided by 1,000,000 and
        // rounded to two places.
        assertEquals("3.15", text(scan, R.id.tv_scan_size).trim());
        assertEquals("MB", text(scan, R.id.tv_scan_unit).trim());

        assertEquals(JunkCleanPowerfulActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(3 * MB, clean.getLongExtra("key.junkSize", 0));
        // The clean animation is given up to 8 s to open the result screen.
        Intent result = await(Host.launch(clean), 8000);
        assertEquals("action.junk", result.getAction());
        Activity shownResult = Host.launch(result);
        // The result text is built with the same Formatter call and context, so the expected
        // string follows the device's unit style.
        assertEquals(Formatter.formatFileSize(shownResult, 3 * MB), text(shownResult, R.id.tv_result_content));

        // With the junk job done, reopening the scan screen must skip straight to the junk result.
        Intent again = skipped(JunkScanPowerfulActivity.class);
        assertEquals(PowerfulResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("action.junk", again.getAction());
    }

    /** Leaving the scan or the clean animation early: no crash; the left animation opens no result, sets no guard. */
    @Test
    public void junkLeftEarly() {
        Host.install("com.example.notes", "Notes", false);
        Host.giveStats(MB);
        Host.startServices();
        ShadowChoreographer.setPaused(true); // animation frames follow the clock, not each idle
        ActivityController<JunkCleanPowerfulActivity> clean = Robolectric.buildActivity(JunkCleanPowerfulActivity.class,
                intent(JunkCleanPowerfulActivity.class, null)).setup();
        // One second in, the clean animation is still running when the screen is torn down.
        Host.run(1000);
        clean.pause().stop().destroy();
        // Four more seconds would let any delayed step of the destroyed screen run; none may start
        // a screen.
        Host.run(4000);
        assertNull(Host.nextIntent());
        // The guard still asks for a junk scan, because the animation never finished.
        assertTrue(ScanGuard.needsJunkScan(Host.app()));

        ActivityController<JunkScanPowerfulActivity> scan = Robolectric.buildActivity(JunkScanPowerfulActivity.class,
                intent(JunkScanPowerfulActivity.class, null)).setup();
        Host.run(500);
        scan.pause().stop().destroy();
        // No assertion follows: the test passes as long as the looper runs these 8 s without an
        // exception from the destroyed scan.
        Host.run(8000);
    }

    /** Job 3: the memory in use, no background process, the shake, then the rocket, the result; then guarded. */
    @Test
    public void memoryBoost() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1024 * MB;
        memory.totalMem = 4096 * MB;
        // 1024 MB available of 4096 MB leaves 3072 MB in use, which is 75 %.
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // With the kill permission granted and no background process, the scan goes straight to
        // the result instead of the clean screen.
        shadowOf(Host.app()).grantPermissions("android.permission.KILL_BACKGROUND_PROCESSES");
        Host.giveStats(MB);
        Host.startServices();
        Activity scan = Host.launch(intent(MemoryScanPowerfulActivity.class, null));
        assertEquals("75%", text(scan, R.id.tv_percent));
        Intent result = await(scan, 5000);
        assertEquals(PowerfulResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("action.booster", result.getAction());

        // The clean screen is opened by hand with a 5 MB extra, since the scan above skipped it.
        Intent clean = intent(MemoryCleanPowerfulActivity.class, null).putExtra("key.memorySize", 5 * MB);
        ShadowChoreographer.setPaused(true); // animation frames follow the clock
        Activity cleaning = Host.launch(clean);
        assertEquals("75%", text(cleaning, R.id.textView8));
        // After 200 ms of clock-driven frames the rocket is still in its shake phase.
        Host.run(200);
        assertEquals(0f, cleaning.findViewById(R.id.iv_rocket).getTranslationY(), 0f); // shaking, not yet rising
        // The rise has to finish within 5 s for the result to open.
        result = await(cleaning, 5000);
        assertEquals(PowerfulResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("action.booster", result.getAction());
        assertEquals(5 * MB, result.getLongExtra("key.memorySize", 0));

        Intent again = skipped(MemoryScanPowerfulActivity.class);
        assertEquals(PowerfulResultActivity.class.getName(), again.getComponent().getClassName());
        // The -1 default separates a missing extra from the 0 that the guarded path sends.
        assertEquals(0, again.getLongExtra("key.memorySize", -1));
    }

    /** Job 4: the battery temperature, the scan, the cooling, the result; then guarded; cooling left early opens nothing. */
    @Test
    public void cpuCooling() {
        // The sticky broadcast is what a battery-changed receiver gets at once on registering; the
        // temperature is in tenths of a degree, so 365 is 36.5 °C.
        Host.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 365));
        Host.giveStats(MB);
        Host.startServices();
        Activity scan = Host.launch(intent(CpuScanPowerfulActivity.class, null));
        Host.run(100);
        // 36.5 °C is shown as "36", so the fraction is dropped rather than rounded up.
        assertEquals("36", text(scan, R.id.tv_scan_size));
        Intent cool = await(scan, 8000);
        assertEquals(CpuCoolPowerfulActivity.class.getName(), cool.getComponent().getClassName());
        // await moves the clock in 250 ms steps, so the measured time is a multiple of 250 and
        // must reach at least 3 s of cooling.
        long start = SystemClock.uptimeMillis();
        Intent result = await(Host.launch(cool), 5000);
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals("action.cpu", result.getAction());

        Intent again = skipped(CpuScanPowerfulActivity.class);
        assertEquals(PowerfulResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("action.cpu", again.getAction());

        // A second cooling screen, left after one of its three seconds, must start nothing even
        // after the remaining time passes.
        ActivityController<CpuCoolPowerfulActivity> left = Robolectric.buildActivity(CpuCoolPowerfulActivity.class,
                intent(CpuCoolPowerfulActivity.class, null)).setup();
        Host.run(1000);
        left.pause().stop().destroy();
        Host.run(3000);
        assertNull(Host.nextIntent());
    }

    /** Job 5: the task's title and result, its own tile hidden, the other tiles open their tasks. */
    @Test
    public void resultScreen() {
        Activity junk = Host.launch(intent(PowerfulResultActivity.class, "action.junk").putExtra("key.junkSize", 2 * MB));
        List<String> shown = Host.texts(junk.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Junk Clean") && shown.contains("Your phone is clean"));
        assertEquals(Formatter.formatFileSize(junk, 2 * MB), text(junk, R.id.tv_result_content));
        assertEquals(View.GONE, junk.findViewById(R.id.linear_clean).getVisibility());
        assertOpens(junk, R.id.linear_cpu, CpuScanPowerfulActivity.class);

        Activity cpu = Host.launch(intent(PowerfulResultActivity.class, "action.cpu"));
        assertTrue(Host.texts(cpu.getWindow().getDecorView()).contains("The temperature has dropped"));
        assertEquals(View.GONE, cpu.findViewById(R.id.linear_cpu).getVisibility());
        assertOpens(cpu, R.id.linear_clean, JunkScanPowerfulActivity.class);
        assertOpens(cpu, R.id.linear_booster, MemoryScanPowerfulActivity.class);
        assertOpens(cpu, R.id.linear_lock, SelfUnlockPowerfulActivity.class);
    }

    /**
     * Checks that the tile is visible and that a click on it starts the given screen as the next
     * activity.
     */
    private static void assertOpens(Activity activity, int tile, Class<?> task) {
        assertEquals(View.VISIBLE, activity.findViewById(tile).getVisibility());
        activity.findViewById(tile).performClick();
        assertEquals(task.getName(), Host.nextIntent().getComponent().getClassName());
    }

    /** Opens a guarded screen, which finishes in onCreate; its only next screen. */
    private static Intent skipped(Class<? extends Activity> screen) {
        // setup runs onCreate, where a guarded screen calls finish, so isFinishing is already true
        // afterwards.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent(screen, null)).setup();
        assertTrue(controller.get().isFinishing());
        // Three seconds lets a delayed start run before the started screens are read.
        Host.run(3000);
        Intent next = Host.nextIntent();
        // A second pending intent would mean the screen started more than one screen.
        assertNull(Host.nextIntent());
        controller.destroy();
        return next;
    }

    private static Intent intent(Class<?> screen, String action) {
        // A null action leaves the intent with only its component, which is what the screens get
        // when opened normally.
        return new Intent(Host.app(), screen).setAction(action);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the looper until the activity starts the next screen (at most maxMs), and returns it. */
    private static Intent await(Activity from, long maxMs) {
        // Steps of 250 ms; with maxMs 5000 that is at most 20 looper runs, and the first started
        // intent found ends the wait.
        for (long t = 0; t < maxMs; t += 250) {
            Host.run(250);
            Intent next = Host.nextIntent();
            if (next != null) {
                return next;
            }
        }
        // Reaching here means no screen was started within maxMs, so the test fails with the
        // screen's name and the time allowed.
        throw new AssertionError(from.getClass().getSimpleName() + " started nothing in " + maxMs + " ms");
    }
}
