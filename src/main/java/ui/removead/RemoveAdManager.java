/*
 * Runs the remove-ads offer as a singleton task and as the deliverer for the remove-ads product.
 * Each run, for a player who is not logged in and has unlocked the level before the guide level,
 * it adds the top-bar item once. After at least one level result and a long enough gap, it also
 * queues a RemoveAdDialog. Buying and delivery both grant removeAdProduct through a reward popup.
 */
package ui.removead;

import com.badlogic.gdx.services.GuideSetService;
import com.badlogic.gdx.services.PlayerInfo;

import game2.ItemStack;
import game2.ShopProduct;

import game.core.LevelManager;
import game.core.PurchaseHelper;

import prefs.TimestampPrefs;

import app.control.TickController;
import app.game.play.GameScene;
import app.level.LevelWinScreen;
import app.toolkit.GameUtils;
import app.ui.popup.PopupView;
import app.ui2.RewardPopup;

import data.store.TokenKeys;

import app.model3.VoidCallback;

import flow.FlowStage;

import app.event2.Listeners;

import tasks.Task;

public class RemoveAdManager implements Task, PurchaseHelper.SkuDeliverer {
    private static RemoveAdManager instance;
    public static final ItemStack removeAdProduct = new ItemStack(1, 300);
    /**
     * Stores when the last automatic dialog appeared, which maybeShowDialog compares with the
     * current time.
     */
    private static final TimestampPrefs popTimeRecord = new TimestampPrefs("去广告礼包popTime", TokenKeys.getGiftToken());
    private static final int guideStep = GuideSetService.getModuleLevel(402);// 参与用户的引导关卡


    /**
     * Level results seen since this instance was created; it is held in memory only and only
     * compared against 1.
     */
    private int popupCount = 0;

    private RemoveAdItem removeAdItem;

    private RemoveAdManager() {
        // This is registered for every player, so results are counted even after login.
        com.badlogic.gdx.services.GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(this::countSession));
        // When PlayerInfo.isLoggedIn() is true, the win-screen promo hook is never added.
        if(PlayerInfo.isLoggedIn()) return;
        LevelWinScreen.getOnCreate().addDefault(Listeners.ofConsumer(this::showPromoPopup));
    }

    public static RemoveAdManager getInstance() {
        if (instance == null) {
            instance = new RemoveAdManager();
        }
        return instance;
    }

    private static void invokeCallback(VoidCallback successCb, PopupView popup) {
        successCb.invoke();
    }

    private static void showRemoveAdOffer(VoidCallback successCb) {
        RewardPopup.showSingle(removeAdProduct)
                .claimAll()
                .setHideCallback((popup) -> invokeCallback(successCb, popup));
    }

    private void countSession(com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult e) {
        popupCount++;
    }

    private void showPromoPopup(LevelWinScreen victoryScreen) {
        // Checked again when the screen is shown, since login state or level progress can change
        // after the hook was added.
        if (PlayerInfo.isLoggedIn() || shouldSkip()) return;
        victoryScreen.addLeftReward(2, new RemoveAdPromoPopup());
    }

    private void ensureItem() {
        // Creates the item at most once per manager; the reference stays set even after the item
        // removes itself.
        if (removeAdItem != null) return;
        removeAdItem = new RemoveAdItem();
        // 放置按钮
        GameScene.getInstance().getTopButton().addActorAt(0, removeAdItem);
        GameScene.getInstance().getRefreshables().add(removeAdItem);

    }

    private void maybeShowDialog() {
        if (popupCount < 1) return;
        // e.g. a last pop at 1000000 with now at 1400000 gives 400000, which is too soon; at
        // 1500000 the dialog is queued.
        if((GameUtils.getCurrentTime() - popTimeRecord.get()) > 420000) {

            // 距上次弹出超过 420000 毫秒（7 分钟）才再次弹出
            FlowStage.DIALOG.enqueue(true, new TickController() {
                    private void onDialogHidden(PopupView popup) {
                        notifyListener();
                    }

                @Override
                protected void update() {
                    // The time is stored and flushed before the dialog opens, so the gap counts
                    // from when it appeared, not from when it was queued or closed.
                    popTimeRecord.set(GameUtils.getCurrentTime()).flush();
                    new RemoveAdDialog().open().setHideCallback((popup) -> onDialogHidden(popup));
                }
                });

        }
    }

    @Override
    public void run() {
        if (PlayerInfo.isLoggedIn()||shouldSkip()) return;
        ensureItem();
        maybeShowDialog();
    }

    public void purchaseRemoveAd(VoidCallback successCb) {
        PurchaseHelper.purchaseWithCallback("去广告礼包", ShopProduct.removeAd199, ()->showRemoveAdOffer(successCb));
    }

    @Override
    public boolean tryDeliver(ShopProduct prod) {
        if (ShopProduct.removeAd199.equals(prod)) {
            RewardPopup.showSingle(removeAdProduct).claimAll();
            // true tells the caller this product was handled; any other product returns false.
            return true;
        }
        return false;
    }

    public boolean shouldSkip() {
        // True until level guideStep - 1 is unlocked, e.g. a guide level of 10 needs level 9.
        return !LevelManager.isLevelUnlocked(guideStep -1);
    }
}
