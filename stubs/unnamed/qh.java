// Play Billing stand-in: what to consume (ConsumeParams): a purchase token.
package unnamed;

/**
 * Holds the purchase token to consume; unlike Play Billing, a null token is not rejected.
 */
public final class qh {

    final String purchaseToken;

    private qh(String purchaseToken) {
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

        public qh a() {
            return new qh(purchaseToken);
        }
    }
}
