// Stand-in for the store's billing service (no store here): see README, "Stand-ins".
// Every purchase answers unpaid and nothing is restored, unless a test's own call to markPaid says otherwise.
package billing;

import java.util.LinkedHashSet;
import java.util.Set;

public class BillingService {
    private final Set<String> paid = new LinkedHashSet<>();

    /** For tests only: the next purchase of this product goes through, and restore finds it. */
    public void markPaid(String productId) {
        paid.add(productId);
    }

    /** @return whether the product was paid for */
    public boolean purchase(String productId) {
        return paid.contains(productId);
    }

    /** @return the products bought earlier */
    public Set<String> restorePurchases() {
        return paid;
    }
}
