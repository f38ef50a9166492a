/*
 * Holds the daily gift state in a lazily created singleton. Item lists per gift index are loaded
 * from a tab-separated config, and two persisted boolean flags record whether gift 1 and gift 2
 * were bought; both flags are cleared when the manager is first built on a new day. As a Task, run
 * adds the entry button to the game scene once level cooldownTime - 1 is unlocked and counts level
 * result events. It also queues a dialog-flow step that opens the gift popup after at least three
 * results while a gift is still buyable. Purchases go through PurchaseHelper and claimGift, and
 * tryDeliver grants the same items for either gift product passed to it.
 */
package ixrerio;

import app.control.TickController;
import app.game.play.GameScene;
import flow.FlowStage;
import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import app.ui.popup.PopupView;
import app.ui2.RewardPopup;
import com.badlogic.gdx.services.GuideSetService;
import com.badlogic.gdx.services.GameRegistry;
import data.store.TokenKeys;
import app.log.DebugLog;
import game.core.LevelManager;
import game.core.PurchaseHelper;
import game2.ItemStack;
import game2.ShopProduct;
import game3.DebugMenu;
import prefs.BoolState;
import prefs.TimestampPrefs;
import app.model3.VoidCallback;
import app.event2.Listeners;
import tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;

public class IxreRioManager implements Task, PurchaseHelper.SkuDeliverer {

    private static IxreRioManager instance;

    public static String title = "\u6bcf\u65e5\u793c\u5305";

    /**
     * Both calls run only once, when getInstance first creates the singleton. The daily flag reset
     * therefore happens at creation and not when the day changes during a session.
     */
    private IxreRioManager() {
        loadConfig();
        loadFlags();
    }

    private boolean canBuyAny() {
        return isBuyable(1) || isBuyable(2);
    }

    /**
     * Maps gift index 1 or 2 to its flag. Any other index yields null, which isBuyable treats as
     * not buyable and markBought logs and ignores.
     */
    private BoolState flagOf(int index) {
        switch (index) {
            case 1:
                return buy1Flag;
            case 2:
                return buy2Flag;
            default:
                return null;
        }
    }
    /**
     * Non-null once run has added the button, which stops later run calls from adding a second
     * button or registering countUp again.
     */
    IxreRioButton dialog;

    private static final BoolState buy1Flag = new BoolState("isBuy1", TokenKeys.getGiftToken());
    private static final BoolState buy2Flag = new BoolState("isBuy2", TokenKeys.getGiftToken());
    /**
     * Holds the time of the last daily reset, which loadFlags compares against today.
     */
    private static final TimestampPrefs updateTimeFlag = new TimestampPrefs(title + "updateTime", TokenKeys.getGiftToken());

    /**
     * Read once at class initialization. With a value of 5, isCoolingDown stays true until level 4
     * is unlocked.
     */
    private static final int cooldownTime = GuideSetService.getModuleLevel(401);

    /**
     * Filled by loadConfig and keyed by each config line's first column. getItems returns null for
     * an index that has no entry.
     */
    private final HashMap<Integer, ArrayList<ItemStack>> itemsByCount = new HashMap<>();

    public static IxreRioManager getInstance() {
        if (instance == null) {
            instance = new IxreRioManager();
        }

        return instance;
    }

    @Override
    public boolean tryDeliver(ShopProduct shopProduct) {
        if (shopProduct.equals(ShopProduct.ixreRio299)) {
            RewardPopup.showAll(getItems(1)).claimAll();
            markBought(1);
            return true;
        }
        if (shopProduct.equals(ShopProduct.ixreRio499)) {
            RewardPopup.showAll(getItems(2)).claimAll();
            markBought(2);
            return true;
        }

        return false;
    }

    public boolean isCoolingDown() {
        return !(LevelManager.isLevelUnlocked(cooldownTime - 1));
    }

    private void markBought(int count) {
        BoolState flag = flagOf(count);
        if (flag == null) {
            DebugMenu.DebugLog.logIfEnabled(title + "存档传入id异常", "传入实际id:" + count);
            return;
        }

        // Setting true and flushing persists the bought state right away.
        flag.set(true).flush();
    }

    public ArrayList<ItemStack> getItems(int count) {
        return itemsByCount.get(count);
    }

    private void claimGift(int count, VoidCallback onPurchased) {
        // The items are claimed and the flag saved before the caller's callback runs, so the card
        // grays out only after the bought state is stored.
        RewardPopup.showAll(getItems(count)).claimAll();
        markBought(count);
        onPurchased.invoke();
    }

    private void countUp(GameRegistry.ResultListeners.LevelResult event) {
        // Counts every level result event; the dialog step compares this count against 3.
        clickCount++;
    }

    private int clickCount = 0;

    @Override
    public void run() {
        // Returns early while the gift is locked or once the button exists, so the listener and
        // dialog step are set up at most once per manager.
        if (isCoolingDown()) {
            return;
        }

        if (dialog != null) {
            return;
        }

        dialog = new IxreRioButton();
        GameScene.getInstance().getLeftButton().addActorAt(2, dialog);

        IxreRioManager self = this;
        // Registers countUp for every later level result, and this class never removes it.
        GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(self::countUp));

        FlowStage.DIALOG.enqueue(false, new TickController() {
            private void onHide(PopupView popup) {
                this.notifyListener();
            }

            @Override
            protected void update() {
                // The counter resets only when the popup actually opens. If the popup opens, the
                // listener is notified when it hides; otherwise the listener is notified
                // immediately.
                if (clickCount >= 3 && canBuyAny()) {
                    clickCount = 0;

                    new IxreRioDialog().open().setHideCallback(popup -> onHide(popup));
                } else {
                    this.notifyListener();
                }
            }
        });
    }


    private void loadConfig() {
        try {
            String[] ixreRioLines = ConfigLoader.loadLines("config/gift/ixreRio.txt");
            // The first line is skipped. Each later line is split on tabs, its first field is
            // parsed as the gift index, and the fields from position 1 become the items. A
            // repeated index replaces the earlier list.
            for (int i = 1; i < ixreRioLines.length; i++) {
                String[] keyParts = ixreRioLines[i].split("\t", 0);
                int index = Integer.parseInt(keyParts[0]);
                ArrayList<ItemStack> items = ConfigLoader.parsePoints(keyParts, 1);
                itemsByCount.put(index, items);
            }
        } catch (Exception e) {
            DebugLog.printError(title + "is error!", e.getMessage());
        }
    }

    public void purchase(ShopProduct shopProduct, int index, VoidCallback onPurchased) {
        // The bought flag is checked again here, so a gift already bought shows a banner instead
        // of starting a store purchase.
        if (isBuyable(index)) {
            IxreRioManager self = this;
            PurchaseHelper.purchaseWithCallback(title, shopProduct, () -> self.claimGift(index, onPurchased));
        } else {
            GameUtils.showBanner("Purchased!");
        }
    }

    public boolean isBuyable(int index) {
        BoolState flag = flagOf(index);
        if (flag != null) {
            return !flag.get();
        }

        return false;
    }

    private void loadFlags() {
        // If the stored time is today, the saved flags are kept. Otherwise the time is updated and
        // both gifts become buyable again.
        if (GameUtils.isToday(updateTimeFlag.get())) {
            return;
        }

        updateTimeFlag.set(GameUtils.getCurrentTime());
        buy1Flag.set(false);
        buy2Flag.set(false).flush();
    }
}
