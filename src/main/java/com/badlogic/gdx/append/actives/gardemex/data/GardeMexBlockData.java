/*
 * One cell of the excavation grid. Its row and column are fixed at construction, while setState
 * moves it between BlockState values, for example from BEFORE_EXCAVATION to AFTER_EXCAVATION.
 */
package com.badlogic.gdx.append.actives.gardemex.data;

public class GardeMexBlockData {
    final int row;
    final int column;
    BlockState state;

    public GardeMexBlockData(int row, int column, BlockState state) {
        this.row = row;
        this.column = column;
        this.state = state;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public BlockState getState() {
        return state;
    }

    public void setState(BlockState state) {
        this.state = state;
    }
}
