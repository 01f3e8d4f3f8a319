package evdafen.flowers.analogclock.live.wallpapers.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

/**
 * Talks to the store's in-app billing service for InAppBilling. Each operation runs after its
 * caller returns and reports to its listener on the main thread, and only one inventory query or
 * purchase may be under way at a time. A purchase brings its outcome back to its listener itself,
 * since the activity that starts it forwards no activity result.
 */
public class BillingHelper {

    static final String ITEM_TYPE_INAPP = "inapp";

    private static final String[] RESPONSE_DESCRIPTIONS = {
            "OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable",
            "Developer error", "Error", "Item already owned", "Item not owned"};

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The asynchronous operation under way, or null. */
    private String asyncOperation;

    /** The store's stand-in signs no purchase, so the public key has nothing to verify here. */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /** Thrown when an asynchronous operation is asked for while another is under way. */
    public static class AsyncInProgressException extends Exception {
        AsyncInProgressException(String message) {
            super(message);
        }
    }

    /** A response code with its description, such as "1:User canceled". */
    public static String getResponseDescription(int code) {
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length)
            return code + ":" + RESPONSE_DESCRIPTIONS[code];
        return code + ":Unknown";
    }

    public void startSetup(final SetupListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int response = InAppBillingService.isBillingSupported(context.getPackageName(), ITEM_TYPE_INAPP);
                listener.onSetupFinished(new BillingResult(response, null));
            }
        });
    }

    /** Asks the store which items the user owns. */
    public void queryInventoryAsync(final QueryInventoryListener listener) throws AsyncInProgressException {
        flagStartAsync("refresh inventory");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                for (String sku : InAppBillingService.getPurchases(context.getPackageName(), ITEM_TYPE_INAPP))
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, sku));
                asyncOperation = null;
                listener.onQueryInventoryFinished(new BillingResult(InAppBillingService.RESULT_OK, null), inventory);
            }
        });
    }

    /** Buys the item; the listener gets the purchase, or null with a failed result. */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final PurchaseListener listener)
            throws AsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        final String packageName = activity.getPackageName();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int response = InAppBillingService.purchase(packageName, sku, ITEM_TYPE_INAPP);
                asyncOperation = null;
                if (response == InAppBillingService.RESULT_OK)
                    listener.onPurchaseFinished(new BillingResult(response, null), new Purchase(ITEM_TYPE_INAPP, sku));
                else
                    listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
            }
        });
    }

    private void flagStartAsync(String operation) throws AsyncInProgressException {
        if (asyncOperation != null)
            throw new AsyncInProgressException("Can't start " + operation + ": " + asyncOperation + " is in progress.");
        asyncOperation = operation;
    }
}
