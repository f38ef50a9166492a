/*
 * Holds one purchase's identifiers and reports to a BillingManager2 once a Boolean result arrives:
 * true calls redeliverOrder with this object, false calls failConfirm with the sku and error
 * fields.
 */
package app.billing;

import app.functional.ValueAction;
import logging.Log;

public class PurchaseCallback implements ValueAction<Boolean>{

    public final BillingManager2 listener;
    public final String productId;
    public final String purchaseToken;
    public final String sku;
    public final boolean consumable;

    /**
     * errorCode and errorMessage keep their defaults unless set before a false result is passed to
     * call.
     */
    public int errorCode = 0;
    public String errorMessage = "Unset";

    public PurchaseCallback(BillingManager2 listener, String productId, String purchaseToken, String sku, boolean consumable) {
        this.listener = listener;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.consumable = consumable;
    }

    @Override
    public void call(Boolean todou) {
        if (todou) {
            listener.redeliverOrder(this);
        } else {
            Log.info(this, "购买流程失败");
            listener.failConfirm(sku,errorCode,errorMessage);
        }
    }
}
