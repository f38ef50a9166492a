/*
 * Holds one shop entry's ids, kind, SKU, count and reward list, plus the ShopProduct that the
 * constructor resolves once from the kind and product id.
 */
package app.item;

import game2.ItemStack;
import game2.ShopProduct;
import shop.ShopKind;
import java.util.ArrayList;

public class ShopItem2 {
    private final int itemId;
    private final ShopKind type;
    private final String sku;
    private final int productId;
    private final int count;
    private final ArrayList<ItemStack> rewards;
    private final ShopProduct product;

    public ShopItem2(int itemId, ShopKind type, String sku, int productId, int count, ArrayList<ItemStack> rewards) {
        this.itemId = itemId;
        this.type = type;
        this.sku = sku;
        this.productId = productId;
        this.count = count;
        this.rewards = rewards;
        // Coin entries look up coinByPrice and every other kind giftByPrice with productId; a null
        // result throws, so every constructed instance has a product.
        product = type == ShopKind.Coin ? ShopProduct.coinByPrice(productId) : ShopProduct.giftByPrice(productId);
        if (product == null) {
            throw new RuntimeException("ShopItem SKU not SET!");
        }
    }

    public int getItemId() {
        return itemId;
    }

    public ArrayList<ItemStack> getRewards() {
        return rewards;
    }

    public int getCount() {
        return count;
    }

    public String getSku() {
        return sku;
    }

    public int getProductId() {
        return productId;
    }

    public ShopKind getType() {
        return type;
    }

    public ShopProduct getProduct() {
        return product;
    }
}
