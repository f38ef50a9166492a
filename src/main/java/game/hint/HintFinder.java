/*
 * Picks a spot on the ball path to mark as a shooting hint. start loads the stage's one or two
 * lane rows, plus the shot points and scale from ShotLayout, then runs findHints. findHints
 * gathers pooled HintPoint candidates for balls whose predicted line to a shot point is clear and
 * sorts them. It then chooses one by the color of the launcher's current ball, or at random when
 * that ball is not a RollBall. showHint turns the chosen ball's path index plus its push-ahead
 * offset into a path point and hands it to the stage.
 */
package game.hint;

import app.game.play.GameStage;
import app.game.prop.Ball;
import app.game.prop.RollBall;
import app.scene.BallLauncher;
import app.toolkit.RandomUtil;
import com.badlogic.gdx.math.GridPoint2;
import game.GamePhase;
import game.ball.BallBoard;
import game.ball.ShotLayout;
import game.guide.BallTypes;
import com.badlogic.gdx.math.Vector2;
import java.util.Comparator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class HintFinder {

    /**
     * Single shared finder, created on first use by getInstance; each start call overwrites all of
     * its fields.
     */
    private static HintFinder instance;

    /**
     * Source of the HintPoint objects stored in hints during a search.
     */
    final Pool<HintPoint> pointPool = Pools.get(HintPoint.class, 50);

    /**
     * Slot 0 holds the first lane's ball row and slot 1 the second lane's row or null; findHints
     * also sets a slot to null once its row reports cleared or finished.
     */
    final BallBoard[] groups = new BallBoard[2];

    GameStage board;
    BallLauncher turn;
    GridPoint2[] anchors;
    float scale;

    private HintFinder() {
    }

    private void load(GameStage board2) {
        board = board2;

        groups[0] = board2.getLanes()[0].getMover();
        if (board2.getLanes().length > 1) {
            groups[1] = board2.getLanes()[1].getMover();
        } else {
            groups[1] = null;
        }
        turn = board2.shooter;

        // Shot points used as the far end of each clear-line test; levelOf reads index 0, and
        // index 1 when present.
        anchors = ShotLayout.getInstance().getShotPoints();
        scale = ShotLayout.getInstance().getScale();

        findHints();
    }

    public static void start(GameStage board2) {
        getInstance().load(board2);
    }

    final Array<HintPoint> hints = new Array<>();
    /**
     * Sorts candidates through compareHints, so the best-scoring ball ends up at index 0.
     */
    Comparator<HintPoint> order = (basket1, basket2) -> HintFinder.compareHints(basket1, basket2);

    private void findHints() {
        // Hints are computed only during normal play on a stage that is not paused, over or busy;
        // otherwise the marker is left as it was.
        if (!board.getGameState().phase.equals(GamePhase.NormalPlay)) {
            return;
        }
        if (board.isPaused() || board.isOver()) {
            return;
        }
        if (board.isBusy()) {
            return;
        }

        for (int j = 0; j < groups.length; ++j) {
            if (groups[j] != null) {
                if (groups[j].isCleared() || groups[j].isFinished()) {
                    groups[j] = null;
                }
            }
        }

        hints.clear();

        // The loop variable shadows the board field; here it is a lane's BallBoard, not the stage.
        for (BallBoard board : groups) {
            if (board != null) {
                for (RollBall ball : board.getBalls()) {
                    if (!ball.active || !ball.isVisible()) {
                        continue;
                    }
                    if (board.isBlockedAt(ball.getPathIndex())) {
                        continue;
                    }

                    int blockMove = levelOf(ball);
                    // A ball is kept only when its best shot point has no blocked samples, so
                    // every stored blockCount is below 1.
                    int count = PathScanner.countBlocked(ball, board, anchors, blockMove);

                    if (count >= 1) {
                        continue;
                    }

                    HintPoint point = pointPool.obtain();

                    hints.add(point);

                    point.ball = ball;
                    point.blockCount = count;
                    point.sameColors = PathScanner.countNeighbors(ball, board);
                    point.line = board;
                    point.blockMove = blockMove;
                }
            }
        }

        if (hints.isEmpty()) {
            return;
        }

        hints.sort(order);

        // A RollBall in the launcher picks a hint by color; any other current ball gets a random
        // candidate.
        Ball current = turn.getCurrentBall();
        if (current instanceof RollBall) {
            tryMove((RollBall) current);
        } else {
            HintPoint basket = hints.get(RandomUtil.randomIndex(hints.size));
            showHint(basket);
        }
    }

    // Distance from the nearest shot point, converted into path steps.
    private int levelOf(Actor ball) {
        float dis = Vector2.len2(ball.getX(1) - anchors[0].x, ball.getY(1) - anchors[0].y);
        if (anchors.length > 1) {
            float transfer = Vector2.len2(ball.getX(1) - anchors[1].x, ball.getY(1) - anchors[1].y);
            if (dis > transfer) {
                dis = transfer;
            }
        }
        // Worked example: a ball 770 units from its nearer shot point with scale 0.5 gives (770 -
        // 50) / 1440 / 0.5 = 1 step; the int cast truncates toward zero, so any result between -1
        // and 1 becomes 0.
        return (int) (((float) Math.sqrt(dis) - 50.0f) / 1440.0f / scale);
    }

    /**
     * Walks the sorted candidates and shows the first that is a wild, bomb or power ball or passes
     * sameColor for the given color; returns false when none qualifies.
     */
    private boolean tryHint(int color) {
        for (int i = 0; i < hints.size; ++i) {
            HintPoint p = hints.get(i);
            RollBall ball = p.ball;
            if (BallTypes.isWild(ball) || BallTypes.isBomb(ball) || BallTypes.isPower(ball)) {
                showHint(p);
                return true;
            }
            if (PathScanner.sameColor(p.ball, color)) {
                showHint(p);
                return true;
            }
        }
        return false;
    }

    private void tryMove(RollBall ball) {
        if (tryHint(ball.getColorSlot())) {
            return;
        }

        // When the loaded ball matches nothing, the launcher swaps balls and the search runs again
        // with the color of the ball loaded after the swap.
        turn.swapBalls(false);

        if (tryHint(ball.getColorSlot())) {
            return;
        }

        // Falls back to the top-sorted candidate; hints is non-empty here because findHints
        // returns before this point when it is empty.
        showHint(hints.get(0));
    }

    private static HintFinder getInstance() {
        if (instance == null) {
            instance = new HintFinder();
        }
        return instance;
    }

    /**
     * Orders by sameColors descending, then by path index ascending; e.g. a ball with 2 neighbours
     * at index 300 sorts before one with 2 at index 450, and both sort after any ball with 3.
     */
    private static int compareHints(HintPoint basket1, HintPoint basket2) {
        int count1 = basket1.sameColors;
        int count2 = basket2.sameColors;

        if (count1 > count2) {
            return -1;
        } else if (count1 < count2) {
            return 1;
        }

        if (basket1.ball.getPathIndex() > basket2.ball.getPathIndex()) {
            return 1;
        } else if (basket1.ball.getPathIndex() < basket2.ball.getPathIndex()) {
            return -1;
        }
        return 0;
    }

    /**
     * Moves the stage's hint marker to the given point and clears its hint ball.
     */
    private void moveTo(float x, float y) {
        board.setHintPosition(x, y);
        board.setHintBall(null);
    }

    private void showHint(HintPoint basket) {
        // Targets the path point blockMove steps past the ball, where levelOf expects it to be by
        // the time a shot arrives; an index past the end of the level's path shows nothing.
        int index = basket.ball.getPathIndex() + basket.blockMove;

        if (index < basket.line.getLevel().getPathPoints().size) {
            float[] pos = basket.line.getLevel().getPathPoints().get(index);
            moveTo(pos[0], pos[1]);
        }
    }

}
