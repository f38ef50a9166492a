package billing;

/**
 * Outcome of one purchase.
 */
public interface PurchaseListener {
    /** The order is paid and delivered. */
    void onSuccess(String orderId, String sku);

    /** The purchase did not go through; errCode is a billing response code or -1. */
    void onFailure(int errCode, String errMsg);
}
