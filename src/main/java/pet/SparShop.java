/*
 * Runs a daily spar shop with a fixed item list and two random slots whose picks and claim flags
 * are kept in preferences. The constructor loads both config files and turns each random-group row
 * into every combination of spar cost, coin cost and quantity. On the first call of a new day,
 * refresh clears the claims, draws a group and an item index for each slot, and saves them along
 * with the new timestamp. getItem reads the saved group and index back by slot, and the purchase
 * methods check and spend currencies before showing rewards.
 */
package pet;

import com.badlogic.gdx.pets.data.SparShopData;

import app.item.Currency;
import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import app.toolkit.RandomUtil;
import app.ui2.RewardPopup;

import game2.ItemStack;
import game3.DebugMenu;

import prefs.FlagPrefs;
import prefs.IndexedPrefs;
import prefs.TimestampPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class SparShop {
    private static SparShop instance;
    /**
     * Per-slot saves: a slot's id key holds its group id and its code key holds the item index
     * within that group.
     */
    private static final IndexedPrefs itemRecord = new IndexedPrefs("SparShopitem%d", PetSystem.LOG);
    private static final TimestampPrefs updateTime = new TimestampPrefs("SparShopupdateTime", PetSystem.LOG);
    /**
     * Claim flag per slot id.
     */
    private static final FlagPrefs claimRecord = new FlagPrefs("SparShopclaimRecord%d", PetSystem.LOG);
    /**
     * Fixed list from sparShopData, returned as is by getItems.
     */
    ArrayList<SparShopData> items;
    /**
     * Random groups keyed by group id, each list holding every generated variant.
     */
    HashMap<Integer, ArrayList<SparShopData>> itemsByGroup;

    private SparShop() {
        this.items = new ArrayList();
        this.itemsByGroup = new HashMap();
        this.loadConfig();
    }

    /**
     * Ranges step by 5 from low up to at most high, e.g. spars 10..20, coins 0..0 and quantity
     * 5..10 give 3×1×2 = 6 entries; a high off the step, such as 22, stops at 20. Each entry gets
     * its own copy of the bonus items plus the main prop stack.
     */
    private void buildGroup(int groupId, int displayId, int mainPropId, int[] sparRange, int[] coinRange, int[] quantityRange, ArrayList<ItemStack> bonusItems) {
        if (bonusItems == null) {
            bonusItems = new ArrayList();
        }
        ArrayList<SparShopData> groupList = new ArrayList();
        for(int spars = sparRange[0]; spars <= sparRange[1]; spars += 5) {
            for(int coins = coinRange[0]; coins <= coinRange[1]; coins += 5) {
                for(int qty = quantityRange[0]; qty <= quantityRange[1]; qty += 5) {
                    ArrayList<ItemStack> rewards = new ArrayList(bonusItems);
                    rewards.add(new ItemStack(mainPropId, qty));
                    groupList.add(new SparShopData(groupId, spars, coins, displayId, rewards));
                }
            }
        }
        this.itemsByGroup.put(groupId, groupList);
    }

    public static SparShop getInstance() {
        if (instance == null) {
            instance = new SparShop();
        }
        return instance;
    }

    /**
     * Both arguments are preference keys, not values: the group comes from the first and the item
     * index from the second.
     */
    private SparShopData findItem(int groupId, int index) {
        int group = itemRecord.get(groupId);
        int i = itemRecord.get(index);
        return (SparShopData)((ArrayList)this.itemsByGroup.get(group)).get(i);
    }

    /**
     * "5" gives [5,5] and "10,30" gives [10,30]; anything after a second comma is ignored.
     */
    private int[] parseRange(String rangeStr) {
        if (!rangeStr.contains(",")) {
            int val = Integer.parseInt(rangeStr);
            return new int[]{val, val};
        } else {
            String[] parts = rangeStr.split(",");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
        }
    }

    /**
     * Decided by the first entry of the group only.
     */
    private boolean canShowBox2(int groupId) {
        return ((SparShopData)((ArrayList)this.itemsByGroup.get(groupId)).get(0)).canShowBox();
    }

    private void loadConfig() {
        try {
            String[] lines = ConfigLoader.loadLines("config/sparShopData.txt");

            String item;
            String[] parts;
            for(int i = 1; i < lines.length; ++i) {
                item = lines[i];
                parts = item.split("\t");
                int propId = Integer.parseInt(parts[0]);
                int coinCost = Integer.parseInt(parts[1]);
                // Columns from index 2 onward form the reward list.
                ArrayList<ItemStack> propList = ConfigLoader.parsePoints(parts, 2);
                this.items.add(new SparShopData(propId, 0, coinCost, 0, propList));
            }

            lines = ConfigLoader.loadLines("config/sparShopRandom.txt");

            for(int i = 1; i < lines.length; ++i) {
                item = lines[i];
                parts = item.split("\t");
                int g = Integer.parseInt(parts[0]);
                int disp = Integer.parseInt(parts[1]);
                int[] spars = this.parseRange(parts[2]);
                int[] coins = this.parseRange(parts[3]);
                int mainProp = Integer.parseInt(parts[4]);
                int[] qty = this.parseRange(parts[5]);
                ArrayList<ItemStack> mustGiveBack = null;
                // A seventh column onward, when present, lists bonus items added to every entry of
                // the group.
                if (parts.length > 6) {
                    mustGiveBack = ConfigLoader.parsePoints(parts, 6);
                }

                this.buildGroup(g, disp, mainProp, spars, coins, qty, mustGiveBack);
            }
        } catch (Exception e) {
            DebugMenu.DebugLog.logAndReport("SparShop", e.getMessage());
        }
    }

    private void resetClaims() {
        claimRecord.put(SparShop.Slot.ITEM1.id, false);
        claimRecord.put(SparShop.Slot.ITEM2.id, false).flush();
    }

    /**
     * One flush after both puts writes the group and the index together.
     */
    private void saveRecord(SparShop.Slot slot, int groupId, int itemIndex) {
        itemRecord.put(slot.id, groupId);
        itemRecord.put(slot.code, itemIndex).flush();
    }

    /**
     * The first group is removed from the candidate list before the second draw, so the two slots
     * never share a group; each item index is a random position in the chosen group's list.
     */
    private void rollItems() {
        ArrayList<Integer> availableGroups = new ArrayList(this.itemsByGroup.keySet());

        int groupId = availableGroups.remove(RandomUtil.randomIndex(availableGroups.size()));
        int itemIndex = ((ArrayList)this.itemsByGroup.get(groupId)).size();
        itemIndex = RandomUtil.randomIndex(itemIndex);
        this.saveRecord(SparShop.Slot.ITEM1, groupId, itemIndex);
        if (!this.canShowBox2(groupId)) {
            groupId = availableGroups.remove(RandomUtil.randomIndex(availableGroups.size()));
        } else {
            // When the first slot shows a box, keep drawing until the second one does not
            for(groupId = availableGroups.remove(RandomUtil.randomIndex(availableGroups.size())); this.canShowBox2(groupId); groupId = availableGroups.remove(RandomUtil.randomIndex(availableGroups.size()))) {
            }
        }

        itemIndex = ((ArrayList)this.itemsByGroup.get(groupId)).size();
        itemIndex = RandomUtil.randomIndex(itemIndex);
        this.saveRecord(SparShop.Slot.ITEM2, groupId, itemIndex);
    }

    public ArrayList<SparShopData> getItems() {
        return this.items;
    }

    /**
     * Unknown slot ids fall back to the first slot through Slot.fromId.
     */
    public SparShopData getItem(int slotId) {
        SparShop.Slot slot = SparShop.Slot.fromId(slotId);
        return this.findItem(slot.id, slot.code);
    }

    /**
     * True when some unclaimed slot holds a free item.
     */
    public boolean hasFreeClaim() {
        for (Slot slot : Slot.values()) {
            if (!this.isClaimed(slot.id) && this.getItem(slot.id).isFree()) {
                return true;
            }
        }
        return false;
    }

    public boolean isClaimed(int slotId) {
        return claimRecord.get(slotId);
    }

    /**
     * Spends only spars and sets no claim flag, unlike purchaseWithCoins.
     */
    public void purchaseWithSpars(SparShopData shopData) {
        if (Currency.SPAR.getAmount() < shopData.getSpars()) {
            GameUtils.showBanner("Need more spars!");
        } else {
            Currency.SPAR.spend(shopData.getSpars());
            RewardPopup.showAll(shopData.getPropData()).claimAll();
        }
    }

    /**
     * Both balances are checked before either is spent, so a failed check changes nothing; the
     * claim is flushed before the rewards are shown.
     */
    public boolean purchaseWithCoins(int slotId, SparShopData shopData) {
        if (Currency.COIN.getAmount() < shopData.getCoins()) {
            GameUtils.showBanner("Need more coins!");
            return false;
        } else if (Currency.SPAR.getAmount() < shopData.getSpars()) {
            GameUtils.showBanner("Need more spars!");
            return false;
        } else {
            Currency.COIN.spend(shopData.getCoins());
            Currency.SPAR.spend(shopData.getSpars());
            claimRecord.put(slotId, true).flush();
            RewardPopup.showAll(shopData.getPropData()).claimAll();
            return true;
        }
    }

    /**
     * Acts only when the saved time falls on a different day from now, so repeated calls on one
     * day keep the same picks; the timestamp is saved last.
     */
    public void refresh() {
        long now = GameUtils.getCurrentTime();
        long lastUpdate = updateTime.get();
        if (!GameUtils.isSameDay(lastUpdate, now)) {
            this.resetClaims();
            this.rollItems();
            updateTime.set(now).flush();
        }
    }

    /**
     * id is the claim and group key, and code is the item-index key in the preferences.
     */
    private enum Slot {
        ITEM1(1, 101),
        ITEM2(2, 102);

        final int id;
        final int code;

        private Slot(int id, int code) {
            this.id = id;
            this.code = code;
        }

        /**
         * An unknown id is reported and mapped to ITEM1 rather than thrown.
         */
        static SparShop.Slot fromId(int id) {
            SparShop.Slot[] values = values();

            for(SparShop.Slot slot : values) {
                if (slot.id == id) {
                    return slot;
                }
            }

            try {
                throw new RuntimeException("");
            } catch (Exception e) {
            }

            DebugMenu.DebugLog.logAndReport("SparShop", "获取随机商品位置id错误[" + id + "]");
            return ITEM1;
        }
    }
}
