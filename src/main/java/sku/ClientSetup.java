/*
 * Holds a fixed array of SKU ids and reports the load result synchronously to an optional
 * listener. Nothing is fetched, so load can be called any number of times and each call reports
 * again.
 */
package sku;

import app.functional.ValueAction;

/**
 * The SKU catalogue of the billing module: the product ids the store is asked about.
 */
public class ClientSetup {
    private final String[] skuIds;
    private ValueAction<Boolean> loadListener;

    public ClientSetup(String[] skuIds) {
        this.skuIds = skuIds;
    }

    /** Loading ends within load(), so none is ever in flight. */
    public boolean isLoading() {
        return false;
    }

    /**
     * The ids are known from the start, so loading ends at once; the listener is told whether
     * there is anything to sell.
     */
    public void load() {
        // A null or empty array reports false; one id or more reports true.
        boolean ok = skuIds != null && skuIds.length > 0;
        if (loadListener != null) {
            loadListener.call(ok);
        }
    }

    public void setLoadListener(ValueAction<Boolean> loadListener) {
        this.loadListener = loadListener;
    }

    public String[] getSkuIds() {
        return skuIds;
    }
}
