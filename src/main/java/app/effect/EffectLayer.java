/*
 * Keeps the pickups for the level screen that is current and drives them with a scene2d Action
 * added to that screen. Every SPAWN_INTERVAL seconds each pickup that is not on the board rolls
 * against its weight and may spawn on a random free cell. Every frame, each pickup on the board is
 * checked against the shot balls in the world layer, and a hit collects it. A new GameStage drops
 * the old list, and the old driver removes itself once its screen is no longer current.
 */
package app.effect;

import app.game.play.GameStage;
import app.game.prop.Ball;
import app.toolkit.RandomUtil;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Pickups that modules put into the level being played (the championship's collection icon):
 * every few seconds each one may appear on a free spot of the play area, by its weight in
 * percent, and a shot ball flying through it collects it.
 */
public class EffectLayer {
    /**
     * Seconds between two chances for a pickup to appear.
     */
    private static final float SPAWN_INTERVAL = 5f;
    /**
     * A shot this close to a pickup's centre (radius of a ball) collects it.
     */
    private static final float BALL_RADIUS = 30f;

    /**
     * Made on first use and kept for the whole run; only the item list and the driven screen
     * change between levels.
     */
    private static EffectLayer instance;

    private final Array<EffectItem> items = new Array<>();
    /**
     * The screen whose driver is running. Comparing it with GameStage.instance tells register that
     * a new level has started.
     */
    private GameStage driven;

    public static EffectLayer getInstance() {
        if (instance == null) {
            instance = new EffectLayer();
        }
        return instance;
    }

    /**
     * A pickup offered in the level: it knows whether it is on the board, how it appears, is
     * collected and goes, and how likely it is to appear.
     */
    public interface EffectItem {
        boolean isReady();

        void collect();

        void spawn(GameStage stage, int level);

        void dismiss();

        Actor getActor();

        int getWeight();
    }

    /**
     * Offers the pickup in the level being played; a new level starts with none.
     */
    public void register(EffectItem item) {
        // When no level screen exists, the item is dropped rather than kept for later.
        GameStage stage = GameStage.instance;
        if (stage == null) {
            return;
        }
        // The first registration on a new screen clears the old pickups and adds exactly one
        // Driver. Later registrations on that screen only append.
        if (driven != stage) {
            items.clear();
            driven = stage;
            stage.addAction(new Driver(stage));
        }
        // The same item registered twice is listed twice and so gets two spawn rolls each
        // interval.
        items.add(item);
    }

    /**
     * Puts the pickup on free spot number index of the play area.
     */
    public static void place(GameStage stage, Actor actor, int index) {
        float[] at = positionOf(stage, index);
        stage.getWorldLayer().addActor(actor);
        actor.setPosition(at[0], at[1], Align.center);
    }

    /**
     * Free spot number index (wrapping round), in play-area coordinates; the middle of the play
     * area when the level has none.
     */
    public static float[] positionOf(GameStage stage, int index) {
        Array<float[]> cells = stage.getFreeCells();
        // Falls back to the centre of the game layer, so (640, 360) for the 1280x720 play area.
        if (cells == null || cells.size == 0) {
            return new float[]{stage.getGameLayer().getWidth() / 2, stage.getGameLayer().getHeight() / 2};
        }
        // Wraps negative and large indexes: with 5 cells, index 7 and index -2 both give cell 2.
        return cells.get(Math.abs(index) % cells.size);
    }

    /**
     * Runs on the level screen while it lasts: offers the pickups and lets shots collect them.
     */
    private class Driver extends Action {
        final GameStage stage;
        /**
         * Seconds since the last spawn roll; reset to 0 rather than reduced by the interval, so
         * any leftover fraction is dropped.
         */
        float timer;

        Driver(GameStage stage) {
            this.stage = stage;
        }

        @Override
        public boolean act(float delta) {
            // Returning true ends the action, so the driver of a replaced or swapped-out screen
            // removes itself.
            if (GameStage.instance != stage || driven != stage) {
                return true;
            }
            timer += delta;
            if (timer >= SPAWN_INTERVAL) {
                timer = 0;
                for (EffectItem item : items) {
                    // randomIndex(100) is taken as a value from 0 to 99, so a weight of 30 spawns
                    // about three times in ten rolls, 0 never and 100 or more always.
                    if (!item.isReady() && RandomUtil.randomIndex(100) < item.getWeight()) {
                        // The cell index is drawn over the current free cells; max(1, …) keeps the
                        // bound positive even if the list is empty.
                        item.spawn(stage, RandomUtil.randomIndex(Math.max(1, stage.getFreeCells().size)));
                    }
                }
            }
            // Collection is checked every frame, not just on spawn ticks, so a fast shot is caught
            // as it passes.
            for (EffectItem item : items) {
                if (item.isReady() && isHitByShot(item.getActor())) {
                    item.collect();
                }
            }
            // False keeps the action running for as long as its screen is current.
            return false;
        }

        /**
         * Shots fly in the world layer; the balls of the chains are in the tracks.
         */
        private boolean isHitByShot(Actor pickup) {
            // A pickup not yet on the stage cannot be hit.
            if (pickup == null || pickup.getParent() == null) {
                return false;
            }
            // Both centres are turned into stage coordinates, so a scaled or moved play area does
            // not change the test.
            Vector2 centre = pickup.localToStageCoordinates(new Vector2(pickup.getWidth() / 2, pickup.getHeight() / 2));
            // For a 60-wide pickup, reach is 30 + 30 = 60; a shot centre closer than that collects
            // it.
            float reach = pickup.getWidth() / 2 + BALL_RADIUS;
            for (Actor child : stage.getWorldLayer().getChildren()) {
                // Only Ball actors count, so labels, effects and the hint marker in the same layer
                // are ignored.
                if (child instanceof Ball && child != pickup) {
                    Vector2 ball = child.localToStageCoordinates(new Vector2(child.getWidth() / 2, child.getHeight() / 2));
                    // Squared distances are compared, so no square root is needed.
                    if (ball.dst2(centre) < reach * reach) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
