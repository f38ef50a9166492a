/*
 * Loads shop items from two tab-separated config files into one id-keyed map and serves them as
 * coin and pack lists. The pack file loads first and the coin file second, both on first use.
 * getCoinItemList and getPackItemList rebuild and sort a list from the map on every call.
 * ShopSkuHandler plugs into PurchaseHelper's delivery chain and grants the first item whose
 * product matches a paid SKU, showing its rewards and reporting the purchase.
 */
package game.core;

import app.analytics.TrackerHolder;
import app.item.ShopItem2;
import app.log.DebugLog;
import app.toolkit.ConfigLoader;
import app.ui2.RewardPopup;
import shop.ShopKind;
import game2.ItemStack;
import game2.ShopProduct;
import game3.DebugMenu;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopManager {
    private static ShopManager instance;
    /**
     * All items from both files keyed by item id; a later row with the same id replaces the
     * earlier one after an error log.
     */
    private final Map<Integer, ShopItem2> itemsById = new HashMap<>();

    private Array<ShopItem2> getCoinItems() {
        Array<ShopItem2> vec = new Array<>(itemsById.size());
        for (ShopItem2 e : itemsById.values()) {
            if (e.getType() == ShopKind.Coin) {
                vec.add(e);
            }
        }
        // Coin items come out by ascending item id. Ids are unique map keys, so the comparator
        // never having a zero result does not matter.
        vec.sort((first, second) -> compareById(first, second));
        return vec;
    }

    private Array<ShopItem2> getPackItems() {
        Array<ShopItem2> vec = new Array<>(itemsById.size());
        for (ShopItem2 e : itemsById.values()) {
            if (e.getType() == ShopKind.Coin) {
                continue;
            }
            vec.add(e);
        }
        // Every non-coin item, ordered by ascending getProductId value.
        vec.sort((first, second) -> compareByPrice(first, second));
        return vec;
    }

    private ShopItem2 getItem(int itemId) {
        return itemsById.get(itemId);
    }

    private void loadCoinConfig() {
        try {
            String[] lines = ConfigLoader.loadLines("config/shopCoin.txt");
            if (lines != null) {
                // Row 0 is skipped as a header. Any exception, such as a short row or a bad type
                // index, ends the loop, keeping the rows already added.
                for (int i = 1; i < lines.length; i++) {
                    String line = lines[i];
                    String[] cols = line.split("\t");
                    int itemId = ConfigLoader.parseIntOrDefault(cols[0], 0);
                    // Coin ids are shifted by 6, so raw id 1 is stored as 7. Since packs load
                    // first, a shifted id equal to a pack id replaces that pack item.
                    itemId += 6;
                    int typeIdx = ConfigLoader.parseIntOrDefault(cols[1], 0);
                    // The type column is 1-based, so 1 picks the first ShopKind. An unparsable
                    // value gives 0 and index -1, which throws and stops the rest of the file.
                    ShopKind type = ShopKind.values()[typeIdx - 1];
                    String productId = cols[2];
                    // Coin rows take their price from the product column, e.g. '499' gives 499 and
                    // non-numeric text gives 0; rewards start at column 3.
                    int productPrice = ConfigLoader.parseIntOrDefault(productId, 0);
                    ArrayList<ItemStack> rewards = ConfigLoader.parsePoints(cols, 3);
                    ShopItem2 item = new ShopItem2(itemId, type, productId, productPrice, 0, rewards);
                    if (itemsById.containsKey(item.getItemId())) {
                        DebugLog.printError("#ShopM# _loadConfigs error! double id[" + item.getItemId() + "].overload");
                    }
                    itemsById.put(item.getItemId(), item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadConfigs() {
        // Order matters for duplicate ids: coin rows, loaded second, overwrite pack rows.
        loadPackConfig();
        loadCoinConfig();
    }

    private void loadPackConfig() {
        try {
            String[] lines = ConfigLoader.loadLines("config/shopPack.txt");
            if (lines != null) {
                for (int i = 1; i < lines.length; i++) {
                    String line = lines[i];
                    String[] cols = line.split("\t");
                    int itemId = ConfigLoader.parseIntOrDefault(cols[0], 0);
                    int typeIdx = ConfigLoader.parseIntOrDefault(cols[1], 0);
                    ShopKind type = ShopKind.values()[typeIdx - 1];
                    String productId = cols[2];
                    // Pack rows have their own price column, so rewards start one column later
                    // than in the coin file.
                    int productPrice = ConfigLoader.parseIntOrDefault(cols[3], 0);
                    ArrayList<ItemStack> rewards = ConfigLoader.parsePoints(cols, 4);
                    ShopItem2 item = new ShopItem2(itemId, type, productId, productPrice, 0, rewards);
                    if (itemsById.containsKey(item.getItemId())) {
                        DebugLog.printError("#ShopM# _loadConfigs error! double id[" + item.getItemId() + "].overload");
                    }
                    itemsById.put(item.getItemId(), item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reloadItems() {
        // Clears first, so a reload does not keep items missing from the new files.
        itemsById.clear();
        loadConfigs();
    }

    public static void buyCoinItem(ShopItem2 item) {
        grantItem(item);
    }

    /**
     * Purchase analytics are sent only outside debug mode and when a tracker exists. The value
     * sent is getProductId divided by 100, so 499 reports 4.99.
     */
    public static void grantItem(ShopItem2 item) {
        // Shows every reward of the item and claims them all before the sound and analytics steps.
        RewardPopup.showAll(item.getRewards()).claimAll();
        //购买成功音效
        SoundManager.loadMusicGroup("sound/se/buysuccsee.mp3");
        //上报购买数据
        if (!DebugMenu.DebugLog.isDebugActive() && TrackerHolder.currentTracker() != null)
            TrackerHolder.currentTracker().logPurchase(item.getProductId() / 100f, item.getProduct().id);
    }

    public static void buyPackItem(ShopItem2 item) {
        grantItem(item);
    }

    public static class ShopSkuHandler implements PurchaseHelper.SkuDeliverer {
        @Override
        public boolean tryDeliver(ShopProduct paymentSku) {
            // Checks coin items before packs and grants the first match by ShopProduct equality;
            // each call rebuilds both sorted lists.
            for (ShopItem2 e : getCoinItemList()) {
                if (e.getProduct().equals(paymentSku)) {
                    buyCoinItem(e);
                    return true;
                }
            }
            for (ShopItem2 e : getPackItemList()) {
                if (e.getProduct().equals(paymentSku)) {
                    buyPackItem(e);
                    return true;
                }
            }
            // Returning false lets PurchaseHelper offer the SKU to its next handler.
            return false;
        }
    }

    public static Array<ShopItem2> getCoinItemList() {
        return ShopManager.getInstance().getCoinItems();
    }

    public static Array<ShopItem2> getPackItemList() {
        return ShopManager.getInstance().getPackItems();
    }

    public static ShopItem2 getItemById(int itemId) {
        return ShopManager.getInstance().getItem(itemId);
    }

    private ShopManager() {
        // Items load once per instance, on first access through getInstance.
        reloadItems();
    }

    private static ShopManager getInstance() {
        if (instance == null)
            instance = new ShopManager();
        return instance;
    }


    private static int compareById(ShopItem2 a, ShopItem2 b) {
        return a.getItemId() < b.getItemId() ? -1 : 1;
    }

    private static int compareByPrice(ShopItem2 a, ShopItem2 b) {
        return Integer.compare(a.getProductId(), b.getProductId());
    }
}
