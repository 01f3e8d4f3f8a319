/*
 * Checks and buys the "florawalllpaper_remove_ads" in-app product through BillingHelper and
 * reports the outcome to a StatusListener as status strings. startSetup must be called first. Its
 * setup callback queries the inventory, and the inventory listener stores ownership in AppSettings
 * under the same key the ad code reads. If the item is not owned and autoPurchase is false, that
 * listener starts the purchase flow. The purchase listener then sets the flag and reports
 * "status_new_premium", or reports "status_error" or "status_exception".
 */
package evdafen.flowers.analogclock.live.wallpapers.billing;

import android.content.Context;
import android.util.Log;

import evdafen.flowers.analogclock.live.wallpapers.MainMenuActivity;
import evdafen.flowers.analogclock.live.wallpapers.settings.AppSettings;

public class InAppBilling {
    private StatusListener statusListener;
    private Context context;
    BillingHelper billingClient;
    boolean isPremium = false;
    private boolean autoPurchase = false;

    public InAppBilling(Context c, boolean autoPurchase, StatusListener sl) {
        context = c;
        statusListener = sl;
        this.autoPurchase = autoPurchase;
    }

    BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d("InApp", "Query inventory finished.");
            // Inventory results that arrive before startSetup has created the helper are dropped.
            if (billingClient == null) {
                return;
            }

            // On a failed query the stored setting is left unchanged and the listener hears
            // nothing.
            if (result.isFailure()) {
                return;
            }

            Log.d("InApp", "Query inventory was successful.");
            Purchase premiumPurchase = inventory.getPurchase("florawalllpaper_remove_ads");
            isPremium = (premiumPurchase != null);
            // Writing false here also clears an earlier stored true when the item is no longer in
            // the inventory.
            AppSettings.getInstance(context).setBoolean("florawalllpaper_remove_ads",isPremium);
            Log.d("InApp", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

            if (!isPremium) {
                // The flow is launched only when autoPurchase is false; in either case an unowned
                // item sends no status to the listener.
                if (!autoPurchase)
                    launchPurchase();

                Log.d("InApp", "Initial inventory query finished; enabling main UI.");
            } else {
                statusListener.onStatusChanged("status_premium");
            }

        }
    };

    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Log.d("InApp", "Purchase finished: " + result + ", purchase: " + purchase);

            if (billingClient == null) {
                statusListener.onStatusChanged("status_exception");return;
            }

            if (result.isFailure()) {
                Log.d("InApp", "Error purchasing");
                statusListener.onStatusChanged("status_error");return;
            }
            Log.d("InApp", "Purchase successful.");

            // A successful purchase of any other product id is reported as "status_error".
            if (purchase.getSku().equals("florawalllpaper_remove_ads")) {
                // bought the premium upgrade!
                AppSettings.getInstance(context).setBoolean("florawalllpaper_remove_ads", true);
                Log.d("InApp", "Purchase is premium upgrade. Congratulating user.");
                isPremium = true;
                statusListener.onStatusChanged("status_new_premium");
            }else
                statusListener.onStatusChanged("status_error");
        }


    };
    private void launchPurchase(){
        Log.d("InApp", "Launching purchase flow for remove ads.");
        try{
            // The context must be a MainMenuActivity or the cast throws ClassCastException; 10006
            // is the request code passed with the flow.
            billingClient.launchPurchaseFlow((MainMenuActivity)context,  "florawalllpaper_remove_ads", 10006,
                    purchaseListener);
        }
        catch (BillingHelper.AsyncInProgressException ex){
            Log.d("InApp", "Error launching purchase flow. Another async operation in progress.");
            statusListener.onStatusChanged("status_exception");
        }
    }
    public void startSetup() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingClient = new BillingHelper(context, base64EncodedPublicKey);
        billingClient.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {

                // A failed setup is only logged; no status reaches the listener and no inventory
                // query runs.
                if (!result.isSuccess()) {

                    Log.d("InApp", "In-app Billing setup failed: " + result);
                } else {

                    Log.d("InApp", "In-app Billing is set up OK");
                    Log.d("InApp", "Setup successful. Querying inventory.");
                    try {
                        billingClient.queryInventoryAsync(inventoryListener);
                    } catch (BillingHelper.AsyncInProgressException ex) {
                        // another async operation is running; the query is skipped
                    }

                }
            }
        });
    }
}
