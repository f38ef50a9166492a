package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.item.Currency;
import app.item.ShopItem;
import app.screen.GameApp;
import app.task2.TaskType;
import app.time.ServerTime;
import app.ui.LabeledBar;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import data.store.TokenKeys;
import game.core.LevelManager;
import game2.ConfigCache;
import game2.Guide;
import game3.DebugMenu;
import main.Game;

/**
 * A daily task moves when its goal is played: a "cost coins" task counts the coins spent, turns
 * claimable at its target and pays its slot's reward once claimed; the next day brings fresh tasks.
 */
public class TaskProgressTest {
    private static HeadlessApplication app;
    private static long now;

    /**
     * A GL or batch that does nothing: every call returns 0, false or null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T inert(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            return null;
        });
    }

    /** The window's buttons with the given text that are shown. */
    private static List<LabeledBar> visibleButtons(Group group, String text) {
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
        // Stores take the plain debug-build path; the release store's key is blanked.
        DebugMenu.DebugLog.buildType = "TEST";
        if (ConfigCache.cache == null) {
            ConfigCache.cache = new HashMap<>();
        }
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no GL; textures only need calls that do nothing.
        Gdx.gl = Gdx.gl20 = inert(GL20.class);
        // Start from no saved tasks (the headless store outlives a run).
        TokenKeys.getRecordToken().clear();
        new Game();
        // The game's screen, its stage made with a batch that does nothing.
        new GameApp() {
            @Override
            protected void createRenderer() {
                renderer = new Stage(new ScreenViewport(), inert(Batch.class));
                renderer.getViewport().update(1280, 720, true);
                renderer.addActor(ViewStack.getRoot());
            }
        };
        ViewStack.remove(new ViewLayer() {
            @Override
            public void onOpen() {
            }

            @Override
            public void refresh() {
            }
        });
    }

    @AfterClass
    public static void stopHeadless() {
        // Later tests get the real time back.
        ServerTime.setClock(System::currentTimeMillis);
        ServerTime.sync(new Date().toGMTString());
        ViewStack.destroy();
        app.exit();
    }

    @Test
    public void spendingCoinsMovesTheCoinTaskAndItsRewardCanBeClaimed() {
        Calendar morning = Calendar.getInstance();
        morning.set(2026, Calendar.APRIL, 6, 10, 0, 0);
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

        Currency.COIN.consume(1000);
        ShopItem.COIN.consume(150);
        assertEquals(150, manager.getTaskEntry(1).getCount());
        assertEquals(-1, manager.getTaskState(1));
        assertFalse(manager.hasClaimable());

        ShopItem.COIN.consume(80);
        assertEquals(230, manager.getTaskEntry(1).getCount());
        assertEquals(0, manager.getTaskState(1));
        assertTrue(manager.hasClaimable());

        // The quest window offers Claim on that row only; slot 1's reward (taskReward.txt) is 100
        // coins.
        QuestWindow window = manager.createPanel();
        List<LabeledBar> claims = visibleButtons(window, "Claim");
        assertEquals(1, claims.size());
        int coins = Currency.COIN.getAmount();
        claims.get(0).click();
        assertEquals(coins + 100, Currency.COIN.getAmount());
        assertEquals(1, manager.getTaskState(1));
        assertFalse(manager.hasClaimable());

        // The next day brings new tasks at zero, none claimed.
        now += 24 * 3600_000L;
        assertEquals(0, manager.getTaskEntry(1).getCount());
        assertFalse(manager.isClaimed(1));
    }
}
