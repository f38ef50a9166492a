/*
 * A memo between a finished level and the map. The setters record what happened, the map reads it,
 * and clear() resets everything except openLevel. markLevelChanged raises two flags, and
 * shouldOpenLevel uses up openLevel, so the level opens by itself at most once per change.
 */
package flow;

/**
 * What the level map has to catch up on when it comes back after a level: the level just passed
 * (its stars are played on the map), whether the current level moved, and whether the new current
 * level should open by itself.
 */
public class LevelProgress {
    private int passedLevel;
    private boolean levelChanged;
    /**
     * Outlives clear(): the map's animation phase clears the memo before its dialog phase asks
     * whether to open the level.
     */
    private boolean openLevel;

    public LevelProgress() {
    }

    public void setPassedLevel(int levelId) {
        this.passedLevel = levelId;
    }

    public int getPassedLevel() {
        return passedLevel;
    }

    public boolean hasPassedLevel() {
        // Level ids start at 1, so 0, the value after clear(), means no level was passed.
        return passedLevel > 0;
    }

    public void markLevelChanged() {
        this.levelChanged = true;
        this.openLevel = true;
    }

    public boolean isLevelChanged() {
        return levelChanged;
    }

    /**
     * True once after the current level moved on; asking resets it.
     */
    public boolean shouldOpenLevel() {
        boolean open = openLevel;
        openLevel = false;
        return open;
    }

    public void clear() {
        passedLevel = 0;
        levelChanged = false;
    }
}
