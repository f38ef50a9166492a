/*
 * Game props whose owned counts are ints in the shared save store, keyed by each constant's item
 * id, each with a display name and a description. add and useOne read the count, adjust it and
 * write it back through setAmount, which flushes every write; a negative result is reported to the
 * debug log but still stored, so useOne on a count of 0 saves -1.
 */
package app.item;

import game3.DebugMenu;

import data.store.SaveScheduler;

public enum PropType implements Item, Countable {

    // 普通道具
    GAME_PROP_LIGHTING(5, "Thunderbolt", "Destroy all the marble in its way !"),
    GAME_PROP_BLACK_HOLE(6, "Black Hole", "Clear the top 10 marbles"),
    GAME_PROP_FIREBALL(7, "Fireball", "Destroy all the marble on the 3 way !"),
    GAME_PROP_RAINBOW_BALL(8, "Rainbow Ball", "Destroy all marbles that are the same color as the hit"),
    GAME_PROP_CLEAR_ALL(9, "Dragon Flame", "Destroy 70% of marbles on the screen !"),


    // 游戏前道具
    PREGAME_PROP_SHOOT(32, "Precise Shot", "Make your shots\nmore precise!"),
    PREGAME_PROP_MINE(33, "Last Defense", "Destroy ball before\nthe end!"),
    PREGAME_PROP_BOMB(34, "Big Bomb", "Start game with\na big bomb!");

    /**
     * Key of this prop's count in the save store; ids 5 to 9 are the same keys the matching game
     * props use in ShopItem, so both enums read one count.
     */
    private final int itemId;
    private final String name;
    private final String description;

    PropType(int itemId, String name, String description) {
        this.itemId = itemId;
        this.name = name;
        this.description = description;
    }


    @Override
    public int getId() {
        return itemId;
    }

    @Override
    public int getAmount() {
        return SaveScheduler.intKeyStore.get(itemId);
    }

    public void setAmount(int value) {
        if (value < 0) {
            DebugMenu.DebugLog.logAndReport("普通道具枚举出错", "[" + itemId + "]数值小于0");
        }
        SaveScheduler.intKeyStore.put(itemId, value).flush();
    }

    @Override
    public void add(int amount) {
        setAmount(getAmount() + amount);
    }

    public void useOne() {
        setAmount(getAmount() - 1);
    }

    @Override
    public String describe(int amount) {
        return  MultiplierText.formatMultiplier(amount);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }


}
