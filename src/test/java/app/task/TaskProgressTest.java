/*
 * Plays one day of a daily task against a controlled clock. The test pins ServerTime to a field it
 * advances by hand. It unlocks tasks by finishing every level below the menu level and marking the
 * guide done, then sets a coin-spending task into slot 1. Spending through ShopItem.COIN drives
 * the task's count, and the slot's state moves from -1 to 0 to 1 as the task reaches its target
 * and is claimed. Advancing the clock a day resets the slot. The class setup clears the record
 * store so that tasks left by earlier runs cannot interfere.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.item.Currency;
import app.item.ShopItem;
import app.task2.TaskType;
import app.time.ServerTime;
import app.ui.LabeledBar;
import data.store.TokenKeys;
import engine.PlatformApi;
import game.core.LevelManager;
import game2.Guide;
import testing.HeadlessGame;

/**
 * A daily task moves when its goal is played: a "cost coins" task counts the coins spent, turns
 * claimable at its target and pays its slot's reward once claimed; the next day brings fresh tasks.
 */
public class TaskProgressTest {
    /**
     * Clock reading in milliseconds; ServerTime reads it through the lambda set in the test, so
     * changing it moves server time by the same amount.
     */
    private static long now;

    /** The window's buttons with the given text that are shown. */
    private static List<LabeledBar> visibleButtons(Group group, String text) {
        // Depth-first walk: a matching visible LabeledBar is collected without looking inside it,
        // and any other Group, including a hidden one, is searched.
        List<LabeledBar> found = new ArrayList<>();
        for (Actor child : group.getChildren()) {
            if (child instanceof LabeledBar && child.isVisible()
                    && text.equals(((LabeledBar) child).getLabel().getText().toString())) {
                found.add((LabeledBar) child);
            } else if (child instanceof Group) {
                found.addAll(visibleButtons((Group) child, text));
            }
        }
        return found;
    }

    @BeforeClass
    public static void startHeadless() {
        // inert(PlatformApi.class) supplies a platform that does nothing; the lambda is the work
        // handed to start, here clearing the record store.
        HeadlessGame.start(HeadlessGame.inert(PlatformApi.class), () -> {
            // Start from no saved tasks (the headless store outlives a run).
            TokenKeys.getRecordToken().clear();
        });
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    @Test
    public void spendingCoinsMovesTheCoinTaskAndItsRewardCanBeClaimed() {
        Calendar morning = Calendar.getInstance();
        morning.set(2026, Calendar.APRIL, 6, 10, 0, 0);
        // The clock is set before the sync, so the sync is tied to now = 1000 and server time then
        // moves exactly as now moves.
        ServerTime.setClock(() -> now);
        now = 1000;
        ServerTime.sync(morning.getTime().toGMTString());

        // Tasks open with their level and the guide that shows them.
        for (int id = 1; id < TaskManager.menuId; id++) {
            LevelManager.finishLevel(LevelManager.getLevel(id));
        }
        Guide.OpenTask.markDone();
        TaskManager manager = TaskManager.getInstance();
        assertFalse(manager.isLocked());

        // Slot 1 gets task 5 of task.txt: cost 200 coins (the debug screen's "setId").
        manager.completeTask(5);
        assertEquals(TaskType.COST_COIN, manager.getTaskEntry(1).getGoal().getType());
        assertEquals(0, manager.getTaskEntry(1).getCount());

        // Coins are added first so that the spends of 150 and 80 below can be paid.
        Currency.COIN.add(1000);
        ShopItem.COIN.consume(150);
        assertEquals(150, manager.getTaskEntry(1).getCount());
        // State -1 while the count is short of the target: 150 < 200.
        assertEquals(-1, manager.getTaskState(1));
        assertFalse(manager.hasClaimable());

        ShopItem.COIN.consume(80);
        assertEquals(230, manager.getTaskEntry(1).getCount());
        // 150 + 80 = 230 ≥ 200 turns the state to 0 (claimable); the count keeps the overshoot
        // instead of capping at 200.
        assertEquals(0, manager.getTaskState(1));
        assertTrue(manager.hasClaimable());

        // The quest window offers Claim on that row only; slot 1's reward (taskReward.txt) is 100
        // coins.
        QuestWindow window = manager.createPanel();
        List<LabeledBar> claims = visibleButtons(window, "Claim");
        // Exactly one visible Claim button, so no other row is claimable.
        assertEquals(1, claims.size());
        int coins = Currency.COIN.getAmount();
        claims.get(0).click();
        assertEquals(coins + 100, Currency.COIN.getAmount());
        // State 1 after the claim, and hasClaimable turns false again.
        assertEquals(1, manager.getTaskState(1));
        assertFalse(manager.hasClaimable());

        // The next day brings new tasks at zero, none claimed.
        now += 24 * 3600_000L;
        assertEquals(0, manager.getTaskEntry(1).getCount());
        assertFalse(manager.isClaimed(1));
    }
}
