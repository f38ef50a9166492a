/*
 * Timed items whose state is only a deadline timestamp, stored per item under "IT_END" plus its
 * id. The store is opened lazily by getDeadline. isActive and getRemainingMillis compare the
 * deadline with GameUtils.getCurrentTime. add moves the deadline out from whichever is later, the
 * deadline or now. consume sets the deadline to now.
 */
package app.item;

import data.store.TokenKeys;
import app.toolkit.GameUtils;
import prefs.TimestampPrefs;

/**
 * Timed items: owning one grants its effect until a deadline. The count given with an item is a
 * number of minutes added to the time left (or counted from now once the time has run out).
 */
public enum ItemType implements Item {

    // 无限生命
    /**
     * Same id as ShopItem.INFINITE_LIFE_MINUTE, whose group gives the minutes granted.
     */
    LIFE(12),

    // 限时游戏前道具
    PREGAME_PROP_SHOOT(35),
    PREGAME_PROP_MINE(36),
    PREGAME_PROP_BOMB(37),

    // 复活券: revives cost 60% while it lasts (DebugScreen grants it under id 39)
    REVIVAL_COUPON(39),
    // 双倍奖励
    DOUBLE_GET_TOKEN(40),
    // 宠物技能加速
    PET_FAST_SKILL(41);

    private final int itemId;
    /**
     * Null until getDeadline first runs.
     */
    private TimestampPrefs deadline;

    ItemType(int itemId) {
        this.itemId = itemId;
    }

    /**
     * Created on first use, so the store is opened only once the game runs.
     */
    private TimestampPrefs getDeadline() {
        if (deadline == null) {
            // One entry per item, for example "IT_END40" for DOUBLE_GET_TOKEN.
            deadline = new TimestampPrefs("IT_END" + itemId, TokenKeys.getRuntimeToken());
        }
        return deadline;
    }

    @Override
    public int getId() {
        return itemId;
    }

    /**
     * True while the deadline lies ahead.
     */
    public boolean isActive() {
        return getRemainingMillis() > 0;
    }

    /**
     * Time left before the effect ends, 0 once it has run out.
     */
    public long getRemainingMillis() {
        // Example: a deadline of 10000 at time 4000 leaves 6000 ms; at time 12000 it leaves 0.
        return Math.max(0L, getDeadline().get() - GameUtils.getCurrentTime());
    }

    /**
     * Adds minutes: to the time left while active, otherwise counted from now. A negative count
     * takes time off.
     */
    @Override
    public void add(int minutes) {
        // Example: with the deadline 10 minutes ahead, adding 30 ends 40 minutes from now. With
        // the deadline already past, adding 30 ends 30 minutes from now.
        long start = Math.max(getDeadline().get(), GameUtils.getCurrentTime());
        // The 60L makes the product long, so large minute counts do not overflow int; 30 minutes
        // gives 1,800,000 ms.
        getDeadline().set(start + minutes * 60L * 1000L).flush();
    }

    /**
     * Uses the item up: the effect ends now.
     */
    public void consume() {
        // Remaining time becomes 0 at once, so isActive turns false.
        getDeadline().set(GameUtils.getCurrentTime()).flush();
    }

    @Override
    public String describe(int minutes) {
        return TimeFormat.formatMinutes(minutes);
    }
}
