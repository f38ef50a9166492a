/*
 * Manages one Google Play BillingClient for an Activity and tracks three steps needed before a
 * purchase: a connection, SKU data loaded by the ClientSetup, and SKU details fetched from Google.
 * initialize must follow the constructor to create the client, but the connection is only started
 * by reconnect, which canPurchase calls when it finds none, so the first canPurchase call normally
 * returns false. A successful connection runs initSkus, whose load listener runs querySkuDetails,
 * and each step sets flags that canPurchase reads. Purchase results, fresh or from queryPurchases,
 * pass through one listener and reach billingListener on the UI thread.
 */
package app.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.functional.ValueAction;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import sku.ClientSetup;
import logging.Log;
import billing.BillingLogger;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {

    private ClientSetup skuManager;

    public final Activity activity;

    public final BillingManager2 billingListener;

    /**
     * Null until initialize runs; every method that touches the client needs initialize called
     * first.
     */
    private BillingClient billingClient;

    /**
     * Set by reconnect and cleared in onBillingSetupFinished whether setup succeeded or not.
     */
    private boolean reconnecting;
    private boolean autoReconnect = true;
    private boolean connected;
    private boolean noNetwork;

    private boolean skuInitializing;
    /**
     * Set only when the SKU load listener reports true; nothing shown sets it back to false.
     */
    private boolean skuReady;

    /**
     * Set on the first successful details query and never cleared here, so later reconnections do
     * not repeat the query.
     */
    private boolean skuDetailsLoaded;
    /**
     * True while a details query is in flight, so canPurchase does not start a second one.
     */
    private boolean skuSyncing;

    public BillingLogger logger;

    private void reconnect() {
        // Marks the client as not connected before the attempt, so canPurchase keeps reporting not
        // ready until setup succeeds.
        connected = false;
        reconnecting = true;

        // startConnection runs on a new background thread; its result arrives later through
        // stateListener.
        new Thread() {
            @Override
            public void run() {
                try {
                    billingClient.startConnection(stateListener);
                } catch (Exception e) {
                    // The exception is printed and not rethrown, so the flags stay as set above.
                    e.printStackTrace();
                }
            }
        }.start();



    }

    /**
     * 支付全部准备就绪
     * @return 是否已初始化完成
     */
    public boolean canPurchase() {
        boolean ready =
                connected && skuReady && skuDetailsLoaded;

        // Reset on every call, so it only reflects the latest check.
        noNetwork = false;

        // Only the first unfinished step is restarted per call; for example, connected and
        // skuReady true with skuDetailsLoaded and skuSyncing false starts querySkuDetails and
        // returns false, and a later call returns true once the details arrive.
        if (!ready) {
            //未连接
            if (!connected) {
                //是否还有网络
                if (!logger.isNetworkAvailable()) {
                    noNetwork = true;
                    Log.info(this, "支付未就绪,网络检测失败,无网络!");
                } else {
                    //尝试建立连接
                    if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTING) {
                        Log.info(this, "支付未就绪,未与Google连接,重新建立与Google的连接...");
                        // Called only when the client is not already CONNECTING, so two connection
                        // attempts are not started at once.
                        reconnect();
                    } else {
                        Log.info(this, "支付未就绪,正在与Google进行连接...");
                    }
                }
            } else {//SKU商品信息未初始化
                if (!skuReady) {
                    if (!skuManager.isLoading()) {
                        Log.info(this, "支付未就绪,SKU未初始化,重新初始化");
                        // Reloads directly without setting a listener, relying on the one set by
                        // initSkus.
                        skuManager.load();
                    } else {
                        Log.info(this, "支付未就绪,SKU正在初始化");

                    }
                } else {
                    //SKU商品列表未同步

                    if (!skuSyncing) {
                        Log.info(this, "支付未就绪,SKU商品列表未同步,重新进行同步");
                        querySkuDetails();
                    } else {
                        Log.info(this, "支付未就绪,SKU商品列表正在同步中");
                    }
                }

            }

        }


        // Returns the state read at the top, so a call that starts a recovery step still returns
        // false.
        return ready;
    }

    public void consumePurchase(ConsumeParams consumeParams, ConsumeResponseListener listener) {
        billingClient.consumeAsync(consumeParams, listener);
    }


    public void initialize(BillingLogger logger, ClientSetup clientSetup) {
        this.skuManager = clientSetup;
        this.logger = logger;
        // purchaseListener is a field initializer, which runs before the constructor body, so it
        // is already non-null here.
        billingClient =  BillingClient.newBuilder(activity)
                        .setListener(purchaseListener)
                        .enablePendingPurchases().build();
    }

    public boolean isSuccess(BillingResult result) {
        // Only OK counts as success; every other code, including a user cancel, takes the failure
        // branches.
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 支付连接状态监听
     */
    private BillingClientStateListener stateListener = new BillingClientStateListener() {
        public void onBillingSetupFinished(BillingResult result) {
            reconnecting = false;
            if (isSuccess(result)) {
                Log.info(this, "与Google的连接建立完成");
                connected = true;
                // Skipped when SKUs are already ready, for example when reconnecting after a
                // disconnect.
                if (!skuReady) {
                    initSkus();
                }
            } else {

                // connected stays false here, so the next canPurchase call retries the connection.
                Log.error(this, "与Google的连接建立失败!", BillingMessages.describeResult(result));
            }
        }

        public void onBillingServiceDisconnected() {
            if (autoReconnect) {
                Log.error(this, "与Google的连接中断,尝试重新建立连接...");
                reconnect();
            }
        }
    };


    /**
     * 补货操作,查询商城里已支付的正常商品的所有订单
     */
    public void queryPurchases() {
        logger.log("补货查询订单");

        // Fetches owned in-app purchases and feeds them through the same purchaseListener as new
        // purchases.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
                purchaseListener.onPurchasesUpdated(result, purchases);

            }
        });


    }

    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            if (isSuccess(result)) {
                if (purchases != null && !purchases.isEmpty()) {
                    // Copies the client's list so the handler keeps its own list.
                    purchases = new ArrayList<>(purchases);
                    //成功的,我们进行分析

                    Log.info(this, "订单更新 x", purchases.size());
                    logger.log("订单更新 x" + purchases.size());
                    // A separate variable is needed because the reassigned parameter is not
                    // effectively final and cannot be captured by the Runnable.
                    List<Purchase> purchases1 = purchases;
                    // Purchase callbacks are posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            billingListener.handlePurchases(purchases1);
                        }
                    });
                } else {
                    Log.info(this, "订单更新回调，返回purchases为空！");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            billingListener.onEmptyPurchaseUpdate();
                        }
                    });
                }

            } else {
                //失败的,我们进行分析
                logger.log("订单更新,返回失败! " + BillingMessages.describeResult(result));

                Log.info(this, "订单更新 返回失败！", BillingMessages.describeResult(result));
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        billingListener.onPurchaseError(result);
                    }
                });
            }

        }


    };

    public void initSkus() {
        skuManager.setLoadListener(new ValueAction<Boolean>() {
            public void call(Boolean todou) {
                // Cleared whether loading succeeded or failed.
                skuInitializing = false;
                if (todou) {
                    Log.info(this, "SKU初始化完成");
                    skuReady = true;
                    querySkuDetails();
                } else {
                    Log.error(this, "SKU初始化失败");
                }
            }
        });
        skuInitializing = true;

        skuManager.load();
        Log.info(this, "初始化SKU数据...");
    }

    /**
     * 同步商品
     */
    public void querySkuDetails() {

        List<String> skuList = new ArrayList<>();


        String[] skus = skuManager.getSkuIds();
        for (int i = 0; i < skus.length; i++) {
            skuList.add(skus[i]);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);
        // Set before the async call, so a canPurchase check made before the response sees the
        // query as in flight.
        skuSyncing = true;

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                if (isSuccess(result)) {
                    skuDetailsLoaded = true;
                    // Unlike the purchase callbacks, this is not posted to the UI thread; it runs
                    // on the thread the client answers on.
                    billingListener.cacheSkuDetails(skuDetailsList);
                } else {
                    Log.error(this, "同步商品信息失败!", BillingMessages.describeResult(result));
                }
                // Cleared on both outcomes, so after a failure the next canPurchase call can query
                // again.
                skuSyncing = false;

            }
        });
    }


    public BillingResult launchBillingFlow(SkuDetails skuDetails) {

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // Returns only the result of launching the flow; the purchase outcome arrives later
        // through purchaseListener.
        return billingClient.launchBillingFlow(activity, billingFlowParams);
    }


    public BillingManager(Activity activity, BillingManager2 listener) {
        this.activity = activity;
        this.billingListener = listener;
    }
}
