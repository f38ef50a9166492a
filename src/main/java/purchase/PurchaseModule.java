/*
 * Delivers the three one-off offers through PurchaseHelper's deliverer hook. SkuHandler refuses
 * every other product, then looks up the product's items in a table parsed once from the offer
 * config. Those items are shown in a reward popup that claims them all. The table lives in a
 * static field for the rest of the process.
 */
package purchase;

import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import app.ui2.RewardPopup;
import game.core.PurchaseHelper;
import game2.ItemStack;
import game2.ShopProduct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The one-off offers sold outside the shop's coin and pack lists: the first-purchase gift and the
 * sale packs (mj_firstgift_99, mj_sell_299, mj_sell_499).
 */
public class PurchaseModule {

    /**
     * Delivers a bought offer: its items, from config/shopOffer.txt (a header line, then a line
     * per product: SKU, then item id and count pairs), are granted and shown.
     */
    public static class SkuHandler implements PurchaseHelper.SkuDeliverer {
        /**
         * Built lazily by getOffers and shared by every handler; it is only assigned while it is
         * null.
         */
        private static HashMap<ShopProduct, ArrayList<ItemStack>> offers;

        public SkuHandler() {
        }

        private static HashMap<ShopProduct, ArrayList<ItemStack>> getOffers() {
            if (offers == null) {
                offers = new HashMap<>();
                try {
                    String[] lines = ConfigLoader.loadLines("config/shopOffer.txt");
                    // Starts at 1 to skip the header.
                    for (int i = 1; i < lines.length; i++) {
                        if (GameUtils.isBlank(lines[i])) {
                            continue;
                        }
                        String[] cols = lines[i].split("\t");
                        ShopProduct product = ShopProduct.findById(cols[0]);
                        if (product != null) {
                            // An unknown SKU in column 0 is skipped. If an SKU appears twice, its
                            // last line wins.
                            offers.put(product, ConfigLoader.parsePoints(cols, 1));
                        }
                    }
                } catch (Exception e) {
                    // A failing line stops parsing but keeps the offers read so far. Because the
                    // map is no longer null, parsing is never retried.
                    app.log.DebugLog.print("#PurchaseModule# offer config error: " + e.getMessage());
                }
            }
            return offers;
        }

        @Override
        public boolean tryDeliver(ShopProduct product) {
            if (product != ShopProduct.firstGift99 && product != ShopProduct.sell299 && product != ShopProduct.sell499) {
                return false;
            }
            ArrayList<ItemStack> items = getOffers().get(product);
            if (items == null) {
                return false;
            }
            RewardPopup.showAll(items).claimAll();
            return true;
        }
    }
}
