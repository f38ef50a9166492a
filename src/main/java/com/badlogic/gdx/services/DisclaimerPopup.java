/*
 * Lazily created singleton guide step that shows one full-width image, and is triggered once the
 * current time has reached the saved update time.
 */
package com.badlogic.gdx.services;

import app.battle.GuideSequencer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.sprite.SpriteHelper;
import app.toolkit.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import data.store.SaveScheduler;
import ui.SpriteFactory;

public class DisclaimerPopup implements GuideSequencer.GuideStep {
    private static DisclaimerPopup instance = null;
    private DisclaimerPopup() {
    }

    public static DisclaimerPopup getInstance() {
        if(instance == null) {
            instance = new DisclaimerPopup();
        }
        return instance;
    }

    /**
     * Compares GameUtils.getCurrentTime() with the saved updateTime; when none is saved the
     * default 0 is used, so any non-negative current time counts as past the cutoff.
     */
    public static boolean isBeforeCutoff() {
        return GameUtils.getCurrentTime() <
                SaveScheduler.updateTime.get(0L);
    }

    @Override
    public boolean isTriggered(int index) {
        // Ignores index; the step triggers exactly when isBeforeCutoff returns false.
        return !isBeforeCutoff();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Actor createActor(float width) {
        Image sprite = SpriteFactory.createSprite("images/ui/common/ty-shengming-kouchu.png");
        SpriteHelper.fitWidth(sprite, width);
        return sprite;
    }
}
