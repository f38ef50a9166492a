/*
 * Boosters a level can start with; each constant's count lives in SaveScheduler.intKeyStore under
 * its item id. add reads the count, writes the sum back and flushes, so a negative amount lowers
 * it. describe shows the amount as a multiplier.
 */
package app.item;

import data.store.SaveScheduler;

/**
 * Balls a level can be given before it starts; their counts share the integer store, under the
 * same ids as the PropBeforGame entries of ShopItem.
 */
public enum BoosterType implements Item {

    // 开局闪电球
    LEVEL_PROP_LIGHTING_BALL(21),
    // 开局暂停球
    LEVEL_PROP_PAUSE_BALL(22);

    /**
     * Key into the shared integer store, so it must not clash with other items' ids.
     */
    private final int itemId;

    BoosterType(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public int getId() {
        return itemId;
    }

    @Override
    public String describe(int amount) {
        return MultiplierText.formatMultiplier(amount);
    }

    @Override
    public void add(int amount) {
        // Like PropType, the amount is added to the stored count.
        SaveScheduler.intKeyStore.put(itemId, SaveScheduler.intKeyStore.get(itemId) + amount).flush();
    }
}
