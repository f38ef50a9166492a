/*
 * One shop offer: an id, a coin price, a spar price, a display box type and the list of items
 * granted, all fixed by the constructor.
 */
package com.badlogic.gdx.pets.data;

import game2.ItemStack;

import java.util.ArrayList;

public class SparShopData {
    int id; //奖励id
    int coins;   //需要消耗多少金币
    int spars;    //需要消耗 钻石数量
    int boxType;  //显示的类型
    ArrayList<ItemStack> propData;

    public SparShopData(int id, int coins, int spars, int boxType, ArrayList<ItemStack> propData) {
        this.id = id;
        this.coins = coins;
        this.spars = spars;
        this.boxType = boxType;
        this.propData = propData;
    }

    /**
     * Only boxType 1 shows a box; every other value does not.
     */
    public boolean canShowBox(){
        return boxType == 1;
    }

    public int getCoins() {
        return coins;
    }

    /**
     * Builds a new ItemStack with item id 1 and the coin amount on each call; getCostSpar does the
     * same with item id 38 and the spar amount.
     */
    public ItemStack getCostCoin(){
        return new ItemStack(1, coins);
    }

    public ItemStack getCostSpar(){
        return new ItemStack(38, spars);
    }

    public ArrayList<ItemStack> getPropData() {
        return propData;
    }

    public int getSpars() {
        return spars;
    }


    /**
     * An offer priced at 0 coins and 0 spars is free; any nonzero price in either currency makes
     * it not free.
     */
    public boolean isFree() {
        return coins == 0 && spars == 0;
    }
}
