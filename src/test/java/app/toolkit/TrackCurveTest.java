/*
 * Checks the lane geometry. strokeCurve turns level 1's rail into points whose consecutive gaps
 * all lie within 0.1 px of the requested 2 px, and whose last point lands within 0.5 px of the
 * rail's last node. A Level built on a rail that crosses itself gets exactly one wall.
 */
package app.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Array;

import app.item.LevelData;
import game.Level;
import game.ball.GameEvents;
import game.core.LevelManager;
import testing.HeadlessGame;

/**
 * The track builder as a level's lane uses it (game/Level): level 1's rail becomes points about
 * 2 px apart along quadratic curves (CurveSolver), ending on the rail's last node.
 */
public class TrackCurveTest {
    @BeforeClass
    public static void start() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    @Test
    public void railBecomesEvenlySpacedPoints() {
        LevelData level = LevelManager.getLevel(1);
        GridPoint2[] rail = level.getRail1();
        Array<float[]> points = new Array<>();
        TrackRenderer.strokeCurve(points, rail, 2);

        // More points than rail nodes shows that the curve was sampled, not just copied.
        assertTrue(points.size > rail.length);
        float min = Float.MAX_VALUE, max = 0;
        for (int i = 1; i < points.size; i++) {
            // Each gap is the straight-line distance between neighbouring points; only the
            // smallest and largest are kept.
            float d = (float) Math.hypot(points.get(i)[0] - points.get(i - 1)[0], points.get(i)[1] - points.get(i - 1)[1]);
            min = Math.min(min, d);
            max = Math.max(max, d);
        }
        assertEquals(2, min, 0.1f);
        assertEquals(2, max, 0.1f);
        GridPoint2 end = rail[rail.length - 1];
        assertEquals(end.x, points.peek()[0], 0.5f);
        assertEquals(end.y, points.peek()[1], 0.5f);
    }

    /** A lane whose track crosses itself gets one wall where the later part passes over. */
    @Test
    public void aTrackThatCrossesItselfGetsOneWall() {
        // The rail runs right along y = 300, up to y = 600, left to x = 400, then down through y =
        // 300 to y = 50, so its fourth leg crosses the first at (400, 300).
        GridPoint2[] rail = {new GridPoint2(100, 300), new GridPoint2(700, 300), new GridPoint2(700, 600),
                new GridPoint2(400, 600), new GridPoint2(400, 100), new GridPoint2(400, 50)};
        Level lane = new Level(0, HeadlessGame.inert(GameEvents.class), rail, 10);
        assertEquals(1, lane.getWalls().size);
    }
}
