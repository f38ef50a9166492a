/*
 * The SKU, listener and source are fixed at construction; only state changes, through setState or
 * directly from within the package. state starts at 0, before any of the listed stages, and
 * setState accepts any value.
 */
package payment;

import billing.PurchaseListener;

/**
 * The one purchase in flight: its SKU, who waits for it and where it was started.
 */
public class PendingPurchase {
    public final String sku;
    public final PurchaseListener listener;
    public final String source;
    /** 1 billing flow launched, 2 paid, 4 delivered. */
    int state;

    public PendingPurchase(String sku, PurchaseListener listener, String source) {
        this.sku = sku;
        this.listener = listener;
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }
}
