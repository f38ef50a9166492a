/*
 * Pet id and amount pair for a debris reward, both fixed at construction, plus a public
 * canShowAnimation flag that callers may change directly or read through isCanShowAnimation.
 */
package com.badlogic.gdx.pets.data;

public class DebrisData {
    private final int petId;
    private final int amount;
    public boolean canShowAnimation;

    public DebrisData(int petId, int amount, boolean canShowAnimation) {
        this.petId = petId;
        this.amount = amount;
        this.canShowAnimation = canShowAnimation;
    }

    public int getAmount() {
        return amount;
    }

    public int getPetId() {
        return petId;
    }

    public boolean isCanShowAnimation() {
        return canShowAnimation;
    }
}
