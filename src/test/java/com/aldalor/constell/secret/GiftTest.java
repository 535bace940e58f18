/*
 * Checks the gift entry of the home toolbar menu: it opens the ad wall, whose two ad slots must
 * show content. The wall's clean and boost shortcuts each lead to their own result screen. The
 * test follows each step by reading the next started intent and launching it, while Host supplies
 * the installed packages, cache stats and looper time those screens use.
 */
package com.aldalor.constell.secret;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.DAdWallPowerfulActivity;
import com.libs.libs.R;
import com.outactivity.GAccelerateResultActivity;
import com.outactivity.HAcceleratePowerfulActivity;
import com.outactivity.HCleanPowerfulActivity;
import com.outactivity.KCleanResultPowerfulActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the gift menu's ad wall, with its clean and boost shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /**
     * Fails unless the next started activity is of the expected class, and returns that intent so
     * it can be launched.
     */
    private static Intent next(Class<?> expected) {
        Intent intent = Host.nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertShowsAd(Activity screen, int slotId) {
        RelativeLayout slot = (RelativeLayout) screen.findViewById(slotId);
        // A visible slot with no child would mean no ad view was put into it, so both conditions
        // are required.
        assertTrue(slot.getVisibility() == View.VISIBLE && slot.getChildCount() > 0);
    }

    @Test
    public void giftOpensWallWhoseCleanAndBoostEndInTheirResults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Screens started while the home screen was set up are dropped, so the next intent read is
        // the one from the menu.
        shadowOf(Host.app()).clearNextStartedActivities();
        Menu menu = main.getToolbar().getMenu();
        assertEquals("gift", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Intent wallIntent = next(DAdWallPowerfulActivity.class);

        Activity wall = Host.launch(wallIntent);
        assertShowsAd(wall, R.id.relative_ad_20);
        assertShowsAd(wall, R.id.relative_ad_21);

        Host.install("com.example.notes", "Notes", false);
        // The total of 2,000,000 checked below means two packages were counted at 1,000,000 bytes
        // each.
        Host.giveStats(1000000);
        wall.findViewById(R.id.relative_clean).performClick();
        Activity clean = Host.launch(next(HCleanPowerfulActivity.class));
        // Three seconds of looper time lets the clean screen start its result and finish.
        Host.run(3000);
        Intent cleaned = next(KCleanResultPowerfulActivity.class);
        assertEquals(2000000L, cleaned.getLongExtra(KCleanResultPowerfulActivity.EXTRA_TOTAL, 0));
        assertTrue(clean.isFinishing());
        Activity cleanResult = Host.launch(cleaned);
        // 2,000,000 bytes shows as "2.00 MB", counted in units of 1,000,000.
        assertTrue(Host.texts(cleanResult.getWindow().getDecorView()).contains("Cache found: 2.00 MB"));

        wall.findViewById(R.id.relative_booster).performClick();
        Activity boost = Host.launch(next(HAcceleratePowerfulActivity.class));
        // The boost screen is given five seconds before its result is expected.
        Host.run(5000);
        Activity boosted = Host.launch(next(GAccelerateResultActivity.class));
        assertTrue(boost.isFinishing());
        assertTrue(Host.texts(boosted.getWindow().getDecorView()).toString().contains("Memory freed: "));

        // This view closes the wall itself.
        wall.findViewById(R.id.frame_1).performClick();
        assertTrue(wall.isFinishing());
    }
}
