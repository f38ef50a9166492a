/*
 * Stateless predicates over a chain ball's kind, buff and overlay. The three isExcluded checks
 * split a pet's pick filter into kind, state and buff, and a ball is rejected when any one of them
 * is true. isOrdinary is stricter than a kind check alone because it also requires that no overlay
 * is present.
 */
package game.guide;

import app.ball2.BallType;
import app.ball2.BuffIcon;
import app.game.prop.RollBall;

/**
 * Kinds of chain balls as the hint finder and the pets' automatic picks see them.
 */
public final class BallTypes {

    private BallTypes() {
    }

    /**
     * Matches several colours at once.
     */
    public static boolean isWild(RollBall ball) {
        return ball.getBallKind() == BallType.ThreeColor;
    }

    /**
     * Blows up what is around it when hit.
     */
    public static boolean isBomb(RollBall ball) {
        return ball.getBallKind() == BallType.Lightning;
    }

    /**
     * Carries a slow, stop or roll-back buff.
     */
    public static boolean isBonus(RollBall ball) {
        BuffIcon buff = ball.getBuffType();
        // Every other buff, None included, gives false.
        return buff == BuffIcon.Slow || buff == BuffIcon.Stop || buff == BuffIcon.Back;
    }

    /**
     * A ball a pet's skill placed in the chain.
     */
    public static boolean isPower(RollBall ball) {
        BallType type = ball.getBallKind();
        return type == BallType.Pet4Ball || type == BallType.Pet6Ball || type == BallType.Pet7Ball;
    }

    /**
     * A plain coloured ball with nothing on it.
     */
    public static boolean isOrdinary(RollBall ball) {
        // A BaseColor ball under a cover, cage, box or ice fails here.
        return ball.getBallKind() == BallType.BaseColor && !ball.getEffects().hasCurrent();
    }

    /**
     * Not a target for a pet's pick: empty slots, pet balls and lightning.
     */
    public static boolean isExcludedType(RollBall ball) {
        return ball.getBallKind() == BallType.None || isPower(ball) || isBomb(ball);
    }

    /**
     * Locked in a move or already going.
     */
    public static boolean isExcludedState(RollBall ball) {
        // Either condition alone excludes the ball.
        return ball.isLocked() || !ball.active;
    }

    /**
     * Carries a buff whose effect a pick would waste.
     */
    public static boolean isExcludedEffect(RollBall ball) {
        // None and YhcBuff are the only buff values that leave a ball pickable.
        return ball.getBuffType() != BuffIcon.None && ball.getBuffType() != BuffIcon.YhcBuff;
    }
}
