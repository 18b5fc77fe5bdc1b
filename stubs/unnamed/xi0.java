// Play Billing stand-in: the details of one product (ProductDetails), as the app reads them:
// the product id, a formatted price (getPriceInfo()/getPricingDetails() for a one-time product,
// offer details with pricing phases for a subscription), and a string form that carries the
// productDetailsToken.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class xi0 {

    final String productId;
    final String productType;
    private final String productDetailsToken = UUID.randomUUID().toString();
    private final c price;
    private final List<Offer> offers;

    xi0(String productId, String productType, String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.price = new c(formattedPrice);
        this.offers = "subs".equals(productType)
                ? Collections.singletonList(new Offer(UUID.randomUUID().toString(), price)) : null;
    }

    public String b() {
        return productId;
    }

    public String getProductId() {
        return productId;
    }

    /** The offers of a subscription; null for a one-time product. */
    public List<Offer> d() {
        return offers;
    }

    /** The price of a one-time product; null for a subscription. */
    public c getPriceInfo() {
        return offers == null ? price : null;
    }

    public c getPricingDetails() {
        return getPriceInfo();
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType
                + "', productDetailsToken='" + productDetailsToken + "', price='"
                + price.formattedPrice + "'}";
    }

    /** A price (PricingPhase): a() and getFormattedPrice() give it formatted. */
    public static final class c {
        final String formattedPrice;

        c(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    /** A subscription offer: a() its offer token, b() its pricing phases. */
    public static final class Offer {
        final String offerToken;
        private final Phases phases;

        Offer(String offerToken, c price) {
            this.offerToken = offerToken;
            this.phases = new Phases(price);
        }

        public String a() {
            return offerToken;
        }

        public Phases b() {
            return phases;
        }
    }

    /** The pricing phases of an offer; a() lists them. */
    public static final class Phases {
        private final List<c> list = new ArrayList<>();

        Phases(c price) {
            list.add(price);
        }

        public List<c> a() {
            return list;
        }
    }
}
