/*
 * Checks the ShopProduct lookups by coin or gift price number, by store id, and by pet index. Each
 * lookup returns null for a value no product has.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShopProductTest {
    @Test
    public void findsProductsByStoreIdPriceAndPet() {
        assertEquals(ShopProduct.shopCoin499, ShopProduct.coinByPrice(499));
        assertEquals(ShopProduct.shopGift2499, ShopProduct.giftByPrice(2499));
        assertEquals(ShopProduct.pass799, ShopProduct.findById("mj_pass_799"));
        assertEquals(ShopProduct.pet6_499, ShopProduct.petByIndex(6));
    }

    @Test
    public void unknownIdsAndPetsHaveNoProduct() {
        // 500 sits next to 499 yet matches no coin product. Pet index 3 has no product, while
        // index 6 does.
        assertNull(ShopProduct.coinByPrice(500));
        assertNull(ShopProduct.findById("mj_unknown"));
        assertNull(ShopProduct.petByIndex(3));
    }
}
