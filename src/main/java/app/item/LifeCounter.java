/*
 * Keeps the player's life count in one shared instance, storing it in SaveScheduler's int store
 * under key 2 with 5 as the unset default. Reads and writes clamp to 0..getMaxLives (8 with a
 * purchased pass, else 5), and each write is flushed.
 */
package app.item;

import app.toolkit.GameUtils;
import data.store.SaveScheduler;
import pass.PassManager;

public class LifeCounter implements Item, Countable {
    private static volatile LifeCounter instance;

    public static LifeCounter getInstance() {
        if (instance == null) {
            synchronized (LifeCounter.class) {
                if (instance == null) {
                    instance = new LifeCounter();
                }
            }
        }
        return instance;
    }


    @Override
    public String describe(int removed) {
        return null;
    }

    @Override
    public void add(int delta) {
        setAmount(getAmount() + delta);
    }

    public void setAmount(int value) {
        // Example: without a pass, 7 is stored as 5 and -2 as 0.
        final int safe = Math.max(Math.min(value, getMaxLives()), 0);
        SaveScheduler.intKeyStore.put(2, safe).flush();
    }

    @Override
    public int getAmount() {
        return Math.max(Math.min(SaveScheduler.intKeyStore.get(2, 5), getMaxLives()), 0);
    }

    @Override
    public int getId() {
        return 2;
    }

    public static int getMaxLives() {
        return PassManager.getInstance().isPurchased() ? 8 : 5;
    }

    public static boolean isFull() {
        return getInstance().getAmount() >= getMaxLives();
    }

    public static void useLife() {
        // No life is spent while ItemType.LIFE is active; the event time is recorded only when
        // spending from a full count.
        if (ItemType.LIFE.isActive()) {
            return;
        }
        if (isFull()) {
            SaveScheduler.eventTime.set(GameUtils.getCurrentTime());
        }
        getInstance().add(-1);
    }

}
