package game.ball;

/**
 * Which city (chapter) of the level map is being shown; MapScene keeps it in step with the map.
 */
public final class LevelState {
    /**
     * Index of the shown city, from 0.
     */
    public static int currentLevel;
}
