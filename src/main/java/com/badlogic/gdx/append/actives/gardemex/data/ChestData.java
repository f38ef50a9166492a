/*
 * Holds one chest's id, its type number and the item stacks it contains. The getter returns the
 * very list passed to the constructor, so callers that edit it change the chest's contents.
 */
package com.badlogic.gdx.append.actives.gardemex.data;

import game2.ItemStack;

import java.util.ArrayList;

public class ChestData {
    final int id;
    final int ChestType;
    final ArrayList<ItemStack> propDataArrayList;

    public ChestData(int id, int chestType, ArrayList<ItemStack> propDataArrayList) {
        this.id = id;
        ChestType = chestType;
        this.propDataArrayList = propDataArrayList;
    }

    public int getChestType() {
        return ChestType;
    }

    public int getId() {
        return id;
    }

    public ArrayList<ItemStack> getPropDataArrayList() {
        return propDataArrayList;
    }
}
