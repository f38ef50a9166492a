/*
 * A singleton that reads the current level from Assets.getAtlas() on every call, so its results
 * follow whichever level is loaded. Shooter points are turned from the level files' downward y
 * into upward y by subtracting from 720, and the speed comes straight from the level data.
 */
package game.ball;

import app.item.LevelData;
import com.badlogic.gdx.math.GridPoint2;

/**
 * Where the current level shoots from, and how fast its chain moves, for estimating where a ball
 * will be when a shot reaches it.
 */
public class ShotLayout {
    /**
     * Height of the play area the level files are drawn for; their y runs downwards.
     */
    private static final int PLAY_HEIGHT = 720;

    private static ShotLayout instance;

    public static ShotLayout getInstance() {
        if (instance == null) {
            instance = new ShotLayout();
        }
        return instance;
    }

    /**
     * The level's shooter points in play-area coordinates (y flipped like the rails).
     */
    public GridPoint2[] getShotPoints() {
        GridPoint2[] pos = Assets.getAtlas().getPos();
        if (pos == null || pos.length == 0) {
            // Without shooter data, a single point is returned at x 640, y 360.
            return new GridPoint2[]{new GridPoint2(640, PLAY_HEIGHT / 2)};
        }
        GridPoint2[] points = new GridPoint2[pos.length];
        for (int i = 0; i < pos.length; i++) {
            // A shooter stored at (640, 600) becomes (640, 120).
            points[i] = new GridPoint2(pos[i].x, PLAY_HEIGHT - pos[i].y);
        }
        return points;
    }

    /**
     * Seconds the chain takes per path step; a shot covers 1440 pixels a second.
     */
    public float getScale() {
        LevelData level = Assets.getAtlas();
        // Assets.getAtlas() must not return null here, since the level is used without a check.
        return level.getSpeedSeconds();
    }
}
