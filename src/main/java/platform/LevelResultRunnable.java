/*
 * Runs on the render thread, hides the hint popup and adds a purchase dialog to the top view. It
 * shows the connection-lost message when the result equals 1 and the purchase-failed message
 * otherwise.
 */
package platform;

import app.ui.popup.ViewStack;

import app.ui2.HintPopup;
import app.ui2.PurchaseDialog;

class LevelResultRunnable implements Runnable {
    final PlatformBridge bridge;
    final Integer result;

    LevelResultRunnable(PlatformBridge platformBridge, Integer i) {
        this.bridge = platformBridge;
        this.result = i;
    }

    @Override
    public void run() {
        HintPopup.hideTip();
        PurchaseDialog purchaseDialog = new PurchaseDialog();
        // result is a boxed Integer and is unboxed for this comparison, so a null result would
        // throw.
        if (result != 1) {
            purchaseDialog.showPurchaseFailed();
        } else {
            purchaseDialog.showConnectionLost();
        }
        ViewStack.top().addActor(purchaseDialog);
        purchaseDialog.show();
    }
}
