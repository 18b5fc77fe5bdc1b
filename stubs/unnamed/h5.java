// Play Billing stand-in (Play Billing is not served here): the billing client (BillingClient).
// It connects, gives details for any product id asked (the price set by setPrice, else nothing
// to pay), and answers unpaid: it holds no purchases and every purchase flow ends cancelled.
// Only a test's own call makes it answer paid: setFlowResult(0) makes the next flows end in a
// purchase handed to the PurchasesUpdatedListener, own() stores a purchase made earlier.
// Before it is connected every call answers SERVICE_DISCONNECTED (-1). Acknowledging marks a
// held purchase, consuming removes it. It checks nothing else and grants nothing by itself.
// Callbacks arrive on the main thread, after the call returns.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class h5 {

    private static final int SERVICE_DISCONNECTED = -1;
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    private static final Map<String, String> prices = new HashMap<>();
    private static final List<Held> held = new ArrayList<>();
    private static int flowResult = USER_CANCELED;

    /** Sets the formatted price the store gives for a product. */
    public static synchronized void setPrice(String productId, String formattedPrice) {
        prices.put(productId, formattedPrice);
    }

    /** Sets how purchase flows end: 0 pays, 1 (the default) is cancelled, others are errors. */
    public static synchronized void setFlowResult(int responseCode) {
        flowResult = responseCode;
    }

    /** Stores a purchase of the product as made earlier and returns it. */
    public static synchronized Purchase own(String productId, String productType) {
        return hold(productId, productType);
    }

    /** Back to no prices, no purchases and cancelled flows. */
    public static synchronized void reset() {
        prices.clear();
        held.clear();
        flowResult = USER_CANCELED;
    }

    private static Purchase hold(String productId, String productType) {
        Purchase purchase = new Purchase(Collections.singletonList(productId), UUID.randomUUID().toString(),
                System.currentTimeMillis(), 1);
        held.add(new Held(purchase, productType));
        return purchase;
    }

    private static synchronized Held find(String purchaseToken) {
        for (Held h : held) {
            if (h.purchase.e().equals(purchaseToken)) return h;
        }
        return null;
    }

    private static synchronized List<Purchase> heldOfType(String productType) {
        List<Purchase> list = new ArrayList<>();
        for (Held h : held) {
            if (h.productType.equals(productType)) list.add(h.purchase);
        }
        return list;
    }

    private static final class Held {
        final Purchase purchase;
        final String productType;

        Held(Purchase purchase, String productType) {
            this.purchase = purchase;
            this.productType = productType;
        }
    }

    public interface AcknowledgeListener {
        void a(a billingResult);
    }

    public interface PurchasesListener {
        void a(a billingResult, List<Purchase> purchases);
    }

    public static Builder f(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private jj0 listener;

        /** Pending purchases are allowed; the stand-in makes none. */
        public Builder b() {
            return this;
        }

        public Builder d(jj0 listener) {
            this.listener = listener;
            return this;
        }

        public h5 a() {
            return new h5(listener);
        }
    }

    private final jj0 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private h5(jj0 listener) {
        this.listener = listener;
    }

    private static a result(int code) {
        return new a(code, "");
    }

    /** startConnection */
    public void j(j5 stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.a(result(OK));
        });
    }

    /** isReady */
    public boolean d() {
        return ready;
    }

    /** endConnection */
    public void c() {
        ready = false;
    }

    /** queryProductDetailsAsync */
    public void g(sj0 params, yi0 detailsListener) {
        if (!ready) {
            handler.post(() -> detailsListener.a(result(SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<xi0> details = new ArrayList<>();
        synchronized (h5.class) {
            for (sj0.b p : params.products) {
                String price = prices.get(p.productId);
                if (price == null) price = NumberFormat.getCurrencyInstance().format(0);
                details.add(new xi0(p.productId, p.productType, price));
            }
        }
        handler.post(() -> detailsListener.a(result(OK), details));
    }

    /** queryPurchasesAsync */
    public void h(tj0 params, PurchasesListener purchasesListener) {
        i(params.productType, purchasesListener);
    }

    /** queryPurchasesAsync by product type */
    public void i(String productType, PurchasesListener purchasesListener) {
        if (!ready) {
            handler.post(() -> purchasesListener.a(result(SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<Purchase> list = heldOfType(productType);
        handler.post(() -> purchasesListener.a(result(OK), list));
    }

    /** launchBillingFlow: the flow ends as setFlowResult says. */
    public a e(Activity activity, k5 params) {
        if (!ready) return result(SERVICE_DISCONNECTED);
        xi0 product = params.products.get(0).productDetails;
        final int code;
        final Purchase purchase;
        synchronized (h5.class) {
            code = flowResult;
            purchase = code == OK ? hold(product.productId, product.productType) : null;
        }
        handler.post(() -> listener.a(result(code), purchase == null ? null : Collections.singletonList(purchase)));
        return result(OK);
    }

    /** acknowledgePurchase */
    public void a(h0 params, AcknowledgeListener ackListener) {
        if (!ready) {
            handler.post(() -> ackListener.a(result(SERVICE_DISCONNECTED)));
            return;
        }
        Held h = find(params.purchaseToken);
        if (h != null) h.purchase.setAcknowledged(true);
        handler.post(() -> ackListener.a(result(h != null ? OK : ITEM_NOT_OWNED)));
    }

    /** consumeAsync */
    public void b(qh params, rh consumeListener) {
        if (!ready) {
            handler.post(() -> consumeListener.a(result(SERVICE_DISCONNECTED), params.purchaseToken));
            return;
        }
        Held h = find(params.purchaseToken);
        if (h != null) {
            synchronized (h5.class) {
                held.remove(h);
            }
        }
        handler.post(() -> consumeListener.a(result(h != null ? OK : ITEM_NOT_OWNED), params.purchaseToken));
    }
}
