package temple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.item.Currency;
import com.badlogic.gdx.append.actives.gardemex.data.BlockState;
import com.badlogic.gdx.append.actives.gardemex.data.GardeMexBlockData;
import data.store.ResourceCache;
import testing.HeadlessGame;

/**
 * Gem mining: each dig takes a pickaxe and breaks one stone; a gem freed of all its stones goes
 * into the gate, and the full gate opens its chest (config/activities/gardeMex.txt) and moves the
 * dig on to the next gate.
 */
public class GemMiningTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startHeadless() {
        app = HeadlessGame.plain();
    }

    @AfterClass
    public static void stopHeadless() {
        app.exit();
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
}
