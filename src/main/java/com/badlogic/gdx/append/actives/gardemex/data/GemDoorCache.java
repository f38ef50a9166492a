/*
 * Holds a step number and the inlay holes of the gem door, and writes both out through
 * ConfigLoader.toJson. The list starts empty and is filled through the returned reference.
 */
package com.badlogic.gdx.append.actives.gardemex.data;

import app.toolkit.ConfigLoader;

import java.util.ArrayList;

/**
 * 缓存大门里装配宝石数据
 */
public class GemDoorCache implements IWrite {
    ArrayList<InlayHoleData> inlayHoleDataArrayList = new ArrayList<>();
    final int step;

    public GemDoorCache(int step) {
        this.step = step;
    }

    public ArrayList<InlayHoleData> getInlayHoleDataArrayList() {
        return inlayHoleDataArrayList;
    }

    public int getStep() {
        return step;
    }

    @Override
    public String writeToJson() {
        return ConfigLoader.toJson(this);
    }
}
