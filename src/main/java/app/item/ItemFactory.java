/*
 * Builds item icon images from a numbered image path, and maps a numeric id to the Item constant
 * that carries it.
 */
package app.item;

import app.sprite.SpriteHelper;
import app.toolkit.StringUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.SpriteFactory;

public final class ItemFactory {

    /**
     * The count goes into the file name, so 3 loads images/ui/item/icon-3.png; loadIconScaled then
     * fits that image to the given height.
     */
    public static Image loadIcon(int count) {
        return SpriteFactory.createSprite(StringUtils.format("images/ui/item/icon-%d.png", count));
    }

    public static Image loadIconScaled(int count, float height) {
        Image image = loadIcon(count);
        SpriteHelper.fitHeight(image, height);
        return image;
    }

    /**
     * Searches Currency, PropType, BoosterType and ItemType in that order and returns the first
     * match, so an id shared by two of them resolves to the earlier one; an id found nowhere
     * throws NullPointerException carrying the id.
     */
    public static Item findItemById(int id) {
        for (Currency value : Currency.values()) {
            if (value.getId() == id) {
                return value;
            }
        }
        for (PropType propType : PropType.values()) {
            if (propType.getId() == id) {
                return propType;
            }
        }
        for (BoosterType boosterType : BoosterType.values()) {
            if (boosterType.getId() == id) {
                return boosterType;
            }
        }
        for (ItemType itemType : ItemType.values()) {
            if (itemType.getId() == id) {
                return itemType;
            }
        }
        throw new NullPointerException("未找到该道具id[" + id + "]");
    }

}
