/*
 * Drives special-ball rules on a ball board by running shared CompositeEffect chains built from
 * BallEffects. The full chain serves standalone triggers, one chain serves collisions and one
 * serves neighbours. The class also finds neighbours along the path and removes, swaps and picks
 * balls, marking the follower of a removed ball as linked. The chains are static and built once,
 * so every manager and board shares them.
 */
package game.rule;

import java.util.Arrays;

import callback.Callback;

import com.badlogic.gdx.math.Vector2;

import game.Level;

import game.ball.BallBoard;

import game.ball.GameEvents;

import game.core.SoundManager;

import game.guide.BallState;

import app.game.play.GameStage;

import app.game.prop.RollBall;

import com.badlogic.gdx.utils.Array;

public class BallManager {
    private final GameEvents game;
    private static CompositeEffect flowerEffects;

    public BallManager(GameEvents game) {
        this.game = game;
    }

    /**
     * Adds a ball to the board's linked list at most once, compared by identity, and never adds a
     * locked ball.
     */
    private static void addLinkedBall(RollBall ball, BallBoard board) {
        Array<RollBall> linkedBalls = board.getLinkedBalls();
        if (linkedBalls.contains(ball, true)) {
            return;
        }
        if (ball.isLocked()) {
            return;
        }
        linkedBalls.add(ball);
    }

    private static CompositeEffect colorEffects;
    /**
     * Built when the class loads from BallEffects' cached list, so it follows that list's priority
     * order.
     */
    private static final CompositeEffect allEffects = new CompositeEffect(BallEffects.getAllEffects());


    /**
     * Before removal, the following ball is marked as linked; if the ball is absent, indexOf gives
     * -1 and the first ball is linked instead. The ball's callback, if set, runs last.
     */
    public static void destroyBall(RollBall ball, BallBoard board) {
        Array list = board.getBalls();
        int num = list.indexOf(ball, true);
        if (num < list.size - 1) {
            addLinkedBall((RollBall) list.get(num + 1), board);
        }
        list.removeValue(ball, true);
        ball.remove();
        Callback callback = ball.callback;
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * This is the collision chain. applyCollision runs it with the struck ball first, so these
     * rules treat that ball as their own.
     */
    private static CompositeEffect getColorEffects() {
        if (flowerEffects == null) {
            flowerEffects = new CompositeEffect(Arrays.asList(
                    BallEffects.slide,
                    BallEffects.reverse,
                    BallEffects.matchColor,
                    BallEffects.removeGroup,
                    BallEffects.timedBoost,
                    BallEffects.pause
            ));
        }
        return flowerEffects;
    }

    // Returns the neighbour at the given offset if it is close enough and not a slide ball.
    public static RollBall getBallAt(int index, int offset, BallBoard board) {
        Array list = board.getBalls();
        if (index < 0 || index > list.size - 1) {
            return null;
        }
        int targetIndex = offset + index;
        if (targetIndex < 0 || targetIndex > list.size - 1) {
            return null;
        }
        RollBall ball = (RollBall) list.get(index);
        RollBall other = (RollBall) list.get(targetIndex);
        // Close enough means path indices at most 33 apart. For example, 100 and 140 differ by 40,
        // so no neighbour is returned.
        if (Math.abs(ball.getPathIndex() - other.getPathIndex()) > 33) {
            return null;
        }
        if (BallState.isSlideBall(other)) {
            return null;
        }
        return other;
    }

    /**
     * Locks both balls, so linking and the group or boost rules leave them alone. It then removes
     * both from the board list, reports the contact, shows a 50-point popup above their midpoint
     * and slows the level.
     */
    public void swapBalls(RollBall ball, RollBall other, BallBoard board) {
        ball.setLocked(true);
        other.setLocked(true);
        Array<RollBall> balls = board.getBalls();
        balls.removeValue(ball, true);
        balls.removeValue(other, true);
        game.onContact(ball, other);
        // Midpoint between both balls, raised a little.
        Vector2 point = ball.getLocalCenter();
        point.add(other.getLocalCenter());
        point.scl(0.5f);
        point.y += 60f;
        GameStage.instance.showScorePopup(50, point);
        board.getLevel().startSlow();
    }

    /**
     * Runs the full chain with no partner, so partner colors read as -1.
     */
    public void applyDefaultEffect(RollBall ball, BallBoard board) {
        allEffects.apply(ball, null, board);
    }

    /**
     * When no collision rule handles the struck ball and it is a speed ball hit by contact, only a
     * collision sound plays, since speed balls are not in the collision chain.
     */
    public void applyCollision(RollBall ball, RollBall other, BallBoard board, boolean contact) {
        if (getColorEffects().apply(other, ball, board)) {
            return;
        }
        if (BallState.isSpeedBall(other) && contact) {
            SoundManager.loadMusicGroup("sound/se/qiu-pengzhuang.mp3");
        }
    }

    /**
     * This is the neighbour chain used by applyEffectAt.
     */
    private static CompositeEffect getFlowerEffects() {
        if (colorEffects == null) {
            colorEffects = new CompositeEffect(Arrays.asList(
                    BallEffects.selectTarget,
                    BallEffects.resolve,
                    BallEffects.openFlower,
                    BallEffects.openPearl,
                    BallEffects.spinTimed,
                    BallEffects.decrement
            ));
        }
        return colorEffects;
    }

    /**
     * Applies the hit to the ball on the mover board of every lane.
     */
    public static void broadcastFloat(RollBall ball, float force) {
        Level[] lanes = GameStage.instance.getLanes();
        for (Level lane : lanes) {
            BallBoard board = lane.getMover();
            board.hitBall(ball, force);
        }
    }

    /**
     * Same as applyDefaultEffect, but on every lane's board.
     */
    public static void applyAllEffects(RollBall ball) {
        Level[] lanes = GameStage.instance.getLanes();
        for (Level lane : lanes) {
            BallBoard board = lane.getMover();
            allEffects.apply(ball, null, board);
        }
    }

    /**
     * Runs the neighbour chain on the ball at the offset, with this ball as its partner. An absent
     * ball or no close neighbour does nothing.
     */
    public static void applyEffectAt(RollBall ball, int offset, BallBoard board) {
        int index = board.getBalls().indexOf(ball, true);
        if (index < 0) {
            return;
        }
        RollBall other = getBallAt(index, offset, board);
        if (other == null) {
            return;
        }
        getFlowerEffects().apply(other, ball, board);
    }

    /**
     * Like applyEffectAt, but only a question-ball neighbour reacts, through selectTarget.
     */
    public static void applyEffectAdjacent(RollBall ball, int offset, BallBoard board) {
        int index = board.getBalls().indexOf(ball, true);
        if (index < 0) {
            return;
        }
        RollBall other = getBallAt(index, offset, board);
        if (other == null) {
            return;
        }
        if (BallState.isQuestionBall(other)) {
            BallEffects.selectTarget.apply(other, ball, board);
        }
    }

    /**
     * Scans from the end of the list; slide balls qualify only when valid for a null target.
     * Ghost, BlueStone and CatBesom kinds are never taken: their effect is revived if it has a
     * current one, and the scan goes on. The first other qualifying ball is removed and returned,
     * and an empty or fully skipped list gives null.
     */
    public RollBall findTopBall(BallBoard board) {
        Array list = board.getBalls();
        int count = list.size;
        if (count < 1) {
            return null;
        }
        for (int i = count - 1; i >= 0; i--) {
            RollBall ball = (RollBall) list.get(i);
            if (!BallState.isSlideBall(ball) || ball.getEffects().isValidTarget(null)) {
                switch (ball.getBallKind()) {
                    case Ghost:
                    case BlueStone:
                    case CatBesom:
                        if (ball.getEffects().hasCurrent()) {
                            ball.getEffects().onRevive();
                        }
                        break;
                    default:
                        list.removeIndex(i);
                        return ball;
                }
            }
        }
        return null;
    }

}
