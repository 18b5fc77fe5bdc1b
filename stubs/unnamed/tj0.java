// Play Billing stand-in: which purchases to list (QueryPurchasesParams): a product type,
// "inapp" or "subs".
package unnamed;

public final class tj0 {

    final String productType;

    private tj0(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public tj0 a() {
            return new tj0(productType);
        }
    }
}
