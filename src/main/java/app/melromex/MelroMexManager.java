/*
 * Tracks progress through a ladder of gift boxes loaded from a tab-separated config and keyed by
 * their stars column. One persisted counter holds the stars value of the next box to open.
 * Top-rank boxes open directly, and the others go through a purchase whose product is picked by
 * using the box's rank column as a price. Either path shows the rewards and moves the counter past
 * that box, while tryDeliver settles the first matching paid box in the upcoming window.
 * MelroMexActivity treats the activity as over once the counter passes the box count.
 */
package app.melromex;

import game3.DebugMenu.DebugLog;
import app.model.ChallengeResult;
import app.model3.VoidCallback;
import prefs.IntState;
import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import app.ui.popup.PopupView;
import app.ui2.RewardPopup;

import game.core.PurchaseHelper;

import game2.ItemStack;
import game2.ShopProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public class MelroMexManager implements PurchaseHelper.SkuDeliverer {

    /**
     * Stored in MelroMexActivity's preferences, so that activity's onTrigger clears it; static and
     * shared, with the default of 1 set in the constructor.
     */
    private static final IntState timer = new IntState("LinkedBoxclaimId", MelroMexActivity.key);
    private static MelroMexManager instance;
    /**
     * Keyed by the stars column, not the rank column; a duplicate stars value keeps the later row.
     */
    private final HashMap<Integer, ChallengeResult> boxesById = new HashMap<>();

    private MelroMexManager() {
        loadConfig();
        this.timer.defaultValue = 1;
    }

    public static MelroMexManager getInstance() {
        if (instance == null) {
            instance = new MelroMexManager();
        }
        return instance;
    }


    /**
     * Matches a price against the price field of the four products; logs, reports and returns null
     * when none matches.
     */
    private ShopProduct findBox(int price) {
        for (ShopProduct box : new ShopProduct[]{
                ShopProduct.melroMex399, ShopProduct.melroMex799,
                ShopProduct.melroMex1599, ShopProduct.melroMex3199,
        }) {
            if (box.price == price) {
                return box;
            }
        }
        DebugLog.logAndReport("", price + "");
        return null;
    }


    private void loadConfig() {
        try {
            String[] tables = ConfigLoader.loadLines("config/activities/melroMex.txt");
            // Starts at 1 to skip the header row.
            for (int i = 1; i < tables.length; i++) {
                String line = tables[i];
                if (GameUtils.isBlank(line)) {
                    continue;
                }
                // Columns are rank, stars and lives, then rewards parsed from column 3 on.
                String[] tables2 = line.split("\t");
                int rank = Integer.parseInt(tables2[0]);
                int stars = Integer.parseInt(tables2[1]);
                int lives = Integer.parseInt(tables2[2]);
                ArrayList<ItemStack> points = ConfigLoader.parsePoints(tables2, 3);
                boxesById.put(stars, new ChallengeResult(rank, stars, lives, points));
            }
        } catch (Exception e) {
            // A bad row ends loading here; rows stored before it remain.
            e.printStackTrace();
        }
    }

    /**
     * The popup argument is ignored; only the callback runs when the reward popup hides.
     */
    private static void invokeCallback(VoidCallback callback, PopupView popup) {
        callback.invoke();
    }

    private void onBoxSettled(ChallengeResult result, VoidCallback callback) {
        RewardPopup.showAll(result.getRewards())
                .claimAll()
                .setHideCallback(popup -> invokeCallbackOnSettle(callback, popup));
        advanceTimer(result);
    }

    /**
     * Same as invokeCallback: runs the callback once the reward popup hides.
     */
    private static void invokeCallbackOnSettle(VoidCallback callback, PopupView popup) {
        callback.invoke();
    }

    private void advanceTimer(ChallengeResult result) {
        // Jumps to one past this box even if earlier boxes were skipped, e.g. a box with stars 4
        // sets 5, then persists.
        this.timer.set(result.getStars() + 1).flush();
    }

    /**
     * Locked means already passed: counter 5 locks boxes with stars 1 to 4.
     */
    public boolean isLocked(ChallengeResult result) {
        return this.timer.get() > result.getStars();
    }

    public boolean isCurrent(ChallengeResult result) {
        return this.timer.get() == result.getStars();
    }

    public ChallengeResult currentBox() {
        // Looks five ahead of the counter: counter 3 returns the box with stars 8, or null if
        // none.
        return boxesById.get(this.timer.get() + 6 - 1);
    }

    public boolean hasReadyBox() {
        ChallengeResult result = boxesById.get(this.timer.get());
        // Ready only when the box at the counter exists and is top rank, which openBox hands out
        // without a purchase.
        return result != null && result.isTopRank();
    }

    public ArrayList<ChallengeResult> upcomingBoxes() {
        ArrayList<ChallengeResult> result = new ArrayList<>();
        int current = this.timer.get();
        Set<Integer> keys = boxesById.keySet();
        // Six entries either way: from the counter while at least five boxes lie beyond it by
        // count, else the last six; with 20 boxes, counter 10 gives 10 to 15 and counter 17 gives
        // 15 to 20. A stars value with no row yields a null entry.
        int size = keys.size() - current;
        if (size >= 5) {
            for (int i = 0; i < 6; i++) {
                result.add(boxesById.get(current + i));
            }
        } else {
            for (int i = 0; i < 6; i++) {
                result.add(boxesById.get(keys.size() - (5 - i)));
            }
        }
        return result;
    }

    public boolean isBehind() {
        // With stars numbered 1 to 20, counter 21 means every box has been passed.
        return this.timer.get() > boxesById.keySet().size();
    }

    public void openBox(ChallengeResult result, VoidCallback callback) {
        // Only the box at the counter may open; any other shows an error banner and reports both
        // values.
        if (result.getStars() != this.timer.get()) {
            GameUtils.showBanner("error!");
            DebugLog.logAndReport("", result.getStars() + "" + this.timer.get());
            return;
        }
        if (result.isTopRank()) {
            RewardPopup.showAll(result.getRewards())
                    .claimAll()
                    .setHideCallback(popup -> invokeCallback(callback, popup));
            advanceTimer(result);
            return;
        }
        // The rank column holds the price used to pick the product, and no match throws here,
        // before any purchase starts.
        ShopProduct product = findBox(result.getRank());
        Objects.requireNonNull(product);
        // Rewards and the counter move happen in onBoxSettled when the purchase helper runs this
        // callback.
        PurchaseHelper.purchaseWithCallback("MelroMex", product, () -> onBoxSettled(result, callback));
    }

    @Override
    public boolean tryDeliver(ShopProduct product) {
        // Takes the first non-top-rank box in the upcoming window whose price maps to this
        // product, which can move the counter past earlier boxes; returns false when none matches.
        for (ChallengeResult result : upcomingBoxes()) {
            if (result.isTopRank() || !product.equals(findBox(result.getRank()))) {
                continue;
            }
            advanceTimer(result);
            RewardPopup.showAll(result.getRewards()).claimAll();
            return true;
        }
        return false;
    }

}
