/*
 * Drives MainActivity through Robolectric to check which fragment it shows, how it launches the
 * live wallpaper picker, and how leaving the screen treats unsaved edits. Each test reads the
 * flags the screen writes to the app's default SharedPreferences. It uses the helpers
 * openSettings(), page(), setOurWallpaper(), idle() and idleFor() to reach a settings screen, a
 * settings page and settled main-looper work.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestCase {

    /**
     * Returns the class of the fragment in R.id.container; it throws NullPointerException when
     * none is attached yet, so callers let the looper idle first.
     */
    private Class<?> shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }

    @Test
    public void showsTheIntroductionUntilOurWallpaperIsSetThenSwitchesOnStart() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        assertEquals(IntroductionFragment.class, shownFragment(activity));
        // Before our wallpaper is set, the decor background must be this colour: alpha 0x99 (153
        // of 255) over 0x23 in each colour channel.
        assertEquals(Color.argb(0x99, 0x23, 0x23, 0x23),
                ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

        activity.findViewById(R.id.activate_button).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        setOurWallpaper();
        // Takes the activity out and back in, as a return from the picker would; the test expects
        // the switch to MainFragment on start, and idleFor(500) lets the queued work run.
        controller.pause().stop().restart().start().resume();
        idleFor(500);
        assertEquals(MainFragment.class, shownFragment(activity));
    }

    @Test
    public void showsMainFragmentWhenOurWallpaperIsAlreadySet() throws Exception {
        assertEquals(MainFragment.class, shownFragment(openSettings().get()));
    }

    @Test
    public void backWithoutChangesLeavesAndBackWithChangesAsks() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        MainActivity activity = openSettings().get();
        // is_db_changing is raised while the screen is open and must be cleared once it finishes.
        assertTrue(prefs.getBoolean("is_db_changing", false));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("is_db_changing", true));

        activity = openSettings().get();
        // A dial tap is an unsaved change, so back must show the dialog instead of finishing.
        page(activity, 0).findViewById(R.id.clock_dial_3).performClick();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Cancel puts back the values the screen opened with and tells the wallpaper so.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // 1 is the style the screen opened with, so the tap on dial 3 is undone.
        assertEquals(1, prefs.getInt("clock_style", -1));
        for (String flag : new String[]{"is_clock_changed", "is_clock_style", "is_bg_changed", "is_para_type_changed",
                "is_text_changed", "is_speed_changed", "stop_flower_changed"})
            assertTrue(flag, prefs.getBoolean(flag, false));
        // The restore must write only the listed flags, and not this key.
        assertFalse(prefs.contains("is_clock_chaflower_speednged"));

        // With the same screen still open, the positive button keeps the new style 5, clears
        // is_db_changing and finishes.
        page(activity, 0).findViewById(R.id.clock_dial_5).performClick();
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(5, prefs.getInt("clock_style", -1));
        assertFalse(prefs.getBoolean("is_db_changing", true));
        assertTrue(activity.isFinishing());
    }
}
