/*
 * Copies the level being started into a static slot of GameRegistry for the result listeners to
 * read later; it overwrites whatever level an earlier start left there.
 */
package handlers;

import app.item.LevelData;
import com.badlogic.gdx.services.GameRegistry;

/**
 * Level-start handler of the map screen.
 */
public class ProgressHandler {
    /**
     * Keeps the started level in the result slot, which the result listeners read when the level
     * ends (GameScene.onAchievementEvent, EventUploader.uploadResult).
     */
    public static void onEvent(LevelData levelData) {
        GameRegistry.ResultListeners.LevelResult.resultHandler = levelData;
    }
}
