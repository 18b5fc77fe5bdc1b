// Play Billing stand-in: listener for a product details query (ProductDetailsResponseListener).
package unnamed;

import java.util.List;

public interface yi0 {
    void a(com.android.billingclient.api.a billingResult, List<xi0> productDetails);
}
