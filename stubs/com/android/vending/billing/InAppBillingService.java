// Stand-in for the store's in-app billing service, which these machines lack. It answers as the
// store does for a user who has bought nothing: nothing is owned and every purchase is declined.
// Only a test's own call to setOwned or setPurchasesAllowed may change that.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> owned = new HashSet<>();
    private static boolean purchasesAllowed;

    private InAppBillingService() {
    }

    public static int isBillingSupported(String packageName, String itemType) {
        return RESULT_OK;
    }

    /** The items of this type that the package's user owns. */
    public static synchronized List<String> getPurchases(String packageName, String itemType) {
        List<String> skus = new ArrayList<>();
        String prefix = packageName + "/" + itemType + "/";
        for (String key : owned) {
            if (key.startsWith(prefix))
                skus.add(key.substring(prefix.length()));
        }
        return skus;
    }

    /** Buys the item: declined, as by a user who cancels, unless purchases are allowed. */
    public static synchronized int purchase(String packageName, String sku, String itemType) {
        String key = packageName + "/" + itemType + "/" + sku;
        if (owned.contains(key))
            return RESULT_ITEM_ALREADY_OWNED;
        if (!purchasesAllowed)
            return RESULT_USER_CANCELED;
        owned.add(key);
        return RESULT_OK;
    }

    /** For tests only. */
    public static synchronized void setOwned(String packageName, String sku, String itemType, boolean isOwned) {
        if (isOwned)
            owned.add(packageName + "/" + itemType + "/" + sku);
        else
            owned.remove(packageName + "/" + itemType + "/" + sku);
    }

    /** For tests only. */
    public static synchronized void setPurchasesAllowed(boolean allowed) {
        purchasesAllowed = allowed;
    }
}
