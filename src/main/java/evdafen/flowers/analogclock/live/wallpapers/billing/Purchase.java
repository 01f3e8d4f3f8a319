/*
 * Holds the item type and SKU that BillingHelper gives for each item the store reports as owned or
 * just bought.
 */
package evdafen.flowers.analogclock.live.wallpapers.billing;

/** An item that the store says the user owns. */
public class Purchase {

    private final String itemType;
    private final String sku;

    Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String toString() {
        return "Purchase(type:" + itemType + "):" + sku;
    }
}
