/*
 * Flags levels whose ice configuration contains a layer count of exactly zero.
 */
package app.level.check;

import app.item.LevelData;

public class IceLayerRule extends LevelRule{
    IceLayerRule() {
        super("是否存在0层冰配置:");
    }

    @Override
    public boolean matches(LevelData levelData) {
        // A null or empty ice array never matches; {2, 0, 1} matches at its second entry.
        if (levelData.getIces() != null && levelData.getIces().length >= 1) {
            int[] ices = levelData.getIces();
            for (int i = 0; i < ices.length; i++) {
                if (ices[i] == 0) {
                    return true;
                }
            }
        }

        return false;
    }
}
