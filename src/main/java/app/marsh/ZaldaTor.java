/*
 * Holds the daily marsh run in a preferences store and applies its rules. refresh wipes the store
 * when the stored day is not today, join writes a fresh run, and onLevelWon and onLevelLost
 * advance it, each first checking isRunning so results after the run ends change nothing. The
 * cards, bubbles and rewards are derived from the stored level count, remaining players and rival
 * list. As a level condition, test is false during a run.
 */
package app.marsh;

import app.item.Currency;
import app.item.LevelData;
import app.item.ShopItem;
import app.toolkit.GameUtils;
import app.toolkit.RandomUtil;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pets.data.AvatarData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.services.LevelFlow;
import com.badlogic.gdx.services.PlayerInfo;
import data.store.ResourceCache;
import game2.ItemStack;
import pass.PassManager;
import pet.AvatarRepository;
import ui.AvatarFactory;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The marsh quest, a daily challenge: the player joins a crowd of 100 and must beat 7 levels in a
 * row; each level won leaves fewer players standing, and one lost level sinks the player. Those
 * still standing after the seventh level share the prize. A failed run can be retried for coins
 * the same day. Kept in the "MarshQuest" store.
 */
public class ZaldaTor implements LevelFlow.LevelCondition {
    /**
     * Number of levels in a run; isRunning turns false once the beaten-level count reaches it.
     */
    public static final int LEVEL_COUNT = 7;
    private static final int PLAYER_COUNT = 100;
    /**
     * Number of rival picks made when joining.
     */
    private static final int RIVAL_COUNT = 5;
    /**
     * Coins a retry costs.
     */
    private static final int RETRY_COST = 200;
    /**
     * Coins the winners share.
     */
    private static final int PRIZE_POOL = 1000;

    private static ZaldaTor instance;

    /**
     * Keys used: day, joined, stay, defeated, finished, remain and rivals.
     */
    private final Preferences store = ResourceCache.get("MarshQuest");

    /**
     * Slots around a level marker where the players who beat it stand.
     */
    private final Vector2[][] plates = new Vector2[LEVEL_COUNT][];

    private ZaldaTor() {
        for (int i = 0; i < LEVEL_COUNT; i++) {
            // Every level gets its own three vectors with the same offsets, so changing one
            // level's slots leaves the others alone.
            plates[i] = new Vector2[]{new Vector2(-35, 30), new Vector2(0, 45), new Vector2(35, 30)};
        }
    }

    public static ZaldaTor getInstance() {
        if (instance == null) {
            instance = new ZaldaTor();
        }
        return instance;
    }

    /**
     * A run lasts until the end of the day it started; a new day starts over.
     */
    public void refresh() {
        // A missing day reads as 0, which is never today, so the first call also starts the store.
        if (!GameUtils.isToday(store.getLong("day", 0L))) {
            // Clearing drops joined, defeated and the rest, so a new day begins unjoined.
            store.clear();
            store.putLong("day", GameUtils.getCurrentTime());
            store.flush();
        }
    }

    public boolean isJoined() {
        return store.getBoolean("joined", false);
    }

    /**
     * Starts a run: the player and a few rivals out of the crowd of 100, at the start line.
     */
    public void join() {
        refresh();
        StringBuilder rivals = new StringBuilder();
        ArrayList<Integer> ids = new ArrayList<>();
        for (AvatarData avatar : AvatarRepository.getInstance().getAvatars()) {
            ids.add(avatar.getId());
        }
        // Each pick is drawn from the full id list, so a rival id can appear more than once; with
        // no avatars the list stays empty.
        for (int i = 0; i < RIVAL_COUNT && !ids.isEmpty(); i++) {
            // Every id is followed by a comma, e.g. "3,8,3,1,5,", which getCards' split turns back
            // into ids.
            rivals.append(ids.get(RandomUtil.randomIndex(ids.size()))).append(',');
        }
        store.putBoolean("joined", true);
        store.putInteger("stay", 0);
        store.putBoolean("defeated", false);
        store.putBoolean("finished", false);
        // All run keys are written here, so joining again on the same day resets the run as fully
        // as a first join.
        store.putInteger("remain", PLAYER_COUNT);
        store.putString("rivals", rivals.toString());
        store.flush();
    }

    /**
     * A level of the run was won: the player moves on, and part of the crowd sinks. After the last
     * level between 2 and 10 players remain.
     */
    public void onLevelWon() {
        if (!isRunning()) {
            return;
        }
        int stay = getStayLevel() + 1;
        int remain = getRemainPlayers();
        int left = LEVEL_COUNT - stay;
        // Before the last level the crowd shrinks to 50 to 70 percent, never below 10: from 100
        // the first win leaves 50 to 70, and from 15 with factor 5, 75/10 is 7, raised to 10. On
        // the last level (left is 0) the target is 2 plus a random index below 9.
        int target = left == 0 ? 2 + RandomUtil.randomIndex(9) : Math.max(10, remain * (5 + RandomUtil.randomIndex(3)) / 10);
        store.putInteger("stay", stay);
        // Taking the minimum keeps the count from growing, e.g. 10 stays at 10 when the target
        // works out higher.
        store.putInteger("remain", Math.min(remain, target));
        store.flush();
    }

    /**
     * A level of the run was lost or left: the player sinks.
     */
    public void onLevelLost() {
        if (!isRunning()) {
            return;
        }
        // Only the flag is set; stay and remain keep their values.
        store.putBoolean("defeated", true).flush();
    }

    /**
     * Joined, still standing and not through all levels.
     */
    public boolean isRunning() {
        // After the seventh win stay is 7, so the run stops even though finished is not set.
        return isJoined() && !isDefeated() && !isFinished() && getStayLevel() < LEVEL_COUNT;
    }

    /**
     * A retry is possible today, and affordable.
     */
    public boolean canEnter(long now) {
        // With no stored day the current time is the fallback, which counts as today.
        return GameUtils.isToday(store.getLong("day", now)) && ShopItem.COIN.getCount() >= getCost();
    }

    /**
     * Pays for a retry.
     */
    public void settle() {
        // No balance check happens here; canEnter is where the coin count is compared with the
        // cost.
        ShopItem.COIN.consume(getCost());
    }

    public int getCost() {
        return RETRY_COST;
    }

    public void markFinished() {
        store.putBoolean("finished", true).flush();
    }

    public boolean isDefeated() {
        return store.getBoolean("defeated", false);
    }

    public boolean isFinished() {
        return store.getBoolean("finished", false);
    }

    /**
     * Levels beaten in this run, 0 to 7.
     */
    public int getStayLevel() {
        return store.getInteger("stay", 0);
    }

    public int getRemainPlayers() {
        return store.getInteger("remain", PLAYER_COUNT);
    }

    public String getRemainingTimeText() {
        long left = GameUtils.millisUntilNextDay();
        // Shows "End" once the day has run out.
        return left <= 0 ? "End" : GameUtils.formatDurationShort(left);
    }

    /**
     * Fresh cards of the players in the player's group: the player first, then the rivals in
     * their current order.
     */
    public ArrayList<Group> getCards() {
        ArrayList<Group> cards = new ArrayList<>();
        // The player's card is built from PlayerInfo.getCurrentLevel() as its id, the same value
        // reorderCards uses to tell it apart.
        cards.add(AvatarFactory.createSmallAvatarById(PlayerInfo.getCurrentLevel(), PassManager.getInstance().isPurchased()));
        // Java's split drops trailing empty strings, and the isEmpty check skips the single empty
        // entry an empty list yields.
        for (String id : store.getString("rivals", "").split(",")) {
            if (!id.isEmpty()) {
                cards.add(AvatarFactory.createSmallAvatarById(Integer.parseInt(id), false));
            }
        }
        return cards;
    }

    /**
     * Keeps the rivals in the order the ring shows them after a move, then those that left it;
     * the player's card is recognised by its avatar and left first.
     */
    public void reorderCards(Group ring) {
        StringBuilder rivals = new StringBuilder();
        ArrayList<String> left = new ArrayList<>(Arrays.asList(store.getString("rivals", "").split(",")));
        boolean playerSeen = false;
        for (Actor card : ring.getChildren()) {
            // Children without an int array user object are not cards and are ignored.
            if (!(card.getUserObject() instanceof int[])) {
                continue;
            }
            int id = ((int[]) card.getUserObject())[0];
            // Only the first match is skipped, so a rival with the same id still counts as a
            // rival.
            if (!playerSeen && id == PlayerInfo.getCurrentLevel()) {
                playerSeen = true;
                continue;
            }
            rivals.append(id).append(',');
            // Removes one occurrence, so a rival listed twice but placed once in the ring keeps
            // its second copy in the tail.
            left.remove(String.valueOf(id));
        }
        // Example: rivals "4,7,9," and a ring ordered player, 9, 4 give "9,4," plus "7", stored as
        // "9,4,7".
        store.putString("rivals", rivals.append(String.join(",", left)).toString()).flush();
    }

    /**
     * Where sunk players leave bubbles on the marsh, on a 1280 by 720 screen.
     */
    public ArrayList<Vector2> getBubbles() {
        ArrayList<Vector2> bubbles = new ArrayList<>();
        // One bubble more per beaten level: at level 3 five bubbles are made.
        int count = 2 + getStayLevel();
        for (int i = 0; i < count; i++) {
            bubbles.add(new Vector2(150 + RandomUtil.randomIndex(1000), 60 + RandomUtil.randomIndex(220)));
        }
        return bubbles;
    }

    public Vector2[][] getPlates() {
        // Returns the array itself, so callers share and can change the slots.
        return plates;
    }

    /**
     * The player's share of the prize.
     */
    public ArrayList<ItemStack> getRewards() {
        ArrayList<ItemStack> rewards = new ArrayList<>();
        // Coins are 1000 divided by the remaining players, at least 100: 4 players get 250, 10 get
        // 100, 2 get 500; the inner max keeps a zero count from dividing by zero.
        rewards.add(new ItemStack(Currency.COIN.getId(), Math.max(100, PRIZE_POOL / Math.max(1, getRemainPlayers()))));
        return rewards;
    }

    /**
     * While a run goes on, a won level leads back to the map, where the run's progress plays,
     * instead of straight into the next level.
     */
    @Override
    public boolean test(LevelData level) {
        // True whenever no run is in progress.
        return !isRunning();
    }
}
