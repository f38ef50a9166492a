package temple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.game.play.GameScene;
import app.gardemex2.GardeMexActivity;
import app.item.Currency;
import app.time.ServerTime;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.append.actives.gardemex.data.BlockState;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexBlockData;
import data.store.ResourceCache;
import game.core.LevelManager;
import game.ui.GardeMexScreen;
import game.ui.TempleScreen;
import testing.HeadlessGame;

/**
 * Gem mining: each dig takes a pickaxe and breaks one stone; a gem freed of all its stones goes
 * into the gate, and the full gate opens its chest (config/activities/gardeMex.txt) and moves the
 * dig on to the next gate, which the temple screen then shows; once the event's week is over its
 * entry leaves the map.
 */
public class GemMiningTest {
    private static long now;

    @BeforeClass
    public static void startHeadless() {
        HeadlessGame.start();
        // The event's entrance sits on the map scene.
        ViewStack.push(GameScene.getInstance());
        for (int i = 0; i < 3; i++) {
            ViewStack.getRoot().act(0.3f);
        }
    }

    @AfterClass
    public static void stopHeadless() {
        HeadlessGame.stop();
    }

    private static void play(float seconds) {
        for (float t = 0; t < seconds; t += 0.1f) {
            ViewStack.getRoot().act(0.1f);
        }
    }

    /**
     * A press and release on the actor's centre, fired at it (the placeholder chest column lies
     * over part of the field).
     */
    private static void tap(Actor actor) {
        Vector2 c = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(c.x);
            event.setStageY(c.y);
            actor.fire(event);
        }
    }

    @Test
    public void digsTakePickaxesAndAFullGateOpensItsChest() {
        ResourceCache.get("gardeMexActive").clear();
        GemGame dig = GemGame.getInstance();
        dig.load();
        assertEquals(0, dig.getCount());

        // No pickaxe, no dig.
        dig.digAt(0, 0);
        assertEquals(BlockState.BEFORE_EXCAVATION, dig.getLevelMap().getBlockMap()[0][0].getState());

        GardeMexBlockData[][] blocks = dig.getLevelMap().getBlockMap();
        int stones = blocks.length * blocks[0].length;
        dig.addPickaxes(stones);
        int coins = Currency.COIN.getAmount();
        int digs = 0;
        for (int row = 0; row < blocks.length && !dig.isRevealed(); row++) {
            for (int col = 0; col < blocks[row].length && !dig.isRevealed(); col++) {
                dig.digAt(row, col);
                digs++;
            }
        }
        assertTrue(dig.isRevealed());
        assertEquals(stones - digs, dig.getPickaxeCount());
        // Gate 1's chest holds 200 coins.
        assertEquals(coins + 200, Currency.COIN.getAmount());
        assertEquals(1, dig.getCount());
    }

    @Test
    public void theTempleShowsTheNextFieldOnceAGateOpens() {
        ResourceCache.get("gardeMexActive").clear();
        GemGame dig = GemGame.getInstance();
        GardeMexScreen temple = new GardeMexScreen();
        temple.open();
        play(1);
        GardeMexBlockData[][] blocks = dig.getLevelMap().getBlockMap();
        dig.addPickaxes(blocks.length * blocks[0].length);
        for (int row = 0; row < blocks.length && !dig.isRevealed(); row++) {
            for (int col = 0; col < blocks[row].length && !dig.isRevealed(); col++) {
                tap(temple.getBlock(row, col));
                play(4);
                assertTrue(HeadlessGame.shows(temple, String.valueOf(dig.getPickaxeCount())));
            }
        }
        assertTrue(dig.isRevealed());

        // The dug field slides out and the next gate's field comes in with all its stones.
        play(4);
        GardeMexBlockData[][] next = dig.getLevelMap().getBlockMap();
        assertTrue(next.length > blocks.length);
        for (int row = 0; row < next.length; row++) {
            for (int col = 0; col < next[row].length; col++) {
                assertNotNull(temple.getBlock(row, col));
            }
        }
    }

    @Test
    public void theEntryLeavesTheMapWhenTheWeekIsOver() {
        ServerTime.setClock(() -> now);
        now = 1_000_000L;
        ServerTime.sync("Mon, 14 Dec 2026 03:00:00 GMT");
        ResourceCache.get("gardeMexActive").clear();
        GardeMexActivity event = GardeMexActivity.getInstance();
        // The event opens once its level is open, and starts with the next tick.
        LevelManager.getLevel(GardeMexActivity.ACTIVITY_ID).setHasTimer(false);
        event.tick();
        event.refresh();
        GameScene.getInstance().refresh();
        assertNotNull(GameScene.getInstance().findPanelOfType(TempleScreen.class));

        now += TimeUnit.DAYS.toMillis(8);
        event.tick();
        GameScene.getInstance().refresh();
        assertNull(GameScene.getInstance().findPanelOfType(TempleScreen.class));
    }
}
