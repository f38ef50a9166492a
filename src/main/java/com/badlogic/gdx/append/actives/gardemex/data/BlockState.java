/*
 * Maps stored integer ids to the two excavation states; of scans every constant and returns the
 * match.
 */
package com.badlogic.gdx.append.actives.gardemex.data;

import game3.DebugMenu;

public enum BlockState {
    BEFORE_EXCAVATION(1),
    AFTER_EXCAVATION(2);
    final int id;

    BlockState(int id) {
        this.id = id;
    }

    public static BlockState of(int blockId) {
        for (BlockState gardeMexEnum : values()) {
            if (gardeMexEnum.id == blockId) {
                return gardeMexEnum;
            }
        }
        // An unknown id, for example 3, is reported and then treated as BEFORE_EXCAVATION.
        DebugMenu.DebugLog.logAndReport("", "");
        return BEFORE_EXCAVATION;
    }
}
