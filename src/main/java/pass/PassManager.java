/*
 * A lazily created singleton reads the stage table once, into three lists indexed by stage. Keys,
 * shown stage, collected count and the bought flag live in the activity's store. Stages are
 * derived, not stored: the reached stage is as far as the cumulative key costs fit within the keys
 * held. The shown stage lags behind until advanceStage copies the reached stage into it. claim
 * writes a flag for each node. Both the purchase callback and tryDeliver end in markPurchased,
 * which acts only the first time.
 */
package pass;

import app.model3.VoidCallback;
import app.pass.PassNodeBean;
import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import app.ui2.RewardPopup;
import callback.Callback;
import com.badlogic.gdx.Preferences;
import game.core.PurchaseHelper;
import game2.ItemStack;
import game2.ShopProduct;
import netcore.ScoreManager;
import prefs.BoolState;
import prefs.IntState;

import java.util.ArrayList;
import java.util.List;

/**
 * The magic pass: keys won in levels unlock the stages of a reward track. Each stage has a free
 * reward and a paid one; the paid ones are claimable once the pass has been bought (SKU
 * mj_pass_799), which also gives 8 lives. Everything lives in the activity's store, so a new run
 * of the activity starts from nothing.
 */
public class PassManager implements PurchaseHelper.SkuDeliverer {
    /**
     * The instance is created, and the config read, at the first getInstance call.
     */
    private static PassManager instance;

    /**
     * Keys held; the debug panel of PassActivity writes it directly.
     */
    private static final IntState keyAmount = new IntState("keyAmount", PassActivity.passActiveKey);
    /**
     * Stage last shown on the track; the track animates from here to the reached stage.
     */
    private static final IntState shownStage = new IntState("shownStage", PassActivity.passActiveKey);
    private static final IntState collected = new IntState("collected", PassActivity.passActiveKey);
    private static final BoolState purchased = new BoolState("passBought", PassActivity.passActiveKey);

    /**
     * Keys needed to go from the stage before to each stage; stage 0 needs none.
     */
    private final ArrayList<Integer> keyCosts = new ArrayList<>();
    private final ArrayList<PassNodeBean> freeRewards = new ArrayList<>();
    private final ArrayList<PassNodeBean> paidRewards = new ArrayList<>();

    private PassManager() {
        loadConfig();
    }

    public static PassManager getInstance() {
        if (instance == null) {
            instance = new PassManager();
        }
        return instance;
    }

    /**
     * config/activities/pass.txt: a header line, then one line per stage from 0: key cost, free
     * reward id and count, paid reward id and count (id 0 for none). Node ids are 1000 (free) or
     * 2000 (paid) plus the one-based stage, as PassNodeBean reads them.
     */
    private void loadConfig() {
        try {
            // The first line is the header, so the loop starts at index 1.
            String[] lines = ConfigLoader.loadLines("config/activities/pass.txt");
            int stage = 0;
            for (int i = 1; i < lines.length; i++) {
                // Blank lines are skipped without using up a stage number, so stages and node ids
                // stay contiguous.
                if (GameUtils.isBlank(lines[i])) {
                    continue;
                }
                String[] cols = lines[i].split("\t");
                // Stage 0's cost is forced to 0 whatever the column says, and a cost that cannot
                // be read counts as 1. For example, rows with costs 9, 3 and 5 give keyCosts [0,
                // 3, 5].
                keyCosts.add(stage == 0 ? 0 : ConfigLoader.parseIntOrDefault(cols[0], 1));
                freeRewards.add(new PassNodeBean(1000 + stage + 1, rewardAt(cols, 1)));
                paidRewards.add(new PassNodeBean(2000 + stage + 1, rewardAt(cols, 3)));
                stage++;
            }
        } catch (Exception e) {
            app.log.DebugLog.print("#PassManager# config error: " + e.getMessage());
        }
    }

    private static ItemStack rewardAt(String[] cols, int index) {
        // An id needs its count column too. Index 1 needs at least 3 columns, so the row "3, 101,
        // 2" gives a free reward of 101 times 2. It gives no paid reward, since index 3 needs 5
        // columns.
        if (cols.length <= index + 1) {
            return null;
        }
        int id = ConfigLoader.parseIntOrDefault(cols[index], 0);
        // An id of 0, or one that does not parse, means no reward; a count that does not parse
        // means 1.
        return id == 0 ? null : new ItemStack(id, ConfigLoader.parseIntOrDefault(cols[index + 1], 1));
    }

    public static IntState getKeyAmount() {
        return keyAmount;
    }

    public int getKeyCount() {
        return keyAmount.get();
    }

    /**
     * A newly won level earns a key; other results earn nothing.
     */
    public void recordWin(boolean newWin) {
        if (newWin) {
            keyAmount.set(keyAmount.get() + 1).flush();
        }
    }

    public int getMaxStage() {
        // Stages count from 0, so three config rows give a last stage of 2, and no rows give 0.
        return Math.max(0, keyCosts.size() - 1);
    }

    public int getKeyCost(int stage) {
        if (stage <= 0 || stage >= keyCosts.size()) {
            return 0;
        }
        return keyCosts.get(stage);
    }

    /**
     * Keys needed to reach the stage from the start.
     */
    private int keysFor(int stage) {
        int sum = 0;
        // The cost is cumulative from stage 1: with keyCosts [0, 3, 5], keysFor(2) is 3 + 5 = 8.
        for (int i = 1; i <= stage; i++) {
            sum += getKeyCost(i);
        }
        return sum;
    }

    /**
     * The stage last shown on the track (shown) or the stage the keys have reached.
     */
    public int getStage(boolean shown) {
        if (shown) {
            return Math.min(shownStage.get(), getMaxStage());
        }
        int keys = getKeyCount();
        int stage = 0;
        // The loop steps on while the next stage's cumulative cost fits. With 4 keys and keyCosts
        // [0, 3, 5], keysFor(1) = 3 fits and keysFor(2) = 8 does not, so the stage is 1.
        while (stage < getMaxStage() && keysFor(stage + 1) <= keys) {
            stage++;
        }
        return stage;
    }

    /**
     * The track has caught up with the keys.
     */
    public void advanceStage() {
        shownStage.set(getStage(false)).flush();
    }

    public int getCollected() {
        return collected.get();
    }

    public void setCollected(int value) {
        collected.set(value).flush();
    }

    /**
     * Keys gathered towards the stage after the shown (or reached) one.
     */
    public int getProgress(boolean shown) {
        // These are the keys beyond the chosen stage's cumulative cost: 4 keys at stage 1 give 4 -
        // 3 = 1.
        return Math.max(0, getKeyCount() - keysFor(getStage(shown)));
    }

    /**
     * Keys the next stage costs; at the last stage, the cost of that stage.
     */
    public int getTotal() {
        int stage = getStage(false);
        // With keyCosts [0, 3, 5] at stage 1, the next cost is 5, giving progress 1 of 5; at the
        // last stage, that stage's own cost is reused. The total is never below 1, so progress
        // divided by total is always defined.
        return Math.max(1, getKeyCost(stage < getMaxStage() ? stage + 1 : stage));
    }

    public List<PassNodeBean> getFreeRewards() {
        return freeRewards;
    }

    public List<PassNodeBean> getPaidRewards() {
        return paidRewards;
    }

    /**
     * Everything the paid side of the track holds, as shown before buying.
     */
    public ArrayList<ItemStack> getRewards() {
        ArrayList<ItemStack> rewards = new ArrayList<>();
        for (PassNodeBean node : paidRewards) {
            if (node.getReward() != null) {
                rewards.add(node.getReward().copy());
            }
        }
        return rewards;
    }

    public boolean isPurchased() {
        return purchased.get();
    }

    public boolean isClaimed(int nodeId) {
        // Claim flags share the activity's store, keyed as "claimed" plus the node id, such as
        // claimed1002.
        return PassActivity.passActiveKey.getBoolean("claimed" + nodeId, false);
    }

    /**
     * Unclaimed, its stage reached, and for a paid reward the pass bought.
     */
    public boolean canClaim(PassNodeBean node) {
        // A node whose config id was 0 has no reward, so it is never claimable.
        if (node.getReward() == null || isClaimed(node.getId())) {
            return false;
        }
        // The node is compared with the reached stage, not the shown one, so a reward can be
        // claimed before the track animation catches up.
        if (node.getStage() > getStage(false)) {
            return false;
        }
        return !node.isSpecial() || isPurchased();
    }

    public void claim(PassNodeBean node, Callback onClaimed) {
        if (!canClaim(node)) {
            return;
        }
        Preferences store = PassActivity.passActiveKey;
        // The flag is written and flushed before the reward is shown and the callback runs, so
        // canClaim already returns false for this node by then.
        store.putBoolean("claimed" + node.getId(), true);
        store.flush();
        RewardPopup.showSingle(node.getReward()).claimAll();
        onClaimed.invoke();
    }

    /**
     * A reward waits to be claimed.
     */
    public boolean hasNotice() {
        for (PassNodeBean node : freeRewards) {
            if (canClaim(node)) {
                return true;
            }
        }
        for (PassNodeBean node : paidRewards) {
            if (canClaim(node)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Buys the pass; from names the screen it was bought from. The callback runs once paid.
     */
    public void purchase(String from, Callback onBought) {
        VoidCallback paid = () -> {
            markPurchased();
            onBought.invoke();
        };
        PurchaseHelper.purchaseWithCallback(from, ShopProduct.pass799, paid);
    }

    private void markPurchased() {
        // Both the purchase callback and tryDeliver call this method; the guard means only the
        // first call sets the flag and reports to ScoreManager.
        if (isPurchased()) {
            return;
        }
        purchased.set(true).flush();
        ScoreManager.reportPassBuy(PassActivity.getInstance().getCurrentTime());
    }

    @Override
    public boolean tryDeliver(ShopProduct product) {
        if (ShopProduct.pass799.equals(product)) {
            markPurchased();
            return true;
        }
        return false;
    }

    /**
     * A new run of the pass: no keys, no stages, nothing claimed or bought.
     */
    public void reset() {
        Preferences store = PassActivity.passActiveKey;
        for (PassNodeBean node : freeRewards) {
            store.remove("claimed" + node.getId());
        }
        for (PassNodeBean node : paidRewards) {
            store.remove("claimed" + node.getId());
        }
        keyAmount.set(0);
        shownStage.set(0);
        collected.set(0);
        purchased.set(false).flush();
    }
}
