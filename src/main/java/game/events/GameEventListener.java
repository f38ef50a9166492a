/*
 * Declares the callbacks a listener implements: an active check, a finish signal, and handlers for
 * requests, messages with a purchase listener, selections, value changes, error and result
 * callbacks, and billing updates.
 */
package game.events;

import app.functional.StringMatcher;
import app.functional.ValueAction;
import app.model3.VoidCallback;

import billing.BillingLogger;
import billing.PurchaseListener;

import sku.ClientSetup;

public interface GameEventListener {
    boolean isActive();
    void onRequest(StringMatcher Request);
    void onMessage(String res,PurchaseListener responseObject,String req);
    void onSelect(int value);
    void onFinish();
    void onValueChanged(ValueAction<Integer> ValueAction);
    void onError(VoidCallback ErrorCallback);
    void onResult(VoidCallback resultCallback);
    void onUpdate(BillingLogger billingLogger, ClientSetup clientSetup);

}
