/*
 * Plays a short text popup centred in a given group. The three public entry points differ only in
 * the image they pass to the shared animation.
 */
package effects.ball;

import app.action.CallAction;

import app.toolkit.AnimationActor;
import app.toolkit.ImageFactory;
import app.toolkit.AnimationCache;
import app.toolkit.UiUtils;

import game2.AnimEffect;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class StatusEffectPlayer {

    /**
     * The sprite starts invisible at 2.5× scale, turned 45°, and in 0.2 s it straightens, fades in
     * and shrinks to 1. A one-shot common effect animation is then added to the container. After a
     * quick 1.1 pulse and a 0.5 s hold, the sprite stretches to twice its width while fading over
     * 0.2 s, then removes itself.
     */
    private static void addEffectSprite(String imagePath, Group container) {
        Actor spr = ImageFactory.createImageFromPath(imagePath);
        container.addActor(spr);
        UiUtils.alignToCenter(spr, container);
        spr.getColor().a = 0.0f;
        spr.setScale(2.5f);
        spr.setRotation(45.0f);
        spr.addAction(Actions.sequence(Actions.parallel(Actions.rotateTo(0.0f, 0.2f), Actions.fadeIn(0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)), new CallAction() {
            @Override
            public void execute() {
                Actor anim = AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.EFFECT_COMMON));
                // b is the actor this action runs on
                target.getParent().addActor(anim);
                UiUtils.alignToCenter(anim, target.getParent());
                // The centre origin makes the 2.5× effect grow around the container's middle.
                anim.setOrigin(1);
                anim.setScale(2.5f);
            }
        }, Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1.0f, 1.0f, 0.1f), Actions.delay(0.5f), Actions.parallel(Actions.scaleTo(2.0f, 1.0f, 0.2f), Actions.fadeOut(0.2f)), Actions.removeActor()));
    }

    public static void playRetreatEffect(Group parent) {
        addEffectSprite("images/game/effect/daotui-zi.png", parent);
    }

    public static void playSlowdownEffect(Group parent) {
        addEffectSprite("images/game/effect/jiansu-zi.png", parent);
    }

    public static void playPauseEffect(Group parent) {
        addEffectSprite("images/game/effect/zanting-zi.png", parent);
    }
}
