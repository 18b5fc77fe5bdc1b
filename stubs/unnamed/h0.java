// Play Billing stand-in: what to acknowledge (AcknowledgePurchaseParams): a purchase token.
package unnamed;

/**
 * Holds the purchase token to acknowledge; unlike Play Billing, a null token is not rejected.
 */
public final class h0 {

    final String purchaseToken;

    private h0(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public h0 a() {
            return new h0(purchaseToken);
        }
    }
}
