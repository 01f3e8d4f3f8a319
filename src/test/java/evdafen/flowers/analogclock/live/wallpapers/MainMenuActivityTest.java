/*
 * Exercises the main menu screen's buttons with Robolectric and checks the intents, dialogs,
 * toasts and views each one produces. Every test builds a fresh MainMenuActivity through start()
 * and reads launches from the application's queue of started activities through nextStarted(),
 * which returns null once the queue is empty. Ads are judged by whether an AdActivity intent is
 * queued. Ownership of REMOVE_ADS is set through the billing service's setOwned before start().
 */
package evdafen.flowers.analogclock.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiView;
import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class MainMenuActivityTest extends AppTestCase {

    /**
     * Creates, starts and resumes a new activity, then lets the main looper settle so that work
     * queued during setup has run.
     */
    private MainMenuActivity start() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        idle();
        return activity;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void customizeOpensTheSettingsScreen() {
        MainMenuActivity activity = start();
        activity.findViewById(R.id.customize_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void setWallpaperAimsThePickerAtOurService() {
        MainMenuActivity activity = start();
        activity.findViewById(R.id.set_wallpaper_btn).performClick();
        Intent intent = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // This extra tells the picker which wallpaper to preview: a ComponentName naming our
        // service.
        ComponentName target = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), target.getClassName());
    }

    @Test
    public void setWallpaperFallsBackToTheChooserThenToAToast() {
        MainMenuActivity activity = start();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. Both pickers fail here, so the toast is the last fallback.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.set_wallpaper_btn).performClick();
        assertEquals(app.getString(R.string.toast_failed_launch_wallpaper_chooser), ShadowToast.getTextOfLatestToast());

        // A resolver is registered only for the chooser action, so the first intent still fails
        // and the chooser is the one that starts.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "LiveWallpaperChooser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
        activity.findViewById(R.id.set_wallpaper_btn).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainMenuActivity activity = start();
        activity.findViewById(R.id.rate_us).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + PACKAGE, intent.getDataString());
    }

    @Test
    public void shareIgnoresTapsWithinTwoSeconds() {
        MainMenuActivity activity = start();
        // Moves the clock five seconds ahead so that the first tap falls outside the two-second
        // window from any starting time.
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 5000);
        activity.shareIcon.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(PACKAGE));

        // An immediate second tap must queue nothing; after 2000 ms a third tap works again, so a
        // gap of exactly two seconds is enough.
        activity.shareIcon.performClick();
        assertNull(nextStarted());
        idleFor(2000);
        activity.shareIcon.performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void backOpensTheExitDialog() {
        MainMenuActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative closes the dialog and keeps the activity; positive, on a new dialog, finishes
        // it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyStartButTheFirstShowsTheHomeInterstitial() {
        // Each call builds a new activity, so whatever counts the starts must outlive each
        // instance: the first start shows no interstitial, the second does.
        start();
        assertNotStarted(AdActivity.class);
        start();
        assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void confettiButtonAlwaysThrowsConfettiForPremiumUsers() {
        // Marks REMOVE_ADS as an owned in-app item before the activity starts, so it sees a
        // premium user.
        InAppBillingService.setOwned(PACKAGE, REMOVE_ADS, "inapp", true);
        MainMenuActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.container);
        // Each of the five taps must append a new ConfettiView as the container's last child,
        // never reusing the previous one.
        for (int i = 0; i < 5; i++) {
            View last = container.getChildAt(container.getChildCount() - 1);
            activity.findViewById(R.id.snow_fall_btn).performClick();
            View added = container.getChildAt(container.getChildCount() - 1);
            assertTrue(added instanceof ConfettiView && added != last);
        }
        assertNotStarted(AdActivity.class);
    }

    @Test
    public void adIconSwingsAndShowsAnInterstitial() {
        MainMenuActivity activity = start();
        assertEquals(View.VISIBLE, activity.adIcon.getVisibility());
        // A non-null animation shows that the swing was started on the icon.
        assertNotNull(activity.adIcon.getAnimation());
        activity.adIcon.performClick();
        idle();
        assertEquals(AdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Drains the whole queue and fails if any queued intent names activityClass; an intent without
     * a component is compared as null and passes.
     */
    private void assertNotStarted(Class<?> activityClass) {
        for (Intent intent; (intent = nextStarted()) != null; )
            assertFalse(activityClass.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
    }
}
