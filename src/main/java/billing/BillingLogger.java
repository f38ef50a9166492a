/*
 * Wraps a BillingManager2 set up for Google consumption confirmation and forwards each game-facing
 * call to it, adding a tagged order-log line for purchases. Listeners and the network check are
 * plain setters that may stay null, and log() and isNetworkAvailable() both allow for that. The
 * inner OrderChecker uses the same manager, so its result listener is registered on the manager
 * that purchase() drives.
 */
package billing;

import android.app.Activity;

import app.billing.BillingManager2;
import app.confirm.ConfirmType;
import app.functional.PairAction;
import app.functional.StringMatcher;
import app.functional.ValueAction;
import app.functional.ValueSupplier;
import app.model3.VoidCallback;

import com.android.billingclient.api.BillingClient;

import sku.ClientSetup;

/**
 * The game's billing facade over Google Play Billing (app/billing): purchases, the order log,
 * delivery of paid orders and the check for orders left unfinished. Without a Play Store the
 * client never gets ready, so every purchase answers unpaid.
 */
public class BillingLogger {
    private final ValueSupplier<String> userIdSupplier;
    private final String appVersionTag;
    private final BillingManager2 manager;
    private final OrderChecker orderChecker = new OrderChecker();
    private ValueAction<String> orderLogListener;
    /**
     * Empty until setChannelName is called, so early log lines carry an empty channel tag.
     */
    private String channelName = "";
    private PairAction<String, String> paySuccessListener;
    private ValueSupplier<Boolean> networkChecker;

    private BillingLogger(ValueSupplier<String> userIdSupplier, String appVersionTag, Activity activity, String[] skuIds) {
        this.userIdSupplier = userIdSupplier;
        this.appVersionTag = appVersionTag;
        // Paid orders are verified by consuming them with Google.
        this.manager = new BillingManager2(activity, ConfirmType.GoogleConfirm);
        // The SKU list reaches the manager only here, so this class offers no way to change the
        // products later.
        manager.onUpdate(this, new ClientSetup(skuIds));
    }

    /**
     * @param userIdSupplier asked for the player's id when an order log line is written
     * @param skuIds the products on sale
     */
    public static BillingLogger create(ValueSupplier<String> userIdSupplier, String appVersionTag, Activity activity, String[] skuIds) {
        return new BillingLogger(userIdSupplier, appVersionTag, activity, skuIds);
    }

    public void setOrderLogListener(ValueAction<String> orderLogListener) {
        this.orderLogListener = orderLogListener;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /** Told (orderId, sku) when a paid order is delivered. */
    public void setPaySuccessListener(PairAction<String, String> paySuccessListener) {
        this.paySuccessListener = paySuccessListener;
    }

    public void setNetworkChecker(ValueSupplier<Boolean> networkChecker) {
        this.networkChecker = networkChecker;
    }

    /** Delivers paid orders found outside a purchase flow (restock); answers whether it did. */
    public void setPurchaseHandler(StringMatcher purchaseHandler) {
        manager.onRequest(purchaseHandler);
    }

    public OrderChecker getOrderChecker() {
        return orderChecker;
    }

    /**
     * Buys one product. When billing is not ready the listener is told at once and the result
     * listener gets 1 (connection lost).
     */
    public void purchase(String sku, PurchaseListener listener, String from) {
        // When billing is not ready, no order is started. The listener hears SERVICE_UNAVAILABLE,
        // and the manager is given result 1.
        if (!isReady()) {
            log("purchase [" + sku + "] from [" + from + "]: billing not ready");
            listener.onFailure(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, "BILLING_NOT_READY");
            manager.onSelect(1);
            return;
        }
        log("purchase [" + sku + "] from [" + from + "]");
        manager.onMessage(sku, listener, from);
    }

    /** Connected, SKUs set up and their details synced; a pending stage is retried otherwise. */
    public boolean isReady() {
        return manager.isActive();
    }

    /** One line of the order log, tagged with channel, version and player. */
    public void log(String msg) {
        if (orderLogListener != null) {
            // With channel "gp", version "1.0" and player "42", the line reads [gp][1.0][42]
            // purchase [coins] from [shop]. The player id is fetched on every call, and nothing is
            // built when no listener is set.
            orderLogListener.call("[" + channelName + "][" + appVersionTag + "][" + userIdSupplier.call() + "] " + msg);
        }
    }

    public boolean isNetworkAvailable() {
        // With no checker set, the network counts as available. A checker that returns null counts
        // as unavailable, because only Boolean.TRUE passes.
        return networkChecker == null || Boolean.TRUE.equals(networkChecker.call());
    }

    public PairAction<String, String> getDeliverAction() {
        // Hands back whatever was passed to setPaySuccessListener, or null if nothing was.
        return paySuccessListener;
    }

    /**
     * Looks for paid orders that were never finished (an app closed mid-purchase) and delivers
     * them.
     */
    public class OrderChecker {
        private VoidCallback beginCallback;
        private VoidCallback endCallback;

        public void setBeginCallback(VoidCallback beginCallback) {
            this.beginCallback = beginCallback;
        }

        public void setEndCallback(VoidCallback endCallback) {
            this.endCallback = endCallback;
        }

        /** Gets the result of each purchase flow: 0 ok, 1 connection lost, 2 failed, 3 cancelled. */
        public void setResultListener(ValueAction<Integer> resultListener) {
            manager.onValueChanged(resultListener);
        }

        public void checkOrders() {
            // Both callbacks run on the calling thread around reconnect(). endCallback therefore
            // fires as soon as reconnect() returns, whatever work that call left pending.
            if (beginCallback != null) {
                beginCallback.invoke();
            }
            manager.reconnect();
            if (endCallback != null) {
                endCallback.invoke();
            }
        }
    }
}
