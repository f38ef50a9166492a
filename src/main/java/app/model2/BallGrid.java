/*
 * Holds a grid's index, width, height and list of ItemStack entries, all fixed in the constructor
 * and exposed through getters.
 */
package app.model2;

import game2.ItemStack;

import java.util.ArrayList;

public class BallGrid {
    private final int height;
    private final ArrayList<ItemStack> items;
    private final int width;
    private final int index;

    public BallGrid(int index, int width, int height, ArrayList<ItemStack> items) {
        this.index = index;
        this.width = width;
        this.height = height;
        this.items = items;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Returns the same list that was passed to the constructor, so changes made through it are
     * seen by every holder of that list.
     */
    public ArrayList<ItemStack> getItems() {
        return this.items;
    }

    public int getHeight() {
        return this.height;
    }

    public int getIndex() {
        return this.index;
    }
}
