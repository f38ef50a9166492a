/*
 * Bundles the block grid and the gem list so the whole map is written in one call. writeToJson
 * passes this object to ConfigLoader.toJson, and the getters return the stored array and list
 * themselves.
 */
package com.badlogic.gdx.append.actives.gardemex.data;

import app.toolkit.ConfigLoader;

import java.util.ArrayList;

/**
 * 缓存地图数据
 */
public class GardeMexMapCache implements IWrite {
    private GardeMexBlockData[][] blockMap;
    private ArrayList<GardeMexGemData> gemDataArrayList;

    public GardeMexMapCache(GardeMexBlockData[][] blockMap, ArrayList<GardeMexGemData> gemDataArrayList) {
        this.blockMap = blockMap;
        this.gemDataArrayList = gemDataArrayList;
    }

    public GardeMexBlockData[][] getBlockMap() {
        return blockMap;
    }

    public ArrayList<GardeMexGemData> getGemDataArrayList() {
        return gemDataArrayList;
    }

    @Override
    public String writeToJson() {
        return ConfigLoader.toJson(this);
    }
}
