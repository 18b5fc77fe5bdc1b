// Play Billing stand-in: listener for purchases made in a purchase flow (PurchasesUpdatedListener).
package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface jj0 {
    void a(com.android.billingclient.api.a billingResult, List<Purchase> purchases);
}
