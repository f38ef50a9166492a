/*
 * Delivers purchased products by routing a SKU through a chain of handlers, and records payments.
 * completePurchase looks the SKU up as a ShopProduct and offers it to each SkuDeliverer in a fixed
 * order until one accepts, uploading a pay record only on acceptance. purchaseWithCallback starts
 * a purchase through AdProvider and runs the caller's callback when the provider reports an order.
 * A static wait listener is kept for other code to fetch.
 */
package game.core;

import app.melromex.MelroMexManager;
import callback.BiCallback;
import callback.Callback;
import ixrerio.IxreRioManager;
import app.model3.VoidCallback;
import game2.ShopProduct;
import game3.DebugMenu;
import app.log.DebugLog;
import androidx.annotation.NonNull;
import pass.PassManager;
import platform.AdProvider;
import purchase.PurchaseModule;
import ui.removead.RemoveAdManager;

import java.util.ArrayList;

import pet.PetSystem;

/**
 * 补货辅助工具, 用于分发游戏中的补货物品
 */
public class PurchaseHelper {
    /**
     * 支付商品辅助工具接口定义
     */
    public interface SkuDeliverer {
        /**
         * 尝试分发商品
         *
         * @param paymentSku 支付渠道 提供给支付sdk的商品属性
         * @return 如果该商品被当前的商品辅助工具处理, 则返回true, 否则返回false
         */
        boolean tryDeliver(ShopProduct paymentSku);
    }

    /**
     * 取消等待回调
     */
    @NonNull
    private static Callback waitListener;

    /**
     * 尝试分发商品
     *
     * @param orderId    订单号
     * @param productSku 商品SKU
     * @return 如果已经是存在的商品, 则返回 true, 否则返回false
     */
    private static boolean tryDeliverSku(String orderId, String productSku) {
        // An unknown SKU is reported, and nothing is offered to the handlers.
        ShopProduct paymentSku = ShopProduct.findById(productSku);
        if (paymentSku == null) {
            //错误处理
            DebugMenu.DebugLog.logAndReport(":PayM", "补货时获取的sku不存在![" + productSku + "]");
            return false;
        }

        // A new list is built on each call. Order matters: the first handler to accept wins and
        // later ones are never asked, so shop items take precedence.
        ArrayList<SkuDeliverer> skuHandlers = new ArrayList<>();
        skuHandlers.add(new ShopManager.ShopSkuHandler());
        skuHandlers.add(new PurchaseModule.SkuHandler());
        skuHandlers.add(PassManager.getInstance());
        skuHandlers.add(IxreRioManager.getInstance());
        skuHandlers.add(RemoveAdManager.getInstance());
        skuHandlers.add(PetSystem.getInstance());
        skuHandlers.add(MelroMexManager.getInstance());
        for (SkuDeliverer handler : skuHandlers) {
            // The pay record is uploaded only after a handler has delivered, using the catalogue
            // price and id of the matched product.
            if (handler.tryDeliver(paymentSku)) {
                //记录流水
                com.badlogic.gdx.services.EventUploader.getInstance().uploadPay(orderId, paymentSku.price, paymentSku.id, "补货");
                return true;
            }
        }
        return false;
    }

    public static boolean completePurchase(String orderId, String productSku) {
        boolean success = tryDeliverSku(orderId, productSku);
        if (success) {
            // Success marks the player stats as updated.
            AdProvider.instance.getStats().setUpdated(true);
            //记录日志
            DebugLog.print(":PayM", "购买完成: orderId[", orderId, "] sku[", productSku, "]");
        } else {
            //产生错误!
            DebugLog.print(":PayM", "补货 SKU[", productSku, "] 不存在!");
        }
        return success;
    }

    @NonNull
    public static Callback getWaitListener() {
        // Returns the last listener passed to setWaitListener, or null if it was never set.
        return waitListener;
    }

    public static void purchaseWithCallback(String productIdentifier, ShopProduct paymentSku, VoidCallback callback) {
        // Only a success callback is given. The caller's callback runs after the pay record is
        // uploaded and stats are flagged, and not at all if the provider never calls back.
        AdProvider.instance.purchase(paymentSku.id, new BiCallback<String, String>() {
            @Override
            public void accept(String orderId, String productSku) {
                //记录流水
                com.badlogic.gdx.services.EventUploader.getInstance().uploadPay(orderId, paymentSku.price, productSku, productIdentifier);
                AdProvider.instance.getStats().setUpdated(true);
                callback.invoke();
                DebugLog.print(this, "购买完成: orderId[", orderId, "] sku[", productSku, "]");
            }
        }, productIdentifier);
    }

    public static void setWaitListener(@NonNull Callback cancelWait) {
        // Rejects null at runtime, since the annotation alone does not stop it.
        if (cancelWait == null) {
            throw new NullPointerException("cancelWait is marked non-null but is null");
        }
        PurchaseHelper.waitListener = cancelWait;
    }

}
