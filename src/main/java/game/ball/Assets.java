package game.ball;

import game.GameState;

import app.item.LevelData;

import game.core.LevelManager;

// Lazily created holder for the current level data and its game state
public class Assets {
    public static int multiplier = 1;
    /**
     * How the level was entered; GameMode.MAIN is the level map.
     */
    public static int mode;
    private static Assets instance;
    LevelData atlas;
    GameState batch;

    private Assets() {
    }

    private static Assets getInstance() {
        if (instance == null) instance = new Assets();
        return instance;
    }

    public static LevelData getAtlas() {
        if (getInstance().atlas == null)
            getInstance().atlas = LevelManager.getLevel(LevelManager.getCurrentLevel());
        return getInstance().atlas;
    }

    /**
     * Before initBatch this builds a fresh GameState on every call and never stores it, so changes
     * made to it are lost.
     */
    public static GameState getBatch() {
        if (getInstance().batch == null) return new GameState(getAtlas());
        return getInstance().batch;
    }

    public static void initBatch() {
        // getAtlas loads the current level first if no atlas is set yet.
        getInstance().batch = new GameState(new LevelData(getAtlas()));
    }

    /**
     * Starts a play session of the level: it becomes the current level and gets a fresh state.
     */
    public static void start(LevelData level) {
        setAtlas(level);
        initBatch();
    }

    public static void setAtlas(LevelData atlas) {
        getInstance().atlas = atlas;
    }
}
