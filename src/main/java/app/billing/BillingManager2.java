/*
 * Runs in-app purchases through a BillingManager. onMessage launches a purchase for one cached
 * SkuDetails and records it as the single pendingPurchase. handlePurchases passes completed
 * purchases to verifyOrder, which delivers at once, consumes with Google first, or hands off to a
 * ConfirmListener, depending on confirmType. deliverOrder uses the prefs store as its record of
 * handled orders so a repeated update does not grant twice, and purchases that do not match the
 * pending sku go to the redeliver handler instead. Failures clear pendingPurchase through
 * failPurchase and report a mapped result through resultCallback.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import app.confirm.ConfirmListener;
import app.confirm.ConfirmType;
import app.functional.PairAction;
import app.functional.StringMatcher;
import app.functional.ValueAction;
import app.model3.VoidCallback;

import com.badlogic.gdx.backends.android.AndroidPreferences;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import sku.ClientSetup;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Gdx;

import game.events.GameEventListener;

import logging.Log;

import billing.BillingLogger;
import payment.PendingPurchase;
import billing.PurchaseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google内购SDK管理组件.
 */
public class BillingManager2 implements GameEventListener {
    /**
     * Created in the constructor with this object passed in; it launches flows, consumes purchases
     * and decides isActive through canPurchase.
     */
    public final BillingManager billingClient;
    /**
     * Fixed at construction; verifyOrder branches on it for every completed purchase.
     */
    public final ConfirmType confirmType;
    /**
     * Filled by cacheSkuDetails and keyed by sku, with later entries replacing earlier ones;
     * onMessage can only launch a purchase for a sku present here.
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    /**
     * Set by onRequest; while it is null, runRedeliver neither grants nor consumes purchases that
     * are outside the current flow.
     */
    StringMatcher redeliverHandler;
    /**
     * Used only for URLConfirm; if it is null under that type, verifyOrder falls into the
     * misconfiguration branch.
     */
    private ConfirmListener confirmHandler;
    /**
     * Null until onUpdate runs, yet the purchase paths call it without a null check, so onUpdate
     * must come first.
     */
    private BillingLogger logger;
    /** 待购买的消息. */
    PendingPurchase pendingPurchase;
    /** 补货记录表 */
    Preferences prefs;
    /**
     * Receives the value passed to onSelect: either a fixed value or the output of
     * mapResponseCode.
     */
    ValueAction<Integer> resultCallback;
    VoidCallback readyCallback;
    VoidCallback retryCallback;

    public BillingManager2(Activity activity, ConfirmType confirmType) {
        billingClient = new BillingManager(activity, this);
        this.confirmType = confirmType;
        // Order keys are stored here as booleans once granted; contains() on a key is the check
        // that prevents a second grant, and the entries persist across sessions.
        this.prefs = new AndroidPreferences(activity.getSharedPreferences("IPYSEND", Context.MODE_PRIVATE));
    }

    // Google Billing .....................................................................................

    /** 验证订单真实性. */
    private void verifyOrder(String token, String orderId, String sku) {
        logger.log("orderId[" + orderId + "] 验证订单有效性..");
        d("获取订单sku[", sku, "]更新:token[", token, "], orderId[", orderId, "] 验证订单有效性..");
        ConfirmType type = confirmType;
        // NoneConfirm delivers at once and starts the consume without waiting for its outcome.
        if (type == ConfirmType.NoneConfirm) {
            d("没有配置验证类型,默认有效..");
            deliverOrder(orderId, sku, token);
            consumePurchase(token, null);
        } else if (type == ConfirmType.GoogleConfirm) {
            d("向Google确认完成来进行验证..");
            // GoogleConfirm delivers nothing here; the PurchaseCallback is handed the consume
            // outcome.
            consumePurchase(token, new PurchaseCallback(this, token, orderId, sku, false));
        } else if (type == ConfirmType.URLConfirm && confirmHandler != null) {
            // Only an open flow supplies its source; every other purchase reports the fixed
            // string.
            String from = pendingPurchase != null ? pendingPurchase.source : "delive";
            d("自定义服务端验证处理..from[", from, "]");
            confirmHandler.onConfirm(logger, this, token, orderId, sku, new PurchaseCallback(this, token, orderId, sku, false), from);
        } else {
            e("没有正确配置验证方式 type[", type, "]");
            // With no usable confirm path, only the purchase the user is waiting for is failed;
            // other purchases are logged and left unconsumed.
            if (isPendingSku(sku)) {
                int errorCode = -1;
                failPurchase(errorCode, "No valid confirm!", "Error!No valid confirm!");
            }
        }
    }

    /** 处理出错的请求. */
    private void failPurchase(int code, String errMsg, String debugMsg) {
        // Needs a non-null pendingPurchase, and every caller checks for one first; clearing it
        // lets onMessage start another purchase.
        pendingPurchase.listener.onFailure(code, errMsg);
        pendingPurchase = null;
        // Example: code 1 reports 3 and code 7 reports 2.
        onSelect(mapResponseCode(code));
    }

    /** 尝试进行补货操作. */
    private void runRedeliver(String token, String sku, String orderId) {
        if (redeliverHandler != null) {
            d("补货回调 已配置,进行调用..");
            // The prefs check and the handler call run on the game thread via postRunnable, not on
            // the calling thread.
            Gdx.app.postRunnable(new Runnable() {
                public void run() {
                    // A key already recorded is consumed again without calling the handler.
                    if (prefs.contains(orderId)) {
                        Log.debug(this, "补货回调 已配置,进行调用..>已经处理过的订单,直接进行确认消费.");
                        consumePurchase(orderId, null);
                        return;
                    }
                    boolean result = (redeliverHandler.matches(token, sku));
                    // Only a true result records the key and consumes; on false the purchase stays
                    // unrecorded and unconsumed, so reaching here again calls the handler again.
                    if (result) {
                        prefs.putBoolean(orderId, true).flush();
                        consumePurchase(orderId, null);
                    }
                    logger.log("补货回调 回调结果[" + result + "]");
                    Log.debug(this, "补货回调 回调结果[" + result + "]");
                }
            });
        } else {
            d("补货回调 没有配置!!跳过处理");
        }
    }

    /** 向[Google]进行二次确认. */
    private void consumePurchase(String token, ValueAction<Boolean> callback) {
        logger.log("向 Google 进行消费确认 token[" + token + "]>>");
        d("向 Google 进行消费确认 token[", token, "]>>");
        ConsumeParams cParam = ConsumeParams.newBuilder()
                .setPurchaseToken(token).build();
        ConsumeResponseListener rListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // On success the callback, if any, gets true.
                if (billingClient.isSuccess(billingResult)) {
                    //成功确认商品
                    logger.log("向Google确认交易完成！");
                    Log.debug(this, "向Google确认交易完成！");
                    if (callback != null) {
                        callback.call(true);
                    }
                } else {
                    logger.log("向Google确认交易完成出错!" + BillingMessages.describeResult(billingResult));
                    Log.debug(this, "向Google确认交易完成出错!", BillingMessages.describeResult(billingResult));
                    int code = billingResult.getResponseCode();
                    // The switch only picks a log line; connection errors (-3, -1, 2), missing
                    // billing or item (3, 4) and every other code all end the same way, with the
                    // callback given false.
                    switch (code) {
                        case -3:
                        case -1:
                        case 2:
                            Log.debug(this, "Google连接失败,保留确认交易.");
                            break;
                        case 3:
                        case 4:
                            Log.debug(this, "订单或者物品不存在,移出等待确认列表");
                            break;
                        default:
                            Log.debug(this, "移出交易确认");
                            break;
                    }
                    if (callback != null) {
                        callback.call(false);
                    }
                }
            }
        };
        billingClient.consumePurchase(cParam, rListener);
    }

    /** 是否是活动的商品sku. */
    private boolean isPendingSku(String sku) {
        // Compares only the sku, so any purchase of the same sku is treated as the pending one.
        return pendingPurchase != null && pendingPurchase.sku.equals(sku);
    }

    /**
     * Collapses billing response codes into four results: 0 stays 0, user cancel 1 becomes 3, the
     * connection codes -3, -1 and 2 become 1, and all others, for example 8, become 2.
     */
    private int mapResponseCode(int code) {
        switch (code) {
            case -3:
            case -1:
            case 2:
                return 1;
            case 0:
                return 0;
            case 1:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * An update with no purchases while a flow is open fails that flow with -1, which is reported
     * as 2.
     */
    public void onEmptyPurchaseUpdate() {
        if (pendingPurchase != null) {
            // 出现PurchaseUpdate事务没有销毁的情况.
            int errorCode = -1;
            failPurchase(errorCode, "EmptyPurchaseUpdate", "PurchasesUpdate Faild! Purchases list isNull or Empty!");
        }
    }

    /**
     * Each purchase is handled on its own; only the one whose sku matches the pending purchase
     * changes pendingPurchase.
     */
    public void handlePurchases(List<Purchase> purchases) {
        d("订单确认 数量[", purchases.size(), "]");
        for (Purchase purchase : purchases) {
            String orderId = purchase.getOrderId();
            String sku = extractSku(purchase);
            logger.log("订单确认> sku[" + purchase.getSkus() + "] state[" + purchase.getPurchaseState() + "]");
            d("订单确认> sku[", purchase.getSkus(), "] state[", purchase.getPurchaseState(), "]");
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A purchased order with no sku is skipped without being verified or consumed.
                if (sku.length() < 1) {
                    d("订单[", orderId, "] 没有商品SKU!忽略处理.");
                    // 订单的商品为空.
                    continue;
                }
                if (isPendingSku(sku)) {
                    // The pending purchase moves from state 1, set at launch, to 2 before
                    // verification.
                    pendingPurchase.setState(2);
                }
                verifyOrder(purchase.getPurchaseToken(), orderId, sku);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // PENDING purchases are only logged; nothing is delivered, failed or consumed for
                // them in this call.
                d("订单[", purchase.getOrderId(), "]SKU[", purchase.getSkus(), "] 非支付完成状态! status[", purchase.getPurchaseState(), "] 等待完成..");
            } else {
                d("订单[", purchase.getOrderId(), "]SKU[", purchase.getSkus(), "] 未标识状态! status[", purchase.getPurchaseState(), "] 默认认为失败.");
                // Any other state fails the flow only when it is the pending sku.
                if (isPendingSku(sku)) {
                    failPurchase(-1, "UNSPECIFIED_STATE", "Failed! Unspecified state");
                } else {
                    // 不是当前购买流程,不进行处理.
                    d("并非当前购买流程,不进行其它处理.");
                }
            }
        }
    }

    public void onPurchaseError(BillingResult result) {
        // 只有当发起过购买后, PurchaseUpdate 还没有回调时.才表示需要处理
        // 否则这些调理认为不需要进行处理的.
        if (pendingPurchase != null) {
            // The listener gets the library's raw code and message, while the result callback gets
            // the mapped value.
            failPurchase(result.getResponseCode(), result.getDebugMessage(), "Failed! " + BillingMessages.englishMessage(result.getResponseCode()));
        }
    }

    /**
     * 提取商品标识，如果存在两个SKU也只会取第一个.
     */
    private String extractSku(Purchase purchase) {
        // A null purchase, a null list, an empty list and a null first element all give the empty
        // string, which handlePurchases skips.
        if (purchase == null || purchase.getSkus() == null) {
            return "";
        }
        if (purchase.getSkus().size() > 0) {
            String sku = purchase.getSkus().get(0);
            if (sku == null) {
                return "";
            } else {
                return sku;
            }
        } else {
            return "";
        }
    }

    /**
     * The third argument is the key checked and recorded in prefs and passed to consumePurchase.
     */
    void deliverOrder(final String token, final String sku, final String orderId) {
        logger.log("订单发货，是否已经发过货[" + prefs.contains(orderId) + "]");
        // Delivery happens at most once per key; a recorded key is only consumed again.
        if (!prefs.contains(orderId)) {
            // The deliver action from the client's logger runs for every new key, whether or not
            // it matches the pending purchase.
            PairAction<String, String> action = billingClient.logger.getDeliverAction();
            if (action != null) {
                action.accept(token, sku);
            }
            if (isPendingSku(sku)) {
                pendingPurchase.setState(4);
                // The listener is captured first because pendingPurchase is cleared below,
                // possibly before the posted runnable runs.
                final PurchaseListener listener = pendingPurchase.listener;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // 发放完成后执行回调
                        listener.onSuccess(token, sku);
                    }
                });
                logger.log("订单发货回调完成");
                d("订单完成,触发购买回调.");
                pendingPurchase = null;
                // Recording before consuming means that if the consume fails, a later delivery of
                // the same key only consumes again.
                prefs.putBoolean(orderId, true).flush();
                consumePurchase(orderId, null);
            } else {
                d("订单完成,并非当前购买流程,购买回调不存在,尝试调用补货逻辑");
                // Keys that are not the current purchase are granted only through the redeliver
                // handler.
                runRedeliver(token, sku, orderId);
            }
        } else {
            // 订单已经发货.
            d("订单完成!已处理过的订单,跳过发放.");
            if (isPendingSku(sku)) {
                // A repeated key for the pending sku fails the flow with 7, which is reported as
                // 2.
                failPurchase(7, "USED_ORDERID", "Repeat Order!");
            }
            consumePurchase(orderId, null);
        }
    }

    @Override
    public void onMessage(final String sku, final PurchaseListener listener, final String source) {
        // The checks and the launch run on the activity's UI thread, so pendingPurchase is read
        // and set there.
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 获取商品明细
                SkuDetails skuDetails = skuDetailsMap.get(sku);
                // An uncached sku fails with 8 and result 2 without touching pendingPurchase.
                if (skuDetails == null) {
                    Log.error(this, "没有 sku[", sku, "] 商品!");
                    listener.onFailure(8, "ITEM_NOT_OWNED");
                    onSelect(2);
                    return;
                }
                // Only one flow may be open at a time; a second request fails with 3 and leaves
                // the first one pending.
                if (pendingPurchase != null) {
                    // 在整个购买流程中只允许一个活动的流程实体。
                    Log.error(this, "存在购买中的流程处理!不应当再次触发购买流程!");
                    listener.onFailure(3, "LAST_PURCHASE_NOT_END");
                    onSelect(2);
                    return;
                }
                BillingResult startResult = billingClient.launchBillingFlow(skuDetails);
                if (billingClient.isSuccess(startResult)) {
                    // 开启购买流程
                    Log.debug(this, "购买流程已触发,等待订单回调");
                    pendingPurchase = new PendingPurchase(sku, listener, source);
                    pendingPurchase.setState(1);
                } else if (startResult.getResponseCode() == 7) {
                    // 已拥有该商品,进入Repair流程
                    Log.debug(this, "购买流程已触发,已拥有的订单,进入Repair流程");
                    // Already owned (7) still opens a pending purchase; reconnect then queries
                    // purchases, provided the client is active.
                    pendingPurchase = new PendingPurchase(sku, listener, source);
                    pendingPurchase.setState(1);
                    reconnect();
                } else {
                    logger.log("购买流程出错!返回:" + BillingMessages.describeResult(startResult));
                    Log.error(this, "购买流程出错!返回:", BillingMessages.describeResult(startResult));
                    //启动购买流程出错了
                    listener.onFailure(startResult.getResponseCode(), startResult.getDebugMessage());
                    onSelect(mapResponseCode(startResult.getResponseCode()));
                }
            }
        });
    }

    @Override
    public void onFinish() {
        // 用户主动取消了订单的验证.
        pendingPurchase = null;
        d("User cancel wait.");
    }

    @Override
    public void onError(VoidCallback callback) {
        this.readyCallback = callback;
    }

    @Override
    public void onResult(VoidCallback callback) {
        this.retryCallback = callback;
    }

    @Override
    public void onValueChanged(ValueAction<Integer> callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onRequest(StringMatcher callback) {
        this.redeliverHandler = callback;
    }

    @Override
    public void onSelect(int result) {
        // Does nothing until onValueChanged has set a callback.
        if (this.resultCallback != null) {
            this.resultCallback.call(result);
        }
    }

    @Override
    public void onUpdate(BillingLogger logger, ClientSetup setup) {
        this.logger = logger;
        // One logger is shared by this object and the client.
        billingClient.initialize(logger, setup);
    }

    public void setConfirmHandler(ConfirmListener handler) {
        this.confirmHandler = handler;
    }

    @Override
    public boolean isActive() {
        return billingClient.canPurchase();
    }

    public void reconnect() {
        // When the client is not active, the call is skipped silently.
        if (isActive()) {
            billingClient.queryPurchases();
        }
    }

    /** 重置状态未决状态. */
    void failConfirm(final String sku, final int code, final String message) {
        // Runs on the UI thread like onMessage; a sku that is no longer pending is ignored.
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPendingSku(sku)) {
                    failPurchase(code, message, "Failed! Confirm invalid!");
                }
            }
        });
    }

    public void redeliverOrder(final PurchaseCallback cb) {
        final String orderId = cb.purchaseToken;
        final String token = cb.productId;
        final String sku = cb.sku;
        // Delivery runs on the UI thread, the same thread that onMessage uses to set
        // pendingPurchase.
        billingClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliverOrder(token, sku, orderId);
            }
        });
    }

    /**
     * Entries are never removed; a sku that is missing from a later list keeps its old details.
     */
    void cacheSkuDetails(List<SkuDetails> skuList) {
        for (SkuDetails detail : skuList) {
            // 更新商品列表
            skuDetailsMap.put(detail.getSku(), detail);
        }
        d("同步商品信息完成.数量:"
                , skuDetailsMap.size()
        );
    }

    // Log .....................................................................................

    private void d(Object... messages) {
        Log.debug(this, messages);
    }

    private void e(Object... messages) {
        Log.error(this, messages);
    }
}
