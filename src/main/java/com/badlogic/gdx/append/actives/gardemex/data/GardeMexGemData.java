/*
 * Tracks one placed gem: its GardeMexGem kind, a rectangle set after construction, and the list of
 * grid cells it lies on. The list shrinks as callers pass coordinates to tryMoveBlocks.
 */
package com.badlogic.gdx.append.actives.gardemex.data;

import java.util.ArrayList;

import app.gardemex.MapGenerator;

public class GardeMexGemData {
    /**
     * Null until setRectangle is called.
     */
    MapGenerator.Rect rectangle;
    ArrayList<MapGenerator.Cell> onBlocks = new ArrayList<>();
    final GardeMexGem gardeMexGem;

    public GardeMexGemData(GardeMexGem gardeMexGem) {
        this.gardeMexGem = gardeMexGem;
    }

    public GardeMexGem getGardeMexGem() {
        return gardeMexGem;
    }

    public ArrayList<MapGenerator.Cell> getOnBlocks() {
        return onBlocks;
    }

    public MapGenerator.Rect getRectangle() {
        return rectangle;
    }

    public void setRectangle(MapGenerator.Rect rectangle) {
        this.rectangle = rectangle;
    }

    /**
     * 从列表中删除与给定行列相同的板块
     */
    public void tryMoveBlocks(int row, int col) {
        // The loop runs over a copy because removing from onBlocks while iterating it directly
        // would throw ConcurrentModificationException. Every matching cell is removed.
        ArrayList<MapGenerator.Cell> copy = new ArrayList<>(onBlocks);
        for (MapGenerator.Cell cell : copy) {
            if (cell.row == row && cell.col == col) {
                onBlocks.remove(cell);
            }
        }
    }
}
