/*
 * Stand-in for the app store's in-app billing: the SKUs owned when IabHelper was queried.
 */
package rs.deme.jokrummycards.light.utils;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    private final Set<String> _ownedSkus;

    Inventory(Set<String> ownedSkus) {
        _ownedSkus = new HashSet<>(ownedSkus);
    }

    public boolean hasPurchase(String sku) {
        return _ownedSkus.contains(sku);
    }
}
