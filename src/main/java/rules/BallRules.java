/*
 * Stateless predicates over RollBall that the chain logic uses for matching, counting and special
 * handling, plus a colour-to-tint lookup for beams. Most tests read the ball's kind. Counting and
 * special handling go by the sign of the colour slot.
 */
package rules;

import app.ball2.BallType;
import app.ball2.BuffIcon;
import app.game.prop.RollBall;
import app.toolkit.GameUtils;
import com.badlogic.gdx.graphics.Color;

/**
 * How chain balls go together: which ones match, which count towards a group, and which are
 * special balls that leave the chain at its end instead.
 */
public final class BallRules {
    /**
     * Beam tints of the five ball colours (red, blue, yellow, purple, green), indexed by
     * BallType.colorIndex.
     */
    private static final Color[] tints = new Color[]{
            GameUtils.rgb(234, 107, 26),
            GameUtils.rgb(21, 210, 238),
            GameUtils.rgb(216, 210, 26),
            GameUtils.rgb(159, 28, 244),
            GameUtils.rgb(135, 222, 32)
    };

    private BallRules() {
    }

    /**
     * The two halves of a cat besom always go together; other balls match when one's colour bits
     * take the other's colour.
     */
    public static boolean sameColor(RollBall a, RollBall b) {
        // A null on either side never matches, so callers can pass a missing neighbour.
        if (a == null || b == null) {
            return false;
        }
        if (a.getBallKind() == BallType.CatBesom && b.getBallKind() == BallType.CatBesom) {
            return true;
        }
        // Tested in both directions, so sameColor(a, b) always equals sameColor(b, a), and either
        // ball's mask is enough.
        return a.matchesColorMask(b.getColorSlot()) || b.matchesColorMask(a.getColorSlot());
    }

    /**
     * Two halves of a cat besom meeting: a head (bits -1) and a tail.
     */
    public static boolean isPairedWith(RollBall a, RollBall b) {
        // Exactly one of the two must have negative bits, so two heads or two tails do not pair.
        // Unlike sameColor, this has no null check, so neither argument may be null.
        return a.getBallKind() == BallType.CatBesom && b.getBallKind() == BallType.CatBesom
                && (a.getColorBits() < 0) != (b.getColorBits() < 0);
    }

    public static boolean isBaseColor(RollBall ball) {
        return ball.getBallKind() == BallType.BaseColor;
    }

    /**
     * Has a colour, so it counts towards a group of three.
     */
    public static boolean isCounted(RollBall ball) {
        // A slot of 0 is neither counted nor special.
        return ball.getColorSlot() > 0;
    }

    /**
     * Matches several colours at once.
     */
    public static boolean isWild(RollBall ball) {
        return ball.getBallKind() == BallType.ThreeColor;
    }

    /**
     * Has no colour of its own (ghosts, sprites, cat besoms, eggs and the like): it rolls out at
     * the end of the chain instead of being matched.
     */
    public static boolean isSpecialBall(RollBall ball) {
        // Lightning is excluded whatever its slot, so isSpecialBall and isFlashBall never both
        // hold.
        return ball.getColorSlot() < 0 && ball.getBallKind() != BallType.Lightning;
    }

    /**
     * The lightning ball, which sends sparks into the chain when it rolls out.
     */
    public static boolean isFlashBall(RollBall ball) {
        return ball.getBallKind() == BallType.Lightning;
    }

    /**
     * Carries an overlay (cover, cage, box or ice), which keeps it in the chain.
     */
    public static boolean isPaired(RollBall ball) {
        return ball.getEffects().hasCurrent();
    }

    public static boolean isLocked(RollBall ball) {
        return ball.isLocked();
    }

    /**
     * Carries a speed buff that plays its effect when the ball goes.
     */
    public static boolean isEffectBall(RollBall ball) {
        // Both None and YhcBuff count as having no effect.
        return ball.getBuffType() != BuffIcon.None && ball.getBuffType() != BuffIcon.YhcBuff;
    }

    /**
     * Tint of a single colour bit; white for anything else.
     */
    public static Color textureFor(int colorBits) {
        // Only a negative index falls back to white. A non-negative index must be below 5, the
        // length of tints, or the lookup throws.
        int index = BallType.colorIndex(colorBits);
        return index < 0 ? Color.WHITE : tints[index];
    }
}
