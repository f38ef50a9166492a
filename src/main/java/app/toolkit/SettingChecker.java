/*
 * Reports whether hints are shown, as read from the level that LevelManager returns for 3.
 */
package app.toolkit;

import game.core.LevelManager;

public class SettingChecker {
    public static boolean isEnabled() {
        return LevelManager.getLevel(3).isShowHints();
    }
}
