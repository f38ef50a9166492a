/*
 * Currencies whose balances are ints in the shared save store, keyed by each constant's item id.
 * add and spend read the balance, adjust it and write it back through setAmount, which flushes
 * every write and reports a negative result to the debug log but still stores it.
 */
package app.item;

import game3.DebugMenu;

import data.store.SaveScheduler;

public enum Currency implements Item, Countable {

    // 金币
    COIN(1), SPAR(38);

    private final int itemId;

    Currency(int itemId) {
        this.itemId = itemId;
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
            DebugMenu.DebugLog.logAndReport("基础货币枚举出错", "[" + itemId + "]数值小于0");
        }
        SaveScheduler.intKeyStore.put(itemId, value).flush();
    }

    @Override
    public String describe(int amount) {
        return MultiplierText.formatMultiplier(amount);
    }

    @Override
    public void add(int amount) {
        setAmount(getAmount() + amount);
    }

    public void spend(int amount) {
        setAmount(getAmount() - amount);
    }
}
