/*
 * Robolectric tests of the app lock: setting the first pattern, the gate before the lock list,
 * locking apps from the list, and a locked app being intercepted. Patterns are drawn as touch
 * gestures over a 3x3 grid of dots numbered row * 3 + column, and a wrong pattern is detected from
 * the colour the pattern view paints its path with. Usage access and foreground events are faked
 * through shadows. setUp clears the statics that cache the lock list and preferences, so each test
 * starts unlocked with no stored pattern.
 */
package com.aldalor.constell.secret;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldalor.constell.secret.activity.AppLockPowerfulActivity;
import com.aldalor.constell.secret.activity.AppUnlockPowerfulActivity;
import com.aldalor.constell.secret.activity.LockPwdSettingPowerfulActivity;
import com.aldalor.constell.secret.activity.SelfUnlockPowerfulActivity;
import com.aldalor.constell.secret.util.PrefsManager;
import com.aldalor.constell.secret.xcsad.AppLockList;
import com.aldalor.constell.secret.xcsad.LockPasswordManager;
import com.andrognito.patternlockview.PatternLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 9: the app lock, from the first pattern to a locked app being stopped. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private static final String NOTES = "com.example.notes";

    /** The lock list and PrefsManager's SharedPreferences are cached in statics across tests. */
    @Before
    public void setUp() throws Exception {
        // The AppLockList singleton keeps the locked set in memory across tests.
        AppLockList.getInstance().getLockedApps(Host.app()).clear();
        // Reflection reaches PrefsManager's static accessor and clears its prefsCache, so each
        // test reads its preferences anew.
        Field accessor = PrefsManager.class.getDeclaredField("accessor");
        accessor.setAccessible(true);
        Field cache = accessor.getType().getDeclaredField("prefsCache");
        cache.setAccessible(true);
        ((SparseArrayCompat<?>) cache.get(accessor.get(null))).clear();
    }

    @Test
    public void firstUseSetsPatternThenOpensLockList() throws Exception {
        // Granted so the flow is not interrupted by a usage access request.
        usageAccess(true);
        // With no stored pattern, the gate is expected to send the user straight to pattern
        // setting.
        Robolectric.buildActivity(SelfUnlockPowerfulActivity.class).setup();
        Intent next = Host.nextIntent();
        assertEquals(LockPwdSettingPowerfulActivity.class.getName(), next.getComponent().getClassName());
        Activity a = Host.launch(next);
        assertTrue(shown(a).contains("Draw an unlock pattern"));
        // Three dots are rejected and painted as wrong.
        draw(a, R.id.plv_pwd, 0, 1, 2);
        assertTrue(shown(a).contains("Connect at least 4 dots"));
        assertTrue(wrong(a, R.id.plv_pwd));
        // Four dots are accepted, and step 2 asks for the same pattern again.
        draw(a, R.id.plv_pwd, 0, 1, 2, 5);
        assertTrue(shown(a).containsAll(Arrays.asList("Step 2", "Draw the pattern again to confirm", "Reset")));
        // A different second pattern is refused and painted as wrong.
        draw(a, R.id.plv_pwd, 0, 3, 6, 7);
        assertTrue(shown(a).contains("The patterns do not match"));
        assertTrue(wrong(a, R.id.plv_pwd));
        // Reset goes back to step 1 and hides the Reset button.
        Host.click(a.findViewById(R.id.tv_reset));
        assertTrue(shown(a).containsAll(Arrays.asList("Step 1", "Draw an unlock pattern")));
        assertFalse(shown(a).contains("Reset"));
        // Drawing the same pattern twice saves it and opens the lock list.
        draw(a, R.id.plv_pwd, 0, 3, 6, 7);
        draw(a, R.id.plv_pwd, 0, 3, 6, 7);
        assertOpened(AppLockPowerfulActivity.class, a);
        // The pattern is stored as its dot indices in order: 0, 3, 6, 7 becomes "0367".
        assertTrue(new LockPasswordManager(a).checkPassword("0367"));
    }

    @Test
    public void gateOpensLockListOnlyForStoredPattern() {
        // "0125" is the dots 0, 1, 2, 5: the top row, then the right middle dot.
        new LockPasswordManager(Host.app()).setPassword("0125");
        Activity a = Robolectric.buildActivity(SelfUnlockPowerfulActivity.class).setup().get();
        // A wrong pattern on the gate starts nothing and keeps the screen open.
        draw(a, R.id.plv_unlock, 0, 3, 6, 7);
        assertTrue(wrong(a, R.id.plv_unlock));
        assertNull(Host.nextIntent());
        assertFalse(a.isFinishing());
        draw(a, R.id.plv_unlock, 0, 1, 2, 5);
        assertOpened(AppLockPowerfulActivity.class, a);
    }

    @Test
    public void lockListTogglesAppsAndAsksForUsageAccess() {
        // Gallery is expected on the first page and Notes on the second page.
        Host.install(NOTES, "Notes", false);
        Host.install("com.example.gallery", "Gallery", true);
        Host.giveStats(1024);
        Host.startServices();
        usageAccess(true);
        Activity a = Host.launch(new Intent(Host.app(), AppLockPowerfulActivity.class));
        // Lets 3 s of posted work run before checking that no usage access dialog appeared.
        Host.run(3000);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shown(a).containsAll(Arrays.asList("System Applications", "Third Party Applications")));
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_app_list);
        assertTrue(Host.texts(pager.getChildAt(0)).contains("Gallery"));
        // Switches pages without animation; idling the main looper lets the page lay out its rows.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(pager.getChildAt(1), "Notes");
        assertFalse(Host.texts(pager.getChildAt(1)).contains("Gallery"));
        // Tapping a row locks the app, and the stored set then holds only Notes.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton(NOTES), stored());
        // The row is looked up again after the click, and its check box reflects the lock.
        row = row(pager.getChildAt(1), "Notes");
        CheckBox box = (CheckBox) row.findViewById(R.id.cb_app_lock);
        assertTrue(box.isChecked());
        // Tapping the check box unlocks the app again and empties the stored set.
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored().isEmpty());
        assertFalse(((CheckBox) row(pager.getChildAt(1), "Notes").findViewById(R.id.cb_app_lock)).isChecked());

        // With usage access denied, opening the list shows a dialog carrying the usage access
        // text.
        usageAccess(false);
        Activity b = Host.launch(new Intent(Host.app(), AppLockPowerfulActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(b.getString(R.string.usage_access_desc)));
    }

    @Test
    public void lockedAppIsInterceptedUntilUnlocked() {
        new LockPasswordManager(Host.app()).setPassword("0125");
        // Notes is locked before the watcher starts, so its first foreground event is intercepted.
        AppLockList.getInstance().addLockedApp(Host.app(), NOTES);
        Host.install(NOTES, "Notes", false);
        Host.giveStats(1024);
        Robolectric.buildActivity(SelfUnlockPowerfulActivity.class).setup();
        Host.startServices();
        foreground(NOTES);
        // The unlock screen carries the intercepted package in the "package" extra.
        Intent unlock = unlockIntent();
        assertEquals(NOTES, unlock.getStringExtra("package"));

        AppUnlockPowerfulActivity a = Host.launch(unlock);
        // A wrong pattern keeps the unlock screen open; the stored one finishes it.
        draw(a, R.id.plv_unlock, 0, 3, 6, 7);
        assertTrue(wrong(a, R.id.plv_unlock));
        assertFalse(a.isFinishing());
        draw(a, R.id.plv_unlock, 0, 1, 2, 5);
        assertTrue(a.isFinishing());
        // After an unlock, leaving Notes and coming back does not ask again.
        foreground("com.example.other");
        foreground(NOTES);
        assertNull(unlockIntent());

        // After the user unlocks the device, Notes in front is asked for again.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Host.run(1000);
        assertEquals(NOTES, unlockIntent().getStringExtra("package"));
        // The same holds after the screen turns off.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.run(1000);
        assertEquals(NOTES, unlockIntent().getStringExtra("package"));

        AppUnlockPowerfulActivity b = Host.launch(unlock);
        // Back from the unlock screen sends the user home and closes the screen, leaving the
        // locked app unopened.
        b.onBackPressed();
        Intent home = Host.nextIntent();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(b.isFinishing());
    }

    private static void usageAccess(boolean granted) {
        Context app = Host.app();
        // MODE_IGNORED stands for denied usage access, MODE_ALLOWED for granted, for this app's
        // uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** A usage event saying the package came to the foreground, then time for the watcher to poll. */
    private static void foreground(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) Host.app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Host.run(1000);
    }

    /** The last unlock screen the app started since the previous call, or null. */
    private static Intent unlockIntent() {
        // Keeps the last match while draining every started intent, so the next call sees only
        // screens started after this one.
        Intent found = null;
        Intent intent;
        while ((intent = Host.nextIntent()) != null) {
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(AppUnlockPowerfulActivity.class.getName())) {
                found = intent;
            }
        }
        return found;
    }

    private static void assertOpened(Class<?> type, Activity from) {
        // Also consumes that intent from the started-activity queue.
        assertEquals(type.getName(), Host.nextIntent().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    private static List<String> shown(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    private static java.util.Set<String> stored() {
        // Returns an empty set when nothing has been stored.
        return Host.app().getSharedPreferences("appLock", Context.MODE_PRIVATE)
                .getStringSet("lockAppList", Collections.<String>emptySet());
    }

    /** The list row showing this label. */
    private static View row(View list, String label) {
        // The list's direct children are taken as rows; an AssertionError is thrown if no row
        // shows the label.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_app_name);
            // contentEquals compares with any CharSequence the TextView returns.
            if (label.contentEquals(name.getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Drags a finger over the dots (row * 3 + column) of the activity's pattern view. */
    private static void draw(Activity a, int id, int... dots) {
        View v = a.findViewById(id);
        // The view is split into 3x3 cells, and each dot is touched at its cell centre: dot 5 is
        // column 2, row 1, at x = 2.5w, y = 1.5h.
        float w = v.getWidth() / 3f;
        float h = v.getHeight() / 3f;
        // One down time shared by every event marks them as a single gesture.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot starts the gesture, and each later one moves the finger onto it.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(v, t, action, (dots[i] % 3 + 0.5f) * w, (dots[i] / 3 + 0.5f) * h);
        }
        // Lifting at the last dot ends the gesture, which is what makes the view judge the
        // pattern.
        int last = dots[dots.length - 1];
        touch(v, t, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h);
        // Runs the work the view posted on completion, such as screen changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, long downTime, int action, float x, float y) {
        // Each event is recycled after dispatch, returning it to the MotionEvent pool.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Whether the drawn pattern line is painted in the wrong-pattern colour. */
    private static boolean wrong(Activity a, int id) {
        // An array, so the anonymous canvas can write the colour back.
        final int[] color = {0};
        // Draws the view onto a 1x1 canvas whose drawPath records the paint colour; the last path
        // drawn decides the result.
        a.findViewById(id).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                color[0] = paint.getColor();
            }
        });
        int wrong = ContextCompat.getColor(a, R.color.pattern_lock_wrong_color);
        // A zero colour would mean no path was drawn at all.
        assertNotEquals(0, color[0]);
        return color[0] == wrong;
    }
}
