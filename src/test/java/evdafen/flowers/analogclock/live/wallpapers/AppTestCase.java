package evdafen.flowers.analogclock.live.wallpapers;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;
import evdafen.flowers.analogclock.live.wallpapers.settings.AppSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts the app afresh: Robolectric keeps static fields from one test to the next, so
 * the app's singletons and the store's stand-in are reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String PACKAGE = "evdafen.flowers.analogclock.live.wallpapers";
    protected static final String REMOVE_ADS = "florawalllpaper_remove_ads";

    protected Application app;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The home screen's animations run for ever: frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        clearStatic(AdManager.class, "instance");
        clearStatic(AppSettings.class, "instance");
        InAppBillingService.setOwned(PACKAGE, REMOVE_ADS, "inapp", false);
        InAppBillingService.setPurchasesAllowed(false);
        Field firstLoad = BackgroundFragment.class.getDeclaredField("adFirstLoad");
        firstLoad.setAccessible(true);
        firstLoad.set(null, true);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs what the main thread has to do now. A pending layout holds back other messages until
     * the next frame, so the clock moves on by a few frames.
     */
    /** Sets this app's live wallpaper as the system's, as the picker does. */
    protected void setOurWallpaper() throws Exception {
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
    }

    /** Opens the settings screen, with our wallpaper set so that it shows MainFragment. */
    protected ActivityController<MainActivity> openSettings() throws Exception {
        setOurWallpaper();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** The view of page n of MainFragment's pager, after moving to that page. */
    protected static View page(MainActivity activity, int n) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(n, false);
        idle();
        return MainFragment.fragments.get(n).getView();
    }

    protected static void idle() {
        idleFor(50);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
