/*
 * Plays the removal effects for special board balls and the animations that fly collected items to
 * their counters. playBallEffect dispatches on the ball kind to one private routine per kind; most
 * of them place a particle or a one-shot clip at the ball's centre, taken from the ball's space
 * through stage space into the parent group's space. The ghost, owl, sprite, bird-egg and cat
 * routines create an animated actor that flies to the counter position GameStage reports. They
 * call use(1) on the item kind while setting up and add(1) only after the flight and fade, with
 * AvatarFactory's collect effect just before the fade. The bomb routines also shake the stage
 * through a chain of instant moves.
 */
package effects.ball;

import app.action.CallAction;
import app.ball2.BallType;
import app.game.play.GameStage;
import app.game.prop.RollBall;
import app.game.prop.Ball;
import app.toolkit.AnimationActor;
import app.toolkit.GameUtils;
import app.toolkit.RandomUtil;
import app.toolkit.AnimationCache;
import app.toolkit.UiUtils;
import app.ui3.ParticleActor;
import app.ui3.PathTween;
import app.talvelio.ShellTalveLio;
import app.sprite.SpriteHelper;

import actor.AnimActor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import game.core.SoundManager;

import game2.AnimEffect;

import item.ItemKind;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ui.AvatarFactory;
import ui.SpriteFactory;

/**
 * 棋盘各类特殊球被消除时的特效与收集动画。
 */
public class BallEffects {

    /**
     * 幽灵球：在舞台坐标 {@code stagePos} 处播放粒子，幽灵先随机飘到附近，再飞向对应的计数位置。
     */
    public static void playGhost(Group parent, Vector2 stagePos) {
        // stageToLocalCoordinates converts the vector in place, so the caller's stagePos also ends
        // up holding local coordinates.
        Vector2 local = parent.stageToLocalCoordinates(stagePos);
        ParticleActor particle = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/ghost/particle/Kxt_ball");
        parent.addActor(particle);
        particle.setPosition(local.x, local.y, 1);
        UiUtils.setDisabled(particle);
        particle.start();
        AnimActor ghost = SpriteFactory.loadTexture("images/ui/game/ballAnim/ghost/fuyou_ball.json");
        ghost.setSize(60.0f, 60.0f);
        parent.addActor(ghost);
        ghost.setOrigin(1);
        // The ghost starts at zero scale and grows to 2 during its first 0.2 s drift.
        ghost.setScale(0.0f);
        ghost.setPosition(local.x, local.y, 1);
        UiUtils.setDisabled(ghost);
        ghost.setAnimationIndex(0, false);
        float startX = local.x;
        // The drift point lies up to 100 px left or right of the start and 50–150 px above it;
        // from (200, 300) it lands in x 100–300, y 350–450.
        float floatX = RandomUtil.randomFloat(startX - 100.0f, startX + 100.0f);
        float startY = local.y;
        float floatY = RandomUtil.randomFloat(50.0f + startY, startY + 150.0f);
        ItemKind ghostKind = ItemKind.Ghost;
        Vector2 target = GameStage.instance.getBallScreenPos(ghostKind);
        // use(1) is called as soon as the flight is set up, while add(1) waits until triggerGhost
        // runs after the fade.
        ghostKind.use(1);
        Vector2 targetLocal = parent.stageToLocalCoordinates(target);
        // Two tracks run in parallel: one switches to looping clip 2 once clip 0 has played, while
        // the other drifts, pauses 0.3 s, turns and flies 0.3 s to the counter. A negative X scale
        // mirrors the ghost to face its travel, so a drift to the right gives −2, and then −1 if
        // the counter lies further right still.
        ghost.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.delay(ghost.getAnimationDuration(0)),
                        Actions.run(() -> playGhostEnd(ghost))),
                Actions.sequence(
                        Actions.parallel(
                                Actions.moveToAligned(floatX, floatY, 1, 0.2f),
                                Actions.scaleTo(floatX > local.x ? -2.0f : 2.0f, 2.0f, 0.2f)),
                        Actions.delay(0.3f),
                        Actions.scaleTo(targetLocal.x > floatX ? -1.0f : 1.0f, 1.0f, 0.1f),
                        Actions.moveToAligned(targetLocal.x, targetLocal.y, 1, 0.3f),
                        Actions.run(() -> freeGhost(ghost)),
                        Actions.parallel(
                                Actions.fadeOut(0.2f),
                                Actions.scaleTo(0.0f, 0.0f, 0.2f)),
                        Actions.run(() -> triggerGhost()),
                        Actions.removeActor())));
    }

    private static void playLightningLink(Group parent, RollBall ball) {
        playLightning(parent, ball);
    }

    /**
     * Colour indices 0, 1 and 2 each pick their own particle; any other index uses the fourth
     * path.
     */
    private static void playOwl(Group parent, RollBall bkega, boolean withEffect) {
        int color = BallType.colorIndex(bkega.getColorBits());
        if (withEffect) {
            ParticleActor getType = SpriteFactory.createParticleEffect(
            color == 0
                ? "images/ui/game/ballAnim/owl/particle/hongse"
                : (color == 1
                ? "images/ui/game/ballAnim/owl/particle/lanse"
                    : (color == 2
                    ? "images/ui/game/ballAnim/owl/particle/huangse"
                    : "images/ui/game/ballAnim/owl/particle/zise")));
        parent.addActor(getType);
            // The ball's centre point (align 1) is taken through stage space into the parent's
            // space.
            Vector2 placePos = parent.stageToLocalCoordinates(bkega.localToStageCoordinates(SpriteHelper.getAlignedSize(bkega, 1)));
        getType.setPosition(placePos.x, placePos.y, 1);
        UiUtils.setDisabled(getType);
        getType.start();
    }
        // Skins are 1-based, so colour index 0 uses skin 1.
        int colorSkin = color + 1;
        AnimActor getFwd = SpriteFactory.loadTexture("images/ui/game/ballAnim/owl/maotouy_ball.json");
        getFwd.setSkin(colorSkin);
        getFwd.setSize(60.0f, 60.0f);
        getFwd.setAnimationIndex(0, false);
        getFwd.setOrigin(1);
        parent.addActor(getFwd);
        Vector2 placePos = parent.stageToLocalCoordinates(bkega.localToStageCoordinates(SpriteHelper.getAlignedSize(bkega, 1)));
        getFwd.setPosition(placePos.x, placePos.y, 1);
        UiUtils.setDisabled(getFwd);
        ItemKind owl = ItemKind.Owl;
        Vector2 target = parent.stageToLocalCoordinates(GameStage.instance.getBallScreenPos(owl));
        // Clip 0 plays once, then clip 2 loops for one clip-2 length before the 0.6 s flight; the
        // counter gets add(1) only after the 0.2 s fade.
        getFwd.addAction(Actions.sequence(
                Actions.delay(getFwd.getAnimationDuration(0)),
                Actions.run(() -> playOwlEnd(getFwd)),
                Actions.delay(getFwd.getAnimationDuration(2)),
                Actions.moveToAligned(target.x, target.y, 1, 0.6f),
                Actions.run(() -> freeOwl(getFwd)),
                Actions.parallel(
                        Actions.fadeOut(0.2f),
                        Actions.scaleTo(0.0f, 0.0f, 0.2f)),
                Actions.run(() -> triggerOwl()),
                Actions.removeActor()));
        owl.use(1);
        SoundManager.loadMusicGroup("sound/se/collected_low.mp3");
    }

    /**
     * 炸弹爆炸：播放爆炸粒子并让舞台震动。
     */
    public static void playBombExplosion(Group parent, Group ball) {
        SoundManager.loadMusicGroup("sound/se/bomb_Explosion.mp3");
        ParticleActor particle = SpriteFactory.createParticleEffect("images/ui/pets/skills/pet1/particle/ball_bomb");
        parent.addActor(particle);
        Vector2 pos = parent.stageToLocalCoordinates(ball.localToStageCoordinates(SpriteHelper.getAlignedSize(ball, 1)));
        particle.setPosition(pos.x, pos.y, 1);
        particle.start();
        // Each moveTo has no duration, so the sequence takes one offset per frame: ±5 twice, then
        // −5, 2, and finally 0, which leaves the stage back at its origin.
        GameUtils.getStage().addAction(
            Actions.sequence(
                Actions.repeat(2, Actions.sequence(
                    Actions.moveTo(-5.0f, -5.0f),
                    Actions.moveTo(5.0f, 5.0f))),
                Actions.moveTo(-5.0f, -5.0f),
                Actions.moveTo(2.0f, 2.0f),
                Actions.moveTo(0.0f, 0.0f))
                );
    }

    /**
     * Shares the lightning clip; playBallEffect adds the blast sound for this kind.
     */
    private static void playPet4(Group parent, RollBall ball) {
        playLightning(parent, ball);
    }

    /**
     * Places the boom particle at the ball's centre in the parent's space and plays the same
     * explosion sound as playBombExplosion, without the stage shake.
     */
    private static void playPet6Boom(Group parent, RollBall ball) {
        ParticleActor particle = SpriteFactory.createParticleEffect("images/ui/pets/skills/pet6/particledaiji/boom_particle");
        parent.addActor(particle);
        Vector2 placePos = parent.stageToLocalCoordinates(ball.localToStageCoordinates(SpriteHelper.getAlignedSize(ball, 1)));
        particle.setPosition(placePos.x, placePos.y, 1);
        particle.start();
        SoundManager.loadMusicGroup("sound/se/bomb_Explosion.mp3");
    }
    private static void playShell(Group parent, RollBall blue) {
        AnimActor getExitProgress = SpriteFactory.loadTexture("images/ui/game/ballAnim/shell/Beike_ball.json");
        parent.addActor(getExitProgress);
        Vector2 placePos = parent.stageToLocalCoordinates(blue.localToStageCoordinates(SpriteHelper.getAlignedSize(blue, 1)));
        getExitProgress.setPosition(placePos.x, placePos.y, 1);
        UiUtils.setDisabled(getExitProgress);
        // The shell clip uses the ShellTalveLio.kindOne index, and removal waits exactly that
        // clip's length.
        getExitProgress.setAnimationIndex(ShellTalveLio.kindOne, false);
        getExitProgress.addAction(
                Actions.delay(getExitProgress.getAnimationDuration(ShellTalveLio.kindOne),
                        Actions.removeActor()));
        SoundManager.loadMusicGroup("sound/se/pearlBalls_collect.mp3");
    }
    private static void playSpider(Group parent, RollBall ball) {
        Actor spiderTex;
        // Phase 1 selects the first spider clip, and every other phase value uses the second.
        if (ball.getPhase() == 1) {
            spiderTex = AnimationActor.createOneShot(
                    AnimationCache.getAnimation(AnimEffect.BALL_SPIDER1));
        } else {
            spiderTex = AnimationActor.createOneShot(
                    AnimationCache.getAnimation(AnimEffect.BALL_SPIDER2));
        }
        parent.addActor(spiderTex);
        Vector2 placePos = parent.stageToLocalCoordinates(ball.localToStageCoordinates(SpriteHelper.getAlignedSize(ball, 1)));
        spiderTex.setPosition(placePos.x, placePos.y, 1);
        UiUtils.setDisabled(spiderTex);
    }
    /**
     * The burst particle appears only when withEffect is true; the flying sprite and the counter
     * update always run.
     */
    private static void playSprite(Group parent, RollBall ballkega, boolean withEffect) {
        if (withEffect) {
            ParticleActor para = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/sprite/particle/ezi_particle");
            parent.addActor(para);
            Vector2 placePos = parent.stageToLocalCoordinates(ballkega.localToStageCoordinates(SpriteHelper.getAlignedSize(ballkega, 1)));
            para.setPosition(placePos.x, placePos.y, 1);
            UiUtils.setDisabled(para);
            para.start();
        }

        // 飞行终点
        Vector2 to = parent.stageToLocalCoordinates(GameStage.instance.getBallScreenPos(ItemKind.Sprite));

        AnimActor particleAnim = SpriteFactory.loadTexture("images/ui/game/ballAnim/sprite/ezi_ball.json");
        particleAnim.setAnimationIndex(0, false);
        parent.addActor(particleAnim);
        Vector2 placePos = parent.stageToLocalCoordinates(ballkega.localToStageCoordinates(SpriteHelper.getAlignedSize(ballkega, 1)));
        particleAnim.setPosition(placePos.x, placePos.y, 1);
        UiUtils.setDisabled(particleAnim);
        particleAnim.setOrigin(1);
        // The sprite starts at 0.2 scale around its centre and keeps that size through the flight.
        particleAnim.setScale(0.2f);

        // 弧线轨迹飞行到终点
        PathTween arcMove = GameUtils.obtainAction(to.x, to.y, 1, 1.5f);
        // The point given to setStartXY lies midway in x between start and target and 200 px below
        // the start; for a start of (100, 400) and a target of (500, 900), it is (300, 200).
        arcMove.setStartXY(
                (to.x + particleAnim.getX()) * 0.5f,
                particleAnim.getY() - 200.0f);

        // The arc waits for clip 0 to finish and the switch to looping clip 2; the counter is
        // credited only after the 1.5 s arc and 0.2 s fade.
        particleAnim.addAction(Actions.sequence(
                Actions.delay(particleAnim.getAnimationDuration(0)),
                Actions.run(() -> playSpriteEnd(particleAnim)),
                arcMove,
                Actions.run(() -> freeSprite(particleAnim)),
                Actions.parallel(
                        Actions.fadeOut(0.2f),
                        Actions.scaleTo(0.0f, 0.0f, 0.2f)),
                Actions.run(() -> triggerSprite()),
                Actions.removeActor()));

        ItemKind.Sprite.use(1);
        SoundManager.loadMusicGroup("sound/se/collected_butterfly.mp3");
    }

    /**
     * Clip 1 is the bird egg's looping flight clip, started once intro clip 0 ends.
     */
    private static void playBirdEggLoop(AnimActor particleAnim) {
        particleAnim.setAnimationIndex(1, true);
    }
    private static void freeBirdEgg(AnimActor getFwd) {
        AvatarFactory.playCollectEffect(getFwd);
    }
    private static void playCatStart(AnimActor anim) {
        anim.setAnimationIndex(0, false);
    }
    /**
     * Like the ghost, owl and sprite, the cat switches to looping clip 2 after its intro clip.
     */
    private static void playCatEnd(AnimActor anim) {
        anim.setAnimationIndex(2, true);
    }
    private static void playCatSound() {
        SoundManager.loadMusicGroup("sound/se/collected_cat.mp3");
    }
    private static void freeCatBesom(AnimActor getFwd) {
        AvatarFactory.playCollectEffect(getFwd);
    }
    private static void collectCatBesom() {
        // Runs only after the cat has reached the counter and shrunk away.
        ItemKind.CatBesom.add(1);
    }

    private static void playGhostEnd(AnimActor anim) {
        anim.setAnimationIndex(2, true);
    }
    private static void freeGhost(AnimActor getFwd) {
        AvatarFactory.playCollectEffect(getFwd);
    }
    private static void triggerGhost() {
        ItemKind.Ghost.add(1);
    }
    private static void triggerOwl() {
        ItemKind.Owl.add(1);
    }
    private static void playOwlEnd(AnimActor anim) {
        anim.setAnimationIndex(2, true);
    }
    private static void freeOwl(AnimActor getFwd) {
        AvatarFactory.playCollectEffect(getFwd);
    }
    private static void playSpriteEnd(AnimActor particleAnim) {
        particleAnim.setAnimationIndex(2, true);
    }
    private static void freeSprite(AnimActor particleAnim) {
        AvatarFactory.playCollectEffect(particleAnim);
    }
    private static void triggerSprite() {
        ItemKind.Sprite.add(1);
    }
    /**
     * 在球的位置播放鸟蛋破碎粒子与音效。
     */
    public static void playBirdEggBreak(Group parent, Actor ball) {
        // Accepts any actor, and playBirdEgg uses it for the break burst; the particle is centred
        // on the given actor in the parent's space.
        ParticleActor eggBreak = SpriteFactory.createParticleEffect(
                "images/ui/game/ballAnim/birdEgg/particle/Bird_ball");
        Vector2 pos = parent.stageToLocalCoordinates(ball.localToStageCoordinates(SpriteHelper.getAlignedSize(ball, 1)));
        parent.addActor(eggBreak);
        eggBreak.setPosition(pos.x, pos.y, 1);
        UiUtils.setDisabled(eggBreak);
        eggBreak.start();
        SoundManager.loadMusicGroup("sound/se/birdBall_broken.mp3");
    }

    /**
     * A one-shot clip drawn at double size around its centre, shared by the lightning and pet-4
     * kinds.
     */
    private static void playLightning(Group parent, RollBall ball) {
        Actor burst = AnimationActor.createOneShot(
                AnimationCache.getAnimation(AnimEffect.BALL_LIGHTING));
        parent.addActor(burst);
        Vector2 pos = parent.stageToLocalCoordinates(ball.localToStageCoordinates(SpriteHelper.getAlignedSize(ball, 1)));
        burst.setPosition(pos.x, pos.y, 1);
        UiUtils.setDisabled(burst);
        burst.setOrigin(1);
        burst.setScale(2.0f);
    }

    private static void playBat(Group parent, RollBall bat, boolean withEffect) {
        // Without effect, nothing is shown and the bat actor is left in place.
        if (!withEffect) {
            return;
        }
        ParticleActor ParticleActor = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/bat/newbianfu_ball");
        parent.addActor(ParticleActor);
        Vector2 move = bat.localToStageCoordinates(SpriteHelper.getAlignedSize(bat, 1)
        );
        ParticleActor.setPosition(move.x, move.y, 1);
        // Unlike the other kinds, this routine removes the ball actor itself from its parent.
        bat.remove();
        ParticleActor.start();
        SoundManager.loadMusicGroup("sound/se/batballremove.mp3");
    }

    /**
     * The break particle depends on withEffect, while the flying bird and the counter update
     * always run.
     */
    private static void playBirdEgg(Group parent, RollBall getFwd, boolean withEffect) {
        if (withEffect) {
            playBirdEggBreak(parent, getFwd);
        }
        AnimActor getExitProgress = SpriteFactory.loadTexture("images/ui/game/ballAnim/birdEgg/bird_ball.json");
        getExitProgress.setAnimationIndex(0, false);
        Vector2 move = parent.stageToLocalCoordinates(getFwd.localToStageCoordinates(SpriteHelper.getAlignedSize(getFwd, 1)));
        parent.addActor(getExitProgress);
        getExitProgress.setPosition(move.x, move.y, 1);
        ItemKind birdEgg = ItemKind.BirdEgg;
        Vector2 target = parent.stageToLocalCoordinates(GameStage.instance.getBallScreenPos(birdEgg));
        PathTween arcMove = GameUtils.obtainAction(target.x, target.y, 1, 1.5f);
        arcMove.setStartXY((target.x + getExitProgress.getX()) * 0.5f, getExitProgress.getY() - 200.0f);
        // The flight starts after 0.2 s in parallel with clip 0, so the loop clip can take over
        // mid-flight if clip 0 is longer than that delay.
        getExitProgress.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.delay(getExitProgress.getAnimationDuration(0)),
                        Actions.run(() -> playBirdEggLoop(getExitProgress))),
                Actions.sequence(
                        Actions.delay(0.2f),
                        arcMove,
                        Actions.run(() -> freeBirdEgg(getExitProgress)),
                        Actions.parallel(
                                Actions.fadeOut(0.2f),
                                Actions.scaleTo(0.0f, 0.0f, 0.2f)),
                        new CallAction() {
                            @Override
                            public void execute() {
                                ItemKind.BirdEgg.add(1);
                            }
                        },
                        Actions.removeActor())));
        birdEgg.use(1);
        SoundManager.loadMusicGroup("sound/se/collected_bird.mp3");
    }

    private static void playBlueStone(Group parent, RollBall ball) {
        Actor iceCrash = AnimationActor.createOneShot(
                AnimationCache.getAnimation(AnimEffect.BALL_BLUE_STONE_ELIMINATE));
        parent.addActor(iceCrash);
        Vector2 move = parent.stageToLocalCoordinates(ball.localToStageCoordinates(SpriteHelper.getAlignedSize(ball, 1)));
        iceCrash.setPosition(move.x, move.y, 1);
        UiUtils.setDisabled(iceCrash);
    }

    /**
     * 连击炸弹爆炸：播放爆炸动画，炸弹放大淡出，舞台震动。
     */
    public static void playComboBomb(Group parent, Ball bomb) {
        // Origin and 3× scale are set before placement so the clip grows around its centre.
        Actor burst = AnimationActor.createOneShot(
                AnimationCache.getAnimation(AnimEffect.COMBO_BOMB_BOOM));
        burst.setOrigin(1);
        burst.setScale(3.0f);
        parent.addActor(burst);
        Vector2 pos = parent.stageToLocalCoordinates(bomb.localToStageCoordinates(SpriteHelper.getAlignedSize(bomb, 1)));
        burst.setPosition(pos.x, pos.y, 1);
        UiUtils.setDisabled(burst);

        // The bomb grows to 1.2 while fading for 0.1 s, then leaves its parent.
        bomb.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.fadeOut(0.1f),
                        Actions.scaleTo(1.2f, 1.2f, 0.1f)),
                Actions.removeActor()));

        // Seven one-frame steps that visit the four corners at ±5, then 2, then the origin.
        GameUtils.getStage().addAction(Actions.sequence(
                Actions.moveTo(-5.0f, -5.0f),
                Actions.moveTo(5.0f, -5.0f),
                Actions.moveTo(-5.0f, 5.0f),
                Actions.moveTo(5.0f, 5.0f),
                Actions.moveTo(-5.0f, -5.0f),
                Actions.moveTo(2.0f, 2.0f),
                Actions.moveTo(0.0f, 0.0f)));
        SoundManager.loadMusicGroup("sound/se/comboitem_bomb.mp3");
    }

    /**
     * 蛛网球：在原位置放入一个普通色球并播放缩放动画；{@code withEffect} 为 true 时再播放变色动画。
     */
    private static void playCobweb(Group parent, RollBall ball, boolean withEffect) {
        // A base-colour ball with the same level info and path index is added to the same level
        // container before the mover's state is refreshed.
        RollBall overlay = new RollBall(BallType.BaseColor, 0);
        overlay.setLevelInfo(ball.getLevelInfo());
        overlay.setPathIndex(ball.getPathIndex());
        overlay.addAction(
                Actions.repeat(
                        2,
                        Actions.sequence(
                                Actions.scaleTo(1.1f, 1.1f, 0.1f),
                                Actions.scaleTo(1.0f, 1.0f, 0.1f))));
        ball.getLevelInfo().addActor(overlay);
        ball.getLevelInfo().getMover().refreshState();
        // The board change above happens either way; withEffect only controls the colour-change
        // clip.
        if (!withEffect) {
            return;
        }
        Actor swoop = AnimationActor.createOneShot(
                AnimationCache.getAnimation(AnimEffect.BALL_CHANGE_COLOR));
        parent.addActor(swoop);
        Vector2 move = parent.stageToLocalCoordinates(ball.localToStageCoordinates(SpriteHelper.getAlignedSize(ball, 1)));
        swoop.setPosition(move.x, move.y, 1);
        UiUtils.setDisabled(swoop);
    }

    /** 按球的类型播放对应的消除特效。 */
    public static void playBallEffect(Group parent, RollBall ball, boolean withEffect) {
        // Kinds not listed here play nothing; Pet4Ball gets its blast sound here because playPet4
        // plays none.
        switch (ball.getBallKind()) {
            case Bat:
                playBat(parent, ball, withEffect);
                break;
            case BirdEgg:
                playBirdEgg(parent, ball, withEffect);
                break;
            case BlueStone:
                playBlueStone(parent, ball);
                break;
            case Lightning:
                playLightningLink(parent, ball);
                break;
            case Cobweb:
                playCobweb(parent, ball, withEffect);
                break;
            case Owl:
                playOwl(parent, ball, withEffect);
                break;
            case Spider:
                playSpider(parent, ball);
                break;
            case Sprite:
                playSprite(parent, ball, withEffect);
                break;
            case GRASS:
                playGrass(parent, ball);
                break;
            case Flower:
                playFlower(parent, ball);
                break;
            case Shell:
                playShell(parent, ball);
                break;
            case Pet4Ball:
                playPet4(parent, ball);
                SoundManager.loadMusicGroup("sound/se/lightning_Blast.mp3");
                break;
            case Pet6Ball:
                playPet6Boom(parent, ball);
                break;
            default:
                break;
        }
    }

    /**
     * 两个球合成猫球后飞向对应的计数位置。
     */
    public static void playCatBesom(Group parent, RollBall ball, RollBall tail, float w, float h) {
        AnimActor getExitProgress = spawnCatBridge(parent, ball, tail, w, h);

        // 猫球位于屏幕右半侧时水平翻转
        int turbo;
        // getX(1) is the cat's centre x, and subtracting w removes the offset passed to
        // spawnCatBridge, so the test uses the meeting point; past the stage's middle, the cat is
        // mirrored at −0.4.
        if (getExitProgress.getX(1) - w > GameUtils.getStage().getWidth() / 2.0f) {
            getExitProgress.setScaleX(-0.4f);
            turbo = 1;
        } else {
            turbo = 0;
        }

        // The hop goes 50 px toward the screen centre (left when mirrored), and it drops 100 px
        // unless y is below 150; for a mirrored cat at y 400, the move is (−50, −100).
        float arcX = (turbo != 0) ? -50.0f : 50.0f;
        float arcY = (getExitProgress.getY()) < 150.0f ? 0 : -100.0f;

        ItemKind catBesomKind = ItemKind.CatBesom;
        Vector2 entryPt = parent.stageToLocalCoordinates(GameStage.instance.getBallScreenPos(catBesomKind));

        // Hidden for the first 0.3 s, matching the 0.3 s the two balls take to slide together in
        // spawnCatBridge.
        getExitProgress.setVisible(false);
        // One track starts clip 0 at 0.3 s and loops clip 2 after it; the other shows the cat,
        // hops 0.6 s while scaling to full (mirrored) size, waits 0.2 s, and flies 0.4 s to the
        // counter with pow2 easing.
        getExitProgress.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.delay(0.3f),
                        Actions.run(() -> playCatStart(getExitProgress)),
                        Actions.delay(getExitProgress.getAnimationDuration(0)),
                        Actions.run(() -> playCatEnd(getExitProgress))
                ),
                Actions.sequence(
                        Actions.delay(0.3f),
                        Actions.visible(true),
                        Actions.run(BallEffects::playCatSound),
                        Actions.parallel(
                                Actions.moveBy(arcX, arcY, 0.6f),
                                Actions.scaleTo(turbo != 0 ? -1.0f : 1.0f, 1.0f, 0.6f)),
                        Actions.delay(0.2f),
                        Actions.moveTo(entryPt.x, entryPt.y, 0.4f, Interpolation.pow2),
                        Actions.run(() -> freeCatBesom(getExitProgress)),
                        Actions.sequence(
                                Actions.scaleTo(0.0f, 0.0f, 0.2f),
                                Actions.fadeOut(0.2f)),
                        Actions.run(BallEffects::collectCatBesom),
                        Actions.removeActor()
                )));
        catBesomKind.use(1);
    }

    /** 两个球移向中点后消失，并在中点（加上偏移）生成猫球与粒子。 */
    public static AnimActor spawnCatBridge(Group parent, RollBall ball, RollBall tail, float w, float h) {
        // The midpoint of the two ball centres: for example, (100, 200) and (160, 200) give (130,
        // 200).
        Vector2 meetPt = new Vector2(
                (ball.getX(1) + tail.getX(1)) / 2.0f,
                (ball.getY(1) + tail.getY(1)) / 2.0f);
        ball.addAction(Actions.sequence(
                Actions.moveToAligned(meetPt.x, meetPt.y, 1, 0.3f),
                Actions.removeActor()));
        tail.addAction(Actions.sequence(
                Actions.moveToAligned(meetPt.x, meetPt.y, 1, 0.3f),
                Actions.removeActor()));

        ParticleActor particle = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/cat/particle/cat_ball_particle");
        parent.addActor(particle);
        // w and h offset both the particle and the cat from the meeting point.
        particle.setPosition(meetPt.x + w, meetPt.y + h, 1);
        UiUtils.setDisabled(particle);
        particle.start();

        AnimActor catBall = SpriteFactory.loadTexture("images/ui/game/ballAnim/cat/cat_ball.json");
        catBall.setSize(60.0f, 60.0f);
        parent.addActor(catBall);
        catBall.setPosition(meetPt.x + w, meetPt.y + h, 1);
        UiUtils.setDisabled(catBall);
        return catBall;
    }

    /** 花朵球：按颜色标志选择粒子。 */
    private static void playFlower(Group parent, RollBall ball) {
        // Colour bits 2, 4, 8 and 16 map to FLOWER_IMAGES indices 1, 2, 3 and 4; any other value
        // falls back to index 0.
        int bitFlags = ball.getColorBits();
        int i = 0;
        if (bitFlags == 2) {
            i = 1;
        } else if (bitFlags != 4) {
            i = bitFlags != 8 ? (bitFlags != 16 ? 0 : 4) : 3;
        } else {
            i = 2;
        }
        ParticleActor particle = SpriteFactory.createParticleEffect(FLOWER_IMAGES[i]);
        parent.addActor(particle);
        Vector2 action = parent.stageToLocalCoordinates(ball.localToStageCoordinates(SpriteHelper.getAlignedSize(ball, 1)));
        particle.setPosition(action.x, action.y, 1);
        UiUtils.setDisabled(particle);
        particle.start();
        SoundManager.loadMusicGroup("sound/se/flower_collect.mp3");
    }

    private static void playGrass(Group parent, RollBall ball) {
        // Same placement as the other particle routines, centred on the ball in the parent's
        // space.
        ParticleActor particle = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/grass/particle/glass_ball");
        parent.addActor(particle);
        Vector2 action = parent.stageToLocalCoordinates(ball.localToStageCoordinates(SpriteHelper.getAlignedSize(ball, 1)));
        particle.setPosition(action.x, action.y, 1);
        UiUtils.setDisabled(particle);
        particle.start();
        SoundManager.loadMusicGroup("sound/se/grassBalls.mp3");
    }

    /**
     * Indexed by the colour-bit mapping in playFlower.
     */
    private static final String[] FLOWER_IMAGES = {
        "images/ui/game/ballAnim/flower/particle/Flower_red",
        "images/ui/game/ballAnim/flower/particle/Flower_blue",
        "images/ui/game/ballAnim/flower/particle/Flower_yellow",
        "images/ui/game/ballAnim/flower/particle/Flower_violet",
        "images/ui/game/ballAnim/flower/particle/Flower_green",
    };
}
