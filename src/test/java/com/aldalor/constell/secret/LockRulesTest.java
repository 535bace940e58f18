/*
 * Checks four things the app lock builds on. The password manager refuses checks until a pattern
 * is stored, then keeps the pattern's SHA-256 as lowercase hex under "lockPwd". The others are the
 * pattern-to-string conversion, the typed prefs accessor and the foreground-app watcher. The
 * watcher test feeds usage events through foreground and turns the main looper so the watcher can
 * see each one.
 */
package com.aldalor.constell.secret;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.aldalor.constell.secret.monitor.watcher.AppEventCallbacks;
import com.aldalor.constell.secret.monitor.watcher.AppWatcher;
import com.aldalor.constell.secret.util.PrefsManager;
import com.aldalor.constell.secret.xcsad.LockPasswordManager;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.util.PatternConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules the app lock rests on: the stored pattern, its string form, the prefs and the watcher. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    @Test
    public void passwordIsCheckedAgainstItsStoredDigest() throws Exception {
        LockPasswordManager manager = new LockPasswordManager(Host.app());
        try {
            // Any exception passes here; only a normal return fails the test.
            manager.checkPassword("0125");
            fail("no pattern stored yet");
        } catch (Exception expected) {
            // the gate cannot check before a pattern is set
        }
        // Three cells are rejected and four accepted, pinning the lower bound on length.
        assertFalse(LockPasswordManager.isValidPassword("012"));
        assertTrue(LockPasswordManager.isValidPassword("0125"));
        manager.setPassword("0125");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("0125".getBytes("UTF-8"));
        // BigInteger(1, digest) reads the 32 digest bytes as a positive number, and %064x pads it
        // back to 64 hex digits, so leading zero bytes are kept.
        assertEquals(String.format("%064x", new BigInteger(1, digest)), Host.app()
                .getSharedPreferences("key_value_store", Context.MODE_PRIVATE).getString("lockPwd", null));
        assertTrue(manager.checkPassword("0125"));
        assertFalse(manager.checkPassword("0124"));
    }

    @Test
    public void patternConvertsToCellIndexesAndBack() {
        PatternLockView view = new PatternLockView(Host.app());
        // Dot.of takes row then column, and a dot's index is row * 3 + column, so (0,0), (1,2),
        // (2,1) and (2,2) give 0, 5, 7 and 8.
        List<PatternLockView.Dot> dots = Arrays.asList(PatternLockView.Dot.of(0, 0),
                PatternLockView.Dot.of(1, 2), PatternLockView.Dot.of(2, 1), PatternLockView.Dot.of(2, 2));
        assertEquals("0578", PatternConverter.patternToString(view, dots));
        assertEquals(dots, PatternConverter.stringToPattern(view, "0578"));
        // A null pattern yields an empty string rather than an exception.
        assertEquals("", PatternConverter.patternToString(view, null));
    }

    @Test
    public void prefsRejectOtherTypes() {
        PrefsManager.PrefsAccessor prefs = PrefsManager.getPrefs(Host.app(), "rules");
        // A missing set key yields an empty set, not null.
        assertTrue(prefs.getStringSet("missing").isEmpty());
        try {
            prefs.put("key", new Object());
            fail("unsupported type stored");
        } catch (IllegalArgumentException expected) {
            // only String, Integer, Boolean, Float, Long and Set are kept
        }
        prefs.put("count", 3);
        assertEquals(Integer.valueOf(3), prefs.get("count", 0));
        try {
            // The default's type must match the stored Integer, so a String default throws.
            prefs.get("count", "text");
            fail("read an int as a string");
        } catch (IllegalArgumentException expected) {
            // the stored type decides
        }
    }

    @Test
    public void watcherSkipsUnlockedAndOwnPackagesUntilReset() {
        AppWatcher watcher = new AppWatcher(Host.app());
        final List<String> reported = new ArrayList<>();
        watcher.setUnlockListener(new AppEventCallbacks.AppUnlockListener() {
            @Override
            public void onAppOpened(String packageName) {
                reported.add(packageName);
            }
        });
        // Marking b unlocked before it comes to the front makes the watcher skip it, and the app's
        // own package is skipped too, so only a is reported.
        watcher.notifyAppUnlocked("com.example.b");
        foreground("com.example.a");
        foreground("com.example.b");
        foreground(Host.app().getPackageName());
        assertEquals(Arrays.asList("com.example.a"), reported);
        // Reset forgets the unlocked package, so b is reported on its next move to the front.
        watcher.resetWatching();
        foreground("com.example.b");
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), reported);
        watcher.stopWatching();
    }

    private static void foreground(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) Host.app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // 600 ms of looper time, in 50 ms steps with short real sleeps, gives the watcher time to
        // pick up this event before the next one is added.
        Host.run(600);
    }
}
