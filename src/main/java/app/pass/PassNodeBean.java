/*
 * Pass node holding a reward, with an id that also encodes its stage and whether it is special.
 */
package app.pass;

import game2.ItemStack;

public class PassNodeBean {

    final int id;
    final ItemStack reward;

    public PassNodeBean(int id, ItemStack reward) {
        this.id = id;
        this.reward = reward;
    }

    public int getId() {
        return id;
    }

    /**
     * Last three digits less one: id 2005 gives stage 4, and id 1001 gives 0.
     */
    public int getStage() {
        return id % 1000 - 1;
    }

    public ItemStack getReward() {
        return reward;
    }

    /**
     * Special when the thousands part is exactly 2, as with 2005.
     */
    public boolean isSpecial() {
        return (id / 1000) == 2;
    }

    @Override
    public String toString() {
        return "PassNodeBean{" +
                "id=" + id +
                ", reward=" + reward +
                '}';
    }
}
