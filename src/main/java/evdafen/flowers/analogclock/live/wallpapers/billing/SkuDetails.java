package evdafen.flowers.analogclock.live.wallpapers.billing;

/** What the store tells of an item on sale. */
public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
