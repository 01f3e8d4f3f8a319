/*
 * Drives billing through MainMenuActivity, InAppBilling and BillingHelper against the store's
 * billing service, whose static state a test sets with setOwned or setPurchasesAllowed. With
 * nothing owned, the ad icons stay and a declined purchase changes nothing. An owned or newly
 * bought item sets REMOVE_ADS in AppSettings, which hides the icons and keeps AdManager from
 * showing ads. Statuses from InAppBilling and result messages from BillingHelper go into one list
 * for the asserts.
 */
package evdafen.flowers.analogclock.live.wallpapers.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import evdafen.flowers.analogclock.live.wallpapers.AppTestCase;
import evdafen.flowers.analogclock.live.wallpapers.MainActivity;
import evdafen.flowers.analogclock.live.wallpapers.MainMenuActivity;
import evdafen.flowers.analogclock.live.wallpapers.R;
import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;
import evdafen.flowers.analogclock.live.wallpapers.settings.AppSettings;

public class BillingTest extends AppTestCase {

    /**
     * Gathers statuses and messages in arrival order; JUnit makes a new test instance per method,
     * so each test starts with an empty list.
     */
    private final List<String> statuses = new ArrayList<>();

    /**
     * Runs MainMenuActivity's full start-up and then the posted work, so by return the start-up
     * billing check has already set or left REMOVE_ADS.
     */
    private MainMenuActivity start() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        idle();
        return activity;
    }

    private void check(MainMenuActivity activity, boolean silent) {
        new InAppBilling(activity, silent, new StatusListener() {
            @Override
            public void onStatusChanged(String status) {
                statuses.add(status);
            }
        }).startSetup();
        idle();
    }

    @Test
    public void withNothingBoughtTheAdIconsStayAndThePurchaseIsDeclined() {
        MainMenuActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgIcAdMainActivity).getVisibility());

        // The service declines the purchase because purchases are not allowed, so the remove-ads
        // icon stays and the flag stays false.
        activity.findViewById(R.id.imgIcRemoveAdsMainActivity).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgIcRemoveAdsMainActivity).getVisibility());
        assertFalse(AppSettings.getInstance(app).getBoolean(REMOVE_ADS, false));

        // With nothing owned, a silent check reports nothing, while a non-silent one reports
        // status_error.
        check(activity, true);
        assertTrue(statuses.isEmpty());
        check(activity, false);
        assertEquals("status_error", statuses.get(0));
    }

    @Test
    public void anOwnedItemMakesTheUserPremium() {
        // Marks the item owned for this package before start(), so the start-up check finds it.
        InAppBillingService.setOwned(PACKAGE, REMOVE_ADS, "inapp", true);
        MainMenuActivity activity = start();
        assertTrue(AppSettings.getInstance(app).getBoolean(REMOVE_ADS, false));
        assertEquals(View.GONE, activity.findViewById(R.id.imgIcAdMainActivity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgIcRemoveAdsMainActivity).getVisibility());
        check(activity, true);
        assertEquals("status_premium", statuses.get(0));
    }

    @Test
    public void aPurchaseThatGoesThroughRestartsIntoTheSettingsWithoutAds() {
        MainMenuActivity activity = start();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        InAppBillingService.setPurchasesAllowed(true);
        activity.findViewById(R.id.imgIcRemoveAdsMainActivity).performClick();
        idle();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the old task and opens MainActivity in a new one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(AppSettings.getInstance(app).getBoolean(REMOVE_ADS, false));

        AdView banner = new AdView(activity, null);
        banner.setVisibility(View.GONE);
        // Null callbacks are passed; with REMOVE_ADS set, neither call shows anything, so the
        // banner stays GONE and no AdActivity starts.
        AdManager.getInstance(app).showBanner(banner, "", null);
        AdManager.getInstance(app).showInterstitial("", "ad_home", null);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theResultMessageCarriesTheResponseDescription() {
        // A null or blank message gives code:description; a real message gets the description
        // appended in brackets, as code 7 shows.
        assertEquals("1:User canceled", new BillingResult(1, null).getMessage());
        assertEquals("1:User canceled", new BillingResult(1, " ").getMessage());
        assertEquals("Unable to buy item (response: 7:Item already owned)", new BillingResult(7, "Unable to buy item").getMessage());
        assertEquals("-1:Unknown", new BillingResult(-1, null).getMessage());
        // Code 0 counts as success and 6 as failure.
        assertTrue(new BillingResult(0, null).isSuccess());
        assertTrue(new BillingResult(6, null).isFailure());
    }

    @Test
    public void onlyOneAsynchronousOperationRunsAtATime() throws Exception {
        // The first query stays under way until idle() runs it, so the second call throws
        // AsyncInProgressException and adds no message.
        BillingHelper helper = new BillingHelper(app, "");
        BillingHelper.QueryInventoryListener listener = new BillingHelper.QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                statuses.add(result.getMessage());
            }
        };
        helper.queryInventoryAsync(listener);
        try {
            helper.queryInventoryAsync(listener);
            fail("a second query ran while the first was under way");
        } catch (BillingHelper.AsyncInProgressException expected) {
        }
        idle();
        helper.queryInventoryAsync(listener);
        idle();
        // Only the first and third queries report, one message each.
        assertEquals(2, statuses.size());
    }
}
