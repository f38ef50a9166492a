/*
 * Catalogue of purchasable products, each with a product id string and an integer price. Lookups
 * go by id or by pet index, or build a "coin_" or "gift_" id from a price.
 */
package game2;

public enum ShopProduct {
    shopGift199("gift_199", 199),
    shopGift699("gift_699", 699),
    shopGift4999("gift_4999", 4999),
    shopGift9999("gift_9999", 9999),
    shopGift1299("gift_1299", 1299),
    shopGift2499("gift_2499", 2499),
    shopCoin99("coin_99", 99),
    shopCoin499("coin_499", 499),
    shopCoin999("coin_999", 999),
    shopCoin1999("coin_1999", 1999),
    shopCoin3999("coin_3999", 3999),
    shopCoin7999("coin_7999", 7999),
    sell299("mj_sell_299", 299),
    sell499("mj_sell_499", 499),
    pet999("", 999),
    pass799("mj_pass_799", 799),

    melroMex399("mj_melromex_399", 399),
    melroMex799("mj_melromex_799", 799),
    melroMex1599("mj_melromex_1599", 1599),
    melroMex3199("mj_melromex_3199", 3199),
    firstGift99("mj_firstgift_99", 99),

    ixreRio299("mj_ixrerio_299", 299),
    ixreRio499("mj_ixrerio_499", 499),
    removeAd199("mj_removeadgift_199", 199),
    pet4_299("", 299),
    pet5_499("", 499),
    pet6_499("", 499),
    pet7_499("", 499),

    ;
    public final String id;
    public final int price;

    ShopProduct(String id, int price) {
        this.id = id;
        this.price = price;
    }

    /**
     * Linear scan in declaration order, so the first constant with an equal id wins. Returns null
     * when nothing matches, including for a null argument.
     */
    public static ShopProduct findById(String id) {
        for (ShopProduct value : values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Only indexes 4 to 7 map to products; any other index returns null.
     */
    public static ShopProduct petByIndex(int petIndex) {
        switch (petIndex) {
            case 4:
                return pet4_299;
            case 5:
                return pet5_499;
            case 6:
                return pet6_499;
            case 7:
                return pet7_499;
        }
        return null;
    }

    public static ShopProduct coinByPrice(int price) {
        // For example, 499 builds "coin_499" and returns shopCoin499; a price with no coin
        // product, such as 100, gives null.
        return findById("coin_" + price);
    }

    public static ShopProduct giftByPrice(int price) {
        // For example, 1299 builds "gift_1299" and returns shopGift1299; a price with no gift
        // product gives null.
        return findById("gift_" + price);
    }
}
