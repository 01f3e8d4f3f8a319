/*
 * Checks the settings pager inside MainFragment. The bottom navigation and the pager must stay in
 * step, and the prev, next and close controls must move or hide the pager. A second MainFragment
 * must serve its own pages, and the done dialog must either save the current choices as a snapshot
 * or restore them. MainFragment.fragments is read as a static list of page fragments indexed like
 * the pager, and the default preferences show what each dialog button wrote.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainFragmentTest extends AppTestCase {

    @Test
    public void theBottomNavigationOpensEachPageAndFollowsThePager() throws Exception {
        MainActivity activity = openSettings().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        Menu menu = navigation.getMenu();
        // The expected page class for each menu item, in menu order; the menu must hold exactly
        // this many items.
        Class<?>[] pages = {ClockSettingsFragment.class, BackgroundFragment.class, FlowerSettingsFragment.class,
                TextSettingsFragment.class, MagicSoundFragment.class};
        assertEquals(pages.length, menu.size());
        // Walks from the last item down, so each selection differs from the page shown at the
        // time: it starts away from page 0 and the last step returns to it.
        for (int i = pages.length - 1; i >= 0; i--) {
            navigation.setSelectedItemId(menu.getItem(i).getItemId());
            idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(pages[i], MainFragment.fragments.get(i).getClass());
            assertTrue(menu.getItem(i).isChecked());
            // isShown needs the page view and every parent to be visible, so this also proves that
            // the pager shows the page.
            assertTrue(MainFragment.fragments.get(i).getView().isShown());
        }
    }

    @Test
    public void aSecondSettingsPagerShowsItsOwnPages() throws Exception {
        ActivityController<MainActivity> controller = openSettings();
        // Another wallpaper brings the introduction back, and ours again a new MainFragment.
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        controller.pause().stop().restart().start().resume();
        idleFor(500);
        setOurWallpaper();
        controller.pause().stop().restart().start().resume();
        idleFor(500);
        MainActivity activity = controller.get();
        View clockPage = page(activity, 0);
        // The clock page looked up now must sit in the pager on screen, not in one left over from
        // the first MainFragment.
        assertSame(activity.findViewById(R.id.viewpager), clockPage.getParent());
        assertTrue(clockPage.isShown());
    }

    @Test
    public void prevNextAndCloseMoveAndHideThePager() throws Exception {
        MainActivity activity = openSettings().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View prev = activity.findViewById(R.id.prev);
        View next = activity.findViewById(R.id.next);
        // The first page has nothing before it, so prev is hidden.
        assertEquals(View.GONE, prev.getVisibility());

        next.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, prev.getVisibility());

        activity.findViewById(R.id.close_fragment).performClick();
        // Close hides the pager and its backdrop; prev then shows the pager again and moves back
        // one page.
        assertEquals(View.INVISIBLE, pager.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.viewpager_bg).getVisibility());
        prev.performClick();
        idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(0, pager.getCurrentItem());

        // Starting from page 0, six taps ask for page 6, but with five pages the pager stops at
        // index 4 and next is hidden there.
        for (int i = 0; i < 6; i++) {
            next.performClick();
            idle();
        }
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void doneAsksThenCancelRestoresTheSnapshotAndSaveMovesIt() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        MainActivity activity = openSettings().get();
        View clockPage = page(activity, 0);

        clockPage.findViewById(R.id.clock_dial_4).performClick();
        activity.findViewById(R.id.done).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Save copies the current style into clock_style_temp, the snapshot that a later cancel
        // returns to.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, prefs.getInt("clock_style_temp", -1));

        clockPage.findViewById(R.id.clock_dial_7).performClick();
        // The flag is cleared by hand so that a true value afterwards can only come from cancel,
        // not from the dial tap.
        prefs.edit().putBoolean("is_clock_changed", false).apply();
        activity.findViewById(R.id.done).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel brings back 4 from the snapshot, drops the unsaved 7 and raises is_clock_changed
        // again.
        assertEquals(4, prefs.getInt("clock_style", -1));
        assertTrue(prefs.getBoolean("is_clock_changed", false));
    }
}
