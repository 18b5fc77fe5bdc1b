// Play Billing stand-in: what a purchase flow buys (BillingFlowParams): products, each with the
// offer token of the offer chosen.
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the products a purchase flow buys; build() checks nothing, where Play Billing throws when
 * no product details are given.
 */
public final class k5 {

    final List<b> products;

    private k5(List<b> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private final List<b> products = new ArrayList<>();

        public Builder b(List<b> products) {
            this.products.addAll(products);
            return this;
        }

        public k5 a() {
            return new k5(products);
        }
    }

    /** One product of the flow. */
    public static final class b {
        final xi0 productDetails;
        final String offerToken;

        private b(xi0 productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private xi0 productDetails;
            private String offerToken;

            public Builder c(xi0 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /**
             * Missing product details or subscription offer token pass here; Play Billing throws.
             */
            public b a() {
                return new b(productDetails, offerToken);
            }
        }
    }
}
