// Play Billing stand-in: listener for the billing connection (BillingClientStateListener).
package unnamed;

public interface j5 {
    /** The connection is set up; the result tells whether it worked. */
    void a(com.android.billingclient.api.a billingResult);

    /** The connection was lost. */
    void b();
}
