/*
 * Implements each special-ball rule as an Effect that checks the ball's kind through BallState,
 * returns false when the rule does not apply, and otherwise acts and returns true. CompositeEffect
 * chains try these rules in order, so true both marks a ball as handled and stops later rules from
 * running. Most rules end the ball with BallBoard.popBall. Pearl and flower balls instead step
 * through phases, and the pearl phases are driven by queued scene2d actions. getAllEffects exposes
 * every rule in one cached priority order.
 */
package game.rule;

import java.util.ArrayList;
import java.util.Arrays;

import com.badlogic.gdx.math.Vector2;

import actor.AnimActor;

import app.ball2.BallType;

import app.game.play.GameStage;

import app.game.prop.RollBall;

import app.talvelio.ShellTalveLio;

import app.sprite.SpriteWrapper;

import app.toolkit.RandomUtil;


import game.ball.BallBoard;

import game.ball.GameStats;

import game.core.SoundManager;

import game.guide.BallState;

import pet.PetSkills;

import app.pet.PetManager;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ui.SpriteFactory;

public class BallEffects {
    /**
     * Filled lazily by getAllEffects; the same list instance is returned on every later call.
     */
    private static ArrayList<Effect> allEffectsCache;
    /**
     * Callers pass the ball the rule belongs to first and the ball it interacts with, possibly
     * null, second.
     */
    public static Effect slide = (ball, other, board) -> trySlide(ball, other, board);
    public static Effect slideFrozen = (ball, other, board) -> trySlideFrozen(ball, other, board);
    public static Effect pause = (ball, other, board) -> pauseBall(ball, other, board);
    public static Effect resolve = (ball, other, board) -> resolveBall(ball, other, board);
    public static Effect selectTarget = (ball, other, board) -> questionBall(ball, other, board);
    public static Effect reverse = (ball, other, board) -> lockBall(ball, other, board);
    public static Effect spinTimed = (ball, other, board) -> reverseBall(ball, other, board);
    public static Effect decrement = (ball, other, board) -> decrementBall(ball, other, board);
    public static Effect matchColor = (ball, other, board) -> matchColorBall(ball, other, board);
    public static Effect openPearl = (ball, other, board) -> openPearl(ball, other, board);
    public static Effect openFlower = (ball, other, board) -> openFlower(ball, other, board);
    public static Effect switchSpeed = (ball, other, board) -> switchSpeed(ball, other, board);
    public static Effect removeGroup = (ball, other, board) -> removeGroup(ball, other, board);
    public static Effect timedBoost = (ball, other, board) -> timedBoost(ball, other, board);

    /**
     * For a remove-group ball, this removes the partner ball from the board, casts the pet skill
     * four times with the same four-card list, then pops the ball. A locked ball still returns
     * true, so it counts as handled and blocks later rules without doing anything.
     */
    private static boolean removeGroup(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isRemoveGroupBall(ball)) {
            return false;
        }
        if (ball.isLocked()) {
            return true;
        }
        selectBall(other, board);
        ArrayList<Integer> cards = new ArrayList<>();
        cards.add(0);
        cards.add(1);
        cards.add(2);
        cards.add(3);
        int num = cards.size();
        // num is read once before the loop, so the call count stays at four even if the skill
        // changes the list.
        for (int i = 0; i < num; i++) {
            PetSkills.castHuixuanSkill(GameStage.instance, ball, cards);
        }
        BallBoard.popBall(ball, board);
        return true;
    }

    /**
     * The boost level comes from the first BallState test that matches, checked in the order one,
     * two, three; no match means the rule does not apply.
     */
    private static boolean timedBoost(RollBall ball, RollBall other, BallBoard board) {
        int level = BallState.isBoostLevelOne(ball) ? 1 :
                BallState.isBoostLevelTwo(ball) ? 2 :
                        BallState.isBoostLevelThree(ball) ? 3 : 0;
        if (level == 0) {
            return false;
        }
        if (ball.isLocked()) {
            return true;
        }
        selectBall(other, board);
        // Level 1 is 2 plus sixty times pet 4's effect power, so a power of 0.5 gives 2 + 30 = 32.
        // Level 2 is sixty times pet 6's power, and level 3 is a fixed 150.
        float power = level == 1 ? 2.0f + PetManager.getInstance().getPet(4).getEffectsPower() * 60.0f :
                level == 2 ? 60.0f * PetManager.getInstance().getPet(6).getEffectsPower() :
                        level == 3 ? 150.0f : 0.0f;
        // The ball is popped before the hit with the computed power is applied to the board.
        BallBoard.popBall(ball, board);
        board.hitAndCollect(ball, power);
        return true;
    }

    /**
     * Removes the partner ball, if there is one, then pops this ball.
     */
    private static boolean pauseBall(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isPauseBall(ball)) {
            return false;
        }
        selectBall(other, board);
        BallBoard.popBall(ball, board);
        return true;
    }

    /**
     * Pops the ball; the partner plays no part.
     */
    private static boolean resolveBall(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isResolveBall(ball)) {
            return false;
        }
        BallBoard.popBall(ball, board);
        return true;
    }

    /**
     * With no partner, the ball is destroyed but false is returned, so a surrounding chain keeps
     * trying later rules. Otherwise the ball copies the partner's color bits, becomes a base-color
     * ball with them, and passes the color to question-ball neighbours on both sides before its
     * animation plays.
     */
    private static boolean questionBall(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isQuestionBall(ball)) {
            return false;
        }
        if (other == null) {
            BallManager.destroyBall(ball, board);
            return false;
        }
        ball.setColorBits(other.getColorBits());
        ball.setColorAndBits(BallType.BaseColor, other.getColorBits());
        // applyEffectAdjacent only acts on a neighbour that is itself a question ball, so the
        // color spreads along a run of adjacent question balls.
        BallManager.applyEffectAdjacent(ball, 1, board);
        BallManager.applyEffectAdjacent(ball, -1, board);
        playQuestionAnim(ball, board);
        return true;
    }

    /**
     * Hides the ball before popping it.
     */
    private static boolean lockBall(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isLockBall(ball)) {
            return false;
        }
        ball.setHidden(true);
        BallBoard.popBall(ball, board);
        return true;
    }

    /**
     * A null partner (colorOf gives -1) or a partner in the same color slot pops the ball. A
     * partner of a different color only sets the ball's index to -1. Either way the rule counts as
     * handled.
     */
    private static boolean reverseBall(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isReverseBall(ball)) {
            return false;
        }
        int otherColor = colorOf(other);
        if (otherColor == -1 || ball.getColorSlot() == otherColor) {
            BallBoard.popBall(ball, board);
            return true;
        }
        ball.setIndex(-1);
        return true;
    }

    /**
     * Color bits act as a hit counter, and each hit subtracts one. For example, 2 becomes 1 and
     * only plays the egg-break effect, while 1 becomes 0 and pops the ball. Any result of zero or
     * less pops.
     */
    private static boolean decrementBall(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isDecrementBall(ball)) {
            return false;
        }
        ball.setColorBits(ball.getColorBits() - 1);
        if (ball.getColorBits() > 0) {
            // This call is fully qualified because this class shares the simple name BallEffects.
            effects.ball.BallEffects.playBirdEggBreak(GameStage.instance.getWorldLayer(), ball);
            return true;
        }
        BallBoard.popBall(ball, board);
        return true;
    }

    /**
     * Always returns true once the ball is a match-color ball. Color bits are removed only when
     * there is no partner or the partner's color slot is in the ball's mask.
     */
    private static boolean matchColorBall(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isMatchColorBall(ball)) {
            return false;
        }
        if (other == null || ball.matchesColorMask(other.getColorSlot())) {
            int color = colorOf(other);
            // A color below 1 covers a null partner (-1) and slot 0, and the mask then decides
            // which bitFlags entry is used. Bits 3 picks index 0 or 1 and bits 5 picks 0 or 2, the
            // set bits of 011 and 101. For 6 and 7 the random index is offset or widened. Any
            // other mask leaves the color unchanged.
            if (color < 1) {
                // Pick a random color allowed by the ball's color bits.
                int bits = ball.getColorBits();
                color = (bits == 3) ? BallType.bitFlags[(RandomUtil.randomIndex(2) == 0) ? 0 : 1] :
                        (bits == 5) ? BallType.bitFlags[(RandomUtil.randomIndex(2) == 0) ? 0 : 2] :
                                (bits == 6) ? BallType.bitFlags[RandomUtil.randomIndex(2) + 1] :
                                        (bits == 7) ? BallType.bitFlags[RandomUtil.randomIndex(3)] : color;
            }
            // The chosen color is cleared from the ball, and a matching effect is spawned at the
            // ball's getX(1), getY(1) point.
            ball.removeColorBits(color);
            GameStage.addBallEffect(color, ball.getX(1), ball.getY(1));
            return true;
        }
        return true;
    }

    /**
     * Switches the pearl sprite to its closing animation, played once, and plays the close sound.
     */
    private static void playCloseSound(AnimActor anim) {
        anim.setAnimationIndex(ShellTalveLio.kindTwo, false);
        SoundManager.loadMusicGroup("sound/se/pearBalls_close.mp3");
    }

    /**
     * Places a one-shot question-mark animation on the ball, starts the level's slow-down and
     * plays the question sound.
     */
    private static void playQuestionAnim(RollBall ball, BallBoard board) {
        AnimActor sprite = SpriteFactory.loadTexture("images/ui/game/ballAnim/question/wenhao_ball.json");
        sprite.setAnimationIndex(0, false);
        SpriteWrapper.placeAt(ball, sprite);
        board.getLevel().startSlow();
        SoundManager.loadMusicGroup("sound/se/wenhaoqiu.mp3");
    }

    /**
     * Despite the name, this removes the given ball from the board. A null ball is ignored, so
     * rules can call it with an absent partner.
     */
    private static void selectBall(RollBall ball, BallBoard board) {
        if (ball != null) {
            board.removeBall(ball);
        }
    }

    /**
     * The list order is the priority for chains built from it: the first rule whose check passes
     * stops the rest.
     */
    public static ArrayList<Effect> getAllEffects() {
        if (allEffectsCache == null) {
            allEffectsCache = new ArrayList<>(Arrays.asList(
                    slide, slideFrozen, resolve, openFlower, openPearl, selectTarget, reverse,
                    spinTimed, decrement, matchColor, pause, removeGroup, timedBoost, switchSpeed
            ));
        }
        return allEffectsCache;
    }

    /**
     * Maps a missing ball to -1 so color comparisons need no null checks.
     */
    private static int colorOf(RollBall ball) {
        return ball == null ? -1 : ball.getColorSlot();
    }

    /**
     * Handles slide balls whose effect is not displayed; trySlideFrozen covers displayed ones, so
     * only one of the two passes for a given slide ball. An invalid partner still returns true
     * with no effect. A valid partner revives the effect and awards 20 bonus points, shown 60
     * units above the ball.
     */
    private static boolean trySlide(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isSlideBall(ball)) {
            return false;
        }
        if (ball.getEffects().isDisplayed()) {
            return false;
        }
        if (!ball.getEffects().isValidTarget(other)) {
            return true;
        }
        ball.getEffects().onRevive();
        Vector2 point = ball.getLocalCenter();
        point.y += 60f;
        GameStage.addBonusScore(20, point);
        return true;
    }

    /**
     * Mirrors trySlide for a displayed effect; the remaining steps are identical.
     */
    private static boolean trySlideFrozen(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isSlideBall(ball)) {
            return false;
        }
        if (!ball.getEffects().isDisplayed()) {
            return false;
        }
        if (!ball.getEffects().isValidTarget(other)) {
            return true;
        }
        ball.getEffects().onRevive();
        Vector2 point = ball.getLocalCenter();
        point.y += 60f;
        GameStage.addBonusScore(20, point);
        return true;
    }

    /**
     * Phase 2 marks the pearl as open, and its open animation loops.
     */
    private static void playPearlOpen(RollBall ball, AnimActor sprite) {
        ball.setPhase(2);
        sprite.setAnimationIndex(ShellTalveLio.kindThree, true);
    }

    /**
     * Phase 1 is the spinning state, in which a hit pops the pearl. Unless the ball is
     * highlighted, a queued sequence waits 8 seconds, plays the close animation and sound, waits
     * for that animation's length, then reopens the pearl. An unhighlighted pearl therefore cycles
     * between phases 1 and 2.
     */
    private static void playPearlSpin(RollBall ball, AnimActor anim) {
        ball.setPhase(1);
        anim.setAnimationIndex(ShellTalveLio.kindOne, true);
        if (ball.isHighlighted()) {
            return;
        }
        anim.addAction(Actions.sequence(
                Actions.delay(8f),
                Actions.run(() -> playCloseSound(anim)),
                Actions.delay(anim.getAnimationDuration(ShellTalveLio.kindTwo)),
                Actions.run(() -> playPearlOpen(ball, anim))
        ));
    }

    /**
     * Phase 1 pops the pearl. In phase 2 the pearl plays its one-shot kindFour animation and
     * sound, then moves to the spinning phase when that animation ends. Other phases do nothing,
     * and the rule returns true in every phase.
     */
    private static boolean openPearl(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isPearlBall(ball)) {
            return false;
        }
        switch (ball.getPhase()) {
            case 1: {
                BallBoard.popBall(ball, board);
                break;
            }
            case 2: {
                AnimActor sprite = (AnimActor) ball.getBody().getFaceActor();
                // Skipping while actions run keeps repeated hits from stacking sequences or
                // restarting the animation.
                if (!sprite.hasActions()) {
                    sprite.setAnimationIndex(ShellTalveLio.kindFour, false);
                    SoundManager.loadMusicGroup("sound/se/pearlBalls_open.mp3");
                    sprite.addAction(Actions.sequence(
                            Actions.delay(sprite.getAnimationDuration(ShellTalveLio.kindFour)),
                            Actions.run(() -> playPearlSpin(ball, sprite))
                    ));
                }
                break;
            }
        }
        return true;
    }

    /**
     * A partner with a positive color different from the flower's blocks the rule but still counts
     * as handled. A null partner (-1) or color 0 lets the rule continue.
     */
    private static boolean openFlower(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isFlowerBall(ball)) {
            return false;
        }
        int otherColor = colorOf(other);
        if (ball.getColorSlot() != otherColor && otherColor > 0) {
            return true;
        }
        // Phase 2 opens the flower into phase 1 with a one-shot animation and sound, and a hit in
        // phase 1 pops it. Other phases do nothing.
        switch (ball.getPhase()) {
            case 1: {
                BallBoard.popBall(ball, board);
                break;
            }
            case 2: {
                ball.setPhase(1);
                AnimActor sprite = (AnimActor) ball.getBody().getFaceActor();
                sprite.setAnimationIndex(0, false);
                SoundManager.loadMusicGroup("sound/se/flower_open.mp3");
                break;
            }
        }
        return true;
    }

    /**
     * Hides the ball, queues the stage change that matches its buff type (roll back, stop or
     * slow), pops it and records a press for its color slot. Any other buff type queues nothing
     * but the ball is still popped.
     */
    private static boolean switchSpeed(RollBall ball, RollBall other, BallBoard board) {
        if (!BallState.isSpeedBall(ball)) {
            return false;
        }
        ball.setHidden(true);
        switch (ball.getBuffType()) {
            case Back: {
                GameStage.instance.queueRollBack();
                break;
            }
            case Stop: {
                GameStage.instance.queueStop();
                break;
            }
            case Slow: {
                GameStage.instance.queueSlow();
                break;
            }
        }
        BallBoard.popBall(ball, board);
        GameStats.getInstance().countPress(ball.getColorSlot());
        return true;
    }
}
