/*
 * Geometry and color checks behind hint selection. countNeighbors scores a ball by its special
 * type or by the run of same-colored balls around it in its row. countBlocked predicts every
 * ball's path index after the row is pushed forward. It then samples the straight line from each
 * shot point toward the ball, counting samples that come near a predicted ball, and returns the
 * lowest count over the shot points. Its helpers share the static indexMap and visited
 * collections, which hold data only during one countBlocked call.
 */
package game.hint;

import app.game.prop.RollBall;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import com.badlogic.gdx.math.GridPoint2;
import game.ball.BallBoard;
import game.guide.BallTypes;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class PathScanner {

    private static final Rectangle rect = new Rectangle();
    /**
     * Squared distance 3200, about 56.6 units, within which a sample point counts as blocked.
     */
    private static final float radius = Vector2.len2(40f, 40f);

    /**
     * Balls inside the current search box, filled by markArea and read by isBlocked.
     */
    private static final Array<RollBall> visited = new Array<>(60);
    /**
     * Predicted path index per ball, filled at the start of countBlocked and cleared before it
     * returns.
     */
    private static final Map<RollBall, Integer> indexMap = new HashMap<>(256);

    private static final Vector2 scratchVec = new Vector2();

    public static int countNeighbors(RollBall ball, BallBoard board) {
        Array<RollBall> nodes = board.getBalls();
        int index = nodes.indexOf(ball, true);
        if (index < 0) {
            return 0;
        }

        int balls = 0;
        int color = ball.getColorSlot();

        // Special balls get fixed scores before any neighbour count: wild 3, bomb 2, bonus 5,
        // checked in that order.
        if (BallTypes.isWild(ball)) {
            return 3;
        }

        if (BallTypes.isBomb(ball)) {
            return 2;
        }

        if (BallTypes.isBonus(ball)) {
            return 5;
        }

        // Counts the unbroken same-color run on each side, not counting the ball itself, stopping
        // at a different color or a path gap over 32; e.g. colors A A [A] B spaced 30 apart score
        // 2.
        for (int i = index - 1; i >= 0; --i) {
            RollBall item = nodes.get(i);
            if (nodes.get(i + 1).getPathIndex() - item.getPathIndex() > 32) {
                break;
            }
            if (sameColor(item, color)) {
                balls++;
            } else {
                break;
            }
        }
        for (int i = index + 1; i < nodes.size; ++i) {
            RollBall item = nodes.get(i);
            if (item.getPathIndex() - nodes.get(i - 1).getPathIndex() > 32) {
                break;
            }
            if (sameColor(item, color)) {
                balls++;
            } else {
                break;
            }
        }
        return balls;
    }

    public static int countBlocked(Actor ball, BallBoard board, GridPoint2[] anchors, int startIndex) {
        Array<RollBall> nodes = board.getBalls();
        if (nodes.isEmpty()) {
            return 0;
        }

        // Path index each ball will hold once the row has been pushed forward by startIndex.
        int i;
        if (startIndex == 0) {
            for (i = 0; i < nodes.size; ++i) {
                indexMap.put(nodes.get(i), nodes.get(i).getPathIndex());
            }
        } else {
            // Example with indices 100, 120, 200 and startIndex 10: the first becomes 110; the
            // second is pushed to 140 because each ball sits at least 30 past the previous one;
            // the third stays at 200 since it is already past 170.
            int cur = nodes.get(0).getPathIndex() + startIndex;
            indexMap.put(nodes.get(0), cur);
            cur += 30;
            for (i = 1; i < nodes.size; ++i) {
                RollBall node = nodes.get(i);
                if (node.getPathIndex() < cur) {
                    indexMap.put(node, cur);
                } else {
                    indexMap.put(node, node.getPathIndex());
                    cur = node.getPathIndex();
                }
                cur += 30;
            }
        }

        // Stays -1 when anchors is empty; otherwise ends as the smallest blocked count over the
        // shot points.
        int block = -1;

        for (GridPoint2 anchor : anchors) {
            // Puts the ball's predicted path position, or for a non-RollBall actor its centre,
            // into scratchVec.
            setOrigin(board, ball);

            float dx = anchor.x - scratchVec.x;
            float dy = anchor.y - scratchVec.y;

            markArea(board, ball, scratchVec.x, scratchVec.y, anchor.x, anchor.y, dx, dy);

            // Samples every 20 units: a 200-unit line gives 10 steps of 20, and dropping 4 leaves
            // 6 samples at 20 to 120 units from the shot point, so the stretch nearest the ball
            // itself is not checked.
            int steps = (int) (Vector2.len(dy, dx) / 20f);
            if (steps < 1) {
                steps = 1;
            }
            float moveX = dx / (float) steps;
            float moveY = dy / (float) steps;
            steps -= 4;
            if (steps < 1) {
                steps = 1;
            }

            int blocked = 0;
            for (int t = 1; t <= steps; ++t) {
                if (isBlocked(board, anchor.x - t * moveX, anchor.y - t * moveY)) {
                    blocked++;
                }
            }
            if (block < 0) {
                block = blocked;
            } else if (blocked < block) {
                block = blocked;
            }
        }

        indexMap.clear();
        return block;
    }

    /**
     * Returns the GameUtils.tempVector object itself, overwritten on each call, so a caller must
     * read or copy it before the next call.
     */
    private static Vector2 pointAt(BallBoard board, int index) {
        Array<float[]> list = board.getLevel().getPathPoints();
        index = UiUtils.clampToMax(list.size - 1, index);

        Vector2 retVal = GameUtils.tempVector;
        retVal.set(list.get(index)[0], list.get(index)[1]);
        return retVal;
    }

    public static boolean sameColor(RollBall ball, int color) {
        // Only non-negative slots can match, and a locked ball never counts as the same color.
        if (ball.getColorSlot() >= 0 && ball.getColorSlot() == color) {
            return !ball.isLocked();
        }
        return false;
    }

    // Collects the balls lying inside the padded box between the origin and the anchor.
    private static void markArea(BallBoard board, Actor ball, float sx, float sy, float ex, float ey, float dx, float dy) {
        visited.clear();
        // Each branch starts the box at the smaller corner with width |dx| + 90 and height |dy| +
        // 90, so the 90-unit padding lies only beyond the origin while the far edges sit on the
        // anchor.
        if (sx < ex) {
            if (sy < ey) {
                rect.set(sx - 90, sy - 90, dx + 90, dy + 90);
            } else {
                rect.set(sx - 90, ey, dx + 90, -dy + 90);
            }
        } else {
            if (sy < ey) {
                rect.set(ex, sy - 90, -dx + 90, dy + 90);
            } else {
                rect.set(ex, ey, -dx + 90, -dy + 90);
            }
        }

        Array<RollBall> nodes = board.getBalls();
        for (int i = 0; i < nodes.size; ++i) {
            RollBall node = nodes.get(i);
            if (node == ball) {
                continue;
            }
            // Positions come from the predicted indices in indexMap, so countBlocked must have
            // filled it for every ball in the row.
            Vector2 point = pointAt(board, indexMap.get(node));
            if (rect.contains(point.x, point.y)) {
                visited.add(node);
            }
        }
    }

    private static boolean isBlocked(BallBoard board, float tx, float ty) {
        for (int i = 0; i < visited.size; ++i) {
            RollBall node = visited.get(i);
            Vector2 point = pointAt(board, indexMap.get(node));
            if (Vector2.len2(point.x - tx, point.y - ty) < radius) {
                return true;
            }
        }
        return false;
    }

    private static void setOrigin(BallBoard board, Actor ball) {
        if (ball instanceof RollBall) {
            // Copied out of the shared temp vector so the pointAt calls in markArea do not
            // overwrite the origin.
            scratchVec.set(pointAt(board, indexMap.get((RollBall) ball)));
        } else {
            scratchVec.set(ball.getX(1), ball.getY(1));
        }
    }

}
