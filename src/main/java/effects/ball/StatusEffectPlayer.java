package effects.ball;

import app.action.CallAction;

import app.toolkit.AnimationActor;
import app.toolkit.ImageFactory;
import app.toolkit.TextureCache;
import app.toolkit.UiUtils;

import game2.AnimEffect;

import o3.b_2;
import o3.e_2;

import p3.a_2;

public class StatusEffectPlayer {

    private static void addEffectSprite(String imagePath, e_2 container) {
        b_2 spr = ImageFactory.createImageFromPath(imagePath);
        container.V1(spr);
        UiUtils.alignToCenter(spr, container);
        // Alpha starts at 0 and the sprite is scaled 2.5 and rotated 45 degrees, so the intro
        // fades it in, unrotates it and shrinks it to normal size.
        spr.E().d = 0.0f;
        spr.D1(2.5f);
        spr.C1(45.0f);
        spr.r0(a_2.L(a_2.t(a_2.y(0.0f, 0.2f), a_2.g(0.2f), a_2.E(1.0f, 1.0f, 0.2f)), new CallAction() {
            @Override
            public void execute() {
                b_2 anim = AnimationActor.createOneShot(TextureCache.getAnimation(AnimEffect.EFFECT_COMMON));
                // b is the actor this action runs on
                b.K0().V1(anim);
                UiUtils.alignToCenter(anim, b.K0());
                anim.y1(1);
                anim.D1(2.5f);
            }
        }, a_2.E(1.1f, 1.1f, 0.1f), a_2.E(1.0f, 1.0f, 0.1f), a_2.e(0.5f), a_2.s(a_2.E(2.0f, 1.0f, 0.2f), a_2.h(0.2f)), a_2.u()));
    }

    public static void playRetreatEffect(e_2 parent) {
        addEffectSprite("images/game/effect/daotui-zi.png", parent);
    }

    public static void playSlowdownEffect(e_2 parent) {
        addEffectSprite("images/game/effect/jiansu-zi.png", parent);
    }

    public static void playPauseEffect(e_2 parent) {
        addEffectSprite("images/game/effect/zanting-zi.png", parent);
    }
}
