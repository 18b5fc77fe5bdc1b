// Play Billing stand-in: listener for consuming a purchase (ConsumeResponseListener); it gets the
// result and the consumed purchase token.
package unnamed;

public interface rh {
    void a(com.android.billingclient.api.a billingResult, String purchaseToken);
}
