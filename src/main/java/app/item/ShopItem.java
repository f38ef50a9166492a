/*
 * Catalog of shop items, each with a stored count, a name, a description, a category, a group
 * number and an icon index. Counts live as ints in the shared save store keyed by item id, read as
 * 0 when absent, and every write flushes at once; consume subtracts through setCount with no
 * floor. Icons load from a path built from the icon index and scale to fit their bounds.
 */
package app.item;

import app.toolkit.StringUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import catalog.ItemType;

import prefs.IndexedPrefs;
import data.store.SaveScheduler;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.utils.Scaling;

import ui.SpriteFactory;

public enum ShopItem {
    // 普通货币
    COIN(1, "Coin", "Coin") {
        @Override
        public Preferences consume(int amount) {
            // COIN passes the spent amount to the registry counter first, then deducts it the same
            // way every other item does.
            com.badlogic.gdx.services.GameRegistry.counters.invoke(amount);
            return super.consume(amount);
        }
    },


    TOKEN_REVIVE(3, "Revive Token", "ReviveToken"),
    SLIVER_COIN(4, "Draw Token", "DrawToken"),

    // 普通游戏道具
    GAME_PROP_LIGHTING(5, "Thunderbolt", "Destroy all the marble in its way !"),
    GAME_PROP_BLACK_HOLE(6, "Black Hole", "Clear the top 10 marbles"),
    GAME_PROP_FIREBALL(7, "Fireball", "Destroy all the marble on the 3 way !"),
    GAME_PROP_RAINBOW_BALL(8, "Rainbow Ball", "Destroy all marbles that are the same color as the hit"),
    GAME_PROP_CLEAR_ALL(9, "Dragon Flame", "Destroy 70% of marbles on the screen !"),



    INFINITE_LIFE_MINUTE(12, "Unlimit Life", ItemType.INFINITE, 1, "Unlimit Life", 29),



    LEVEL_PROP_LIGHTING_BALL(21, "PropSetLightning", ItemType.PropBeforGame, 1, "", 21),

    LEVEL_PROP_PAUSE_BALL(22, "PropSetPause", ItemType.PropBeforGame,2, "", 22),

    INFINITE_LIFE_HOUR(29, "HPUnlimit", ItemType.INFINITE, 60, "", 29);

    private final int itemId;
    private final String name;
    private final String description;
    private final ItemType type;
    private final int group;
    private final int iconIndex;

    /**
     * Short form for plain items: Base type, group 0, and the item id reused as the icon index, so
     * TOKEN_REVIVE(3) loads icon 3.
     */
    ShopItem(int itemId, String name, String description) {
        this(itemId, name, ItemType.Base, 0, description, itemId);
    }

    ShopItem(int itemId, String name, ItemType type, int group, String description, int iconIndex) {
        this.itemId = itemId;
        this.name = name;
        this.type = type;
        this.group = group;
        this.description = description;
        this.iconIndex = iconIndex;
    }

    public int getCount() {
        return SaveScheduler.intKeyStore.get(itemId, 0);
    }

    /**
     * Returns the Preferences held by the indexed wrapper, not the wrapper or this item.
     */
    public Preferences setCount(int value) {
        IndexedPrefs prefs = SaveScheduler.intKeyStore;
        prefs.put(itemId, value).flush();
        return prefs.store;
    }

    public Preferences consume(int amount) {
        return setCount(getCount() - amount);
    }

    /**
     * INFINITE_LIFE_MINUTE and INFINITE_LIFE_HOUR both have icon index 29, so both build the same
     * path.
     */
    public String getIconPath() {
        return StringUtils.format("images/ui/item/icon-%d.png", iconIndex);
    }

    public Image newIcon() {
        Image image = SpriteFactory.createSprite(getIconPath());
        image.setScaling(Scaling.fit);
        return image;
    }

    /**
     * scale is used as both width and height, not as a factor; the fit scaling then keeps the
     * picture's aspect inside that square.
     */
    public Image newIconScaled(float scale) {
        Image node = newIcon();
        node.setSize(scale, scale);
        return node;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

}
