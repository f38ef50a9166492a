/*
 * Billing listener for one purchase. On success it hides the purchase tip, passes the order id and
 * SKU to the caller's callback, then logs them. On failure it logs the code and message and hides
 * the tip without calling the callback.
 */
package platform;

import app.ui2.HintPopup;

import callback.BiCallback;

import app.log.DebugLog;

import billing.PurchaseListener;

import logging.Log;

class PurchaseCallback implements PurchaseListener {
    final PlatformBridge bridge;
    final BiCallback<String, String> callback;

    PurchaseCallback(PlatformBridge platformBridge, BiCallback<String, String> callback) {
        this.bridge = platformBridge;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String orderId, String sku) {
        // Hides the tip that PlatformBridge.purchase showed before calling billing.
        HintPopup.hideTip();
        this.callback.accept(orderId, sku);
        DebugLog.printError("IPurchaseResult", "onSuccess! orderId[", orderId, "] sku["
                , sku
                , "]");
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        Log.delegate.error("BuyEvent", "buy errCode " + errCode, "errMsg: " + errMsg);
        HintPopup.hideTip();
    }
}
