/*
 * Stateless predicates that each classify a chain ball by one property: its kind, colour slot,
 * colour-change cooldown or overlay. The checks are not exclusive. A covered BaseColor ball passes
 * both isSlideBall and isSpeedBall, and a Spider passes both isWebbed and isFlowerBall. A caller
 * that tries them in turn gets its answer from whichever check it tries first.
 */
package game.guide;

import app.ball2.BallType;
import app.ball2.BuffIcon;
import app.game.prop.RollBall;

/**
 * What kind of chain ball a ball is, read from its type, buff, overlay and colour timer. The
 * effect rules (game.rule.BallEffects) try each kind in turn.
 */
public final class BallState {

    private BallState() {
    }

    /**
     * Has a colour another ball can match.
     */
    public static boolean isEligible(RollBall ball) {
        // A slot of 0 or below counts as no colour, so such a ball can never be matched.
        return ball.getColorSlot() > 0;
    }

    /**
     * Still carries its spider web.
     */
    public static boolean isWebbed(RollBall ball) {
        return ball.getBallKind() == BallType.Spider;
    }

    /**
     * Switches colour on its own, every cooldown seconds.
     */
    public static boolean changesColor(RollBall ball) {
        // The check is strictly positive: a cooldown of 0 or below means the colour stays fixed.
        return ball.getCooldown() > 0.0F;
    }

    public static boolean isQuestionBall(RollBall ball) {
        // Only the kind is checked; overlay, buff and colour are not looked at.
        return ball.getBallKind() == BallType.Question;
    }

    /**
     * Covered by an overlay (cover, cage, box or ice) that takes the hits first.
     */
    public static boolean isSlideBall(RollBall ball) {
        // Only the overlay is read, never the kind, so a ball of any kind under a cover also
        // passes this check.
        return ball.getEffects().hasCurrent();
    }

    /**
     * A plain colour ball, with or without a slow, stop or roll-back buff: the last effect of
     * game/rule/BallEffects pops it (switchSpeed), and a shot striking it plays the plain
     * collision sound.
     */
    public static boolean isSpeedBall(RollBall ball) {
        // Neither the buff nor the overlay is checked, so a covered plain ball passes here as well
        // as in isSlideBall.
        return ball.getBallKind() == BallType.BaseColor;
    }

    /**
     * The bat: it catches the ball that hits it and flies off.
     */
    public static boolean isPauseBall(RollBall ball) {
        return ball.getBallKind() == BallType.Bat;
    }

    /**
     * Freed when a group next to it is cleared.
     */
    public static boolean isResolveBall(RollBall ball) {
        BallType type = ball.getBallKind();
        // Four kinds share this rule; any other kind, None included, gives false.
        return type == BallType.Sprite || type == BallType.BlueStone || type == BallType.GRASS || type == BallType.Cobweb;
    }

    /**
     * The ghost: a direct hit makes it vanish.
     */
    public static boolean isLockBall(RollBall ball) {
        return ball.getBallKind() == BallType.Ghost;
    }

    /**
     * The owl: it goes only with a group of its own colour.
     */
    public static boolean isReverseBall(RollBall ball) {
        return ball.getBallKind() == BallType.Owl;
    }

    /**
     * The bird egg: its colour bits count the hits it still takes.
     */
    public static boolean isDecrementBall(RollBall ball) {
        return ball.getBallKind() == BallType.BirdEgg;
    }

    /**
     * The three-colour ball: each matching hit takes one of its colours away.
     */
    public static boolean isMatchColorBall(RollBall ball) {
        return ball.getBallKind() == BallType.ThreeColor;
    }

    public static boolean isPearlBall(RollBall ball) {
        return ball.getBallKind() == BallType.Shell;
    }

    /**
     * Opens on a first hit and goes on the second: the flower, and the spider whose web the first
     * hit tears.
     */
    public static boolean isFlowerBall(RollBall ball) {
        // Spider appears here and in isWebbed, so the two checks agree on every Spider ball.
        return ball.getBallKind() == BallType.Flower || ball.getBallKind() == BallType.Spider;
    }

    /**
     * Pet 7's whirling ball.
     */
    public static boolean isRemoveGroupBall(RollBall ball) {
        return ball.getBallKind() == BallType.Pet7Ball;
    }

    /**
     * Pet 4's ball.
     */
    public static boolean isBoostLevelOne(RollBall ball) {
        return ball.getBallKind() == BallType.Pet4Ball;
    }

    /**
     * Pet 6's ball.
     */
    public static boolean isBoostLevelTwo(RollBall ball) {
        return ball.getBallKind() == BallType.Pet6Ball;
    }

    /**
     * The lightning ball.
     */
    public static boolean isBoostLevelThree(RollBall ball) {
        return ball.getBallKind() == BallType.Lightning;
    }
}
