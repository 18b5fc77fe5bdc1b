// Play Billing stand-in: which product details to fetch (QueryProductDetailsParams): a list of
// product ids, each with its type.
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the products whose details to fetch; the builders accept anything.
 */
public final class sj0 {

    final List<b> products;

    private sj0(List<b> products) {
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

        public sj0 a() {
            return new sj0(products);
        }
    }

    /** One product to fetch. */
    public static final class b {
        final String productId;
        final String productType;

        private b(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /**
             * A null id or type passes here, whereas Play Billing's build() throws
             * IllegalArgumentException.
             */
            public b a() {
                return new b(productId, productType);
            }
        }
    }
}
