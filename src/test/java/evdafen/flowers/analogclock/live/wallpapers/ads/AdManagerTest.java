/*
 * Checks, through AdManager's singleton, that a banner becomes visible unless the remove-ads
 * setting is on. It also checks that an interstitial opens AdActivity only after its load has run,
 * and is loaded again once that activity is destroyed.
 */
package evdafen.flowers.analogclock.live.wallpapers.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import evdafen.flowers.analogclock.live.wallpapers.AppTestCase;
import evdafen.flowers.analogclock.live.wallpapers.settings.AppSettings;

public class AdManagerTest extends AppTestCase {

    /**
     * Swallows failures, so a test sees them only through the asserted visibility or started
     * activity.
     */
    private final AdManager.AdCallback ignore = new AdManager.AdCallback() {
        @Override
        public void onAdFailed(String position, String error) {
        }
    };

    /**
     * Each call builds a new banner that starts GONE, so a VISIBLE result can only come from the
     * manager, once idle() has run the load the AdView posts to the main looper.
     */
    private AdView banner() {
        AdView banner = new AdView(app, null);
        banner.setVisibility(View.GONE);
        AdManager.getInstance(app).showBanner(banner, "", ignore);
        idle();
        return banner;
    }

    @Test
    public void aBannerShowsOnlyForUsersWhoKeepAds() {
        assertEquals(View.VISIBLE, banner().getVisibility());
        AppSettings.getInstance(app).putBoolean(REMOVE_ADS, true);
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void anInterstitialIsShownOnceLoadedAndTheNextLoadsWhenItCloses() {
        AdManager ads = AdManager.getInstance(app);
        ads.showInterstitial("", "ad_home", ignore);
        // Nothing starts yet, because the load is posted to the main looper and is not loaded
        // until idle() runs it.
        assertNull(shadowOf(app).getNextStartedActivity());
        idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());

        // Destroying AdActivity reports onAdClosed to the shown interstitial, and the idle() after
        // it runs the reload that makes isInterstitialReady true.
        Robolectric.buildActivity(AdActivity.class, shown).setup().destroy();
        idle();
        assertEquals(true, ads.isInterstitialReady());
        ads.showInterstitial("", "ad_home", ignore);
        assertEquals(AdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
