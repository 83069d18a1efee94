/*
 * Stand-in for the app store's in-app billing: a purchase of one SKU, see IabHelper.
 */
package rs.deme.jokrummycards.light.utils;

public class Purchase {
    private final String _sku;

    Purchase(String sku) {
        _sku = sku;
    }

    public String getSku() {
        return _sku;
    }
}
