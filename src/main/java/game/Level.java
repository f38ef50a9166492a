/*
 * Builds and runs one ball track as a scene2d group that takes no touch input. The constructor
 * turns grid points into a dense path, places the entry and exit images, and finds spots where the
 * path crosses itself, adding a wall actor at each so balls can be layered above or below it. Each
 * update first adds balls queued by queueRemoval. It then runs the mover step chosen by the game
 * phase and speed mode, and finally lets the mover settle links, pairs, bombs and gaps. collide
 * re-layers a ball, and any paired actor, against every wall whose range it hits.
 */
package game;

import app.game.play.GameStage;
import app.item.LevelData;
import app.game.prop.RollBall;
import app.scene.CurveEditorActor;
import app.scene.CurvePreviewLayer;
import app.toolkit.ImageFactory;
import app.toolkit.TrackRenderer;
import app.toolkit.UiUtils;
import app.ui.popup.ViewLayer;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Color;
import game.ball.BallBoard;
import game.ball.GameEvents;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class Level extends Group implements Disposable {
    /**
     * Fixed time step for the roll-in and roll-out loops.
     */
    final static float TICK_INTERVAL = 0.015f;
    /**
     * Balls waiting to join the mover; update drains this list at the start of the next frame.
     */
    final Array<RollBall> pendingRemovals = new Array<>();
    final BallBoard mover;
    final CurvePreviewLayer bridge;
    final int levelId;
    final Group world;
    final Image entryImage;
    /**
     * The first two values of each point are x and y; the third is used as a rotation angle for
     * the entry and exit images.
     */
    final Array<float[]> pathPoints = new Array<>();
    final Array<CurveEditorActor> walls = new Array<>();
    /**
     * Accumulators for the fixed-step loops below, each advanced only while its phase or mode
     * runs; timeScale stretches the normal-play interval, and slowRemaining counts down the delay
     * set by startSlow.
     */
    float normalTimer, timeScale = 1, slowTimer, rollBackTimer, rollInTimer, rollOutTimer, slowRemaining;
    Image exitImage;
    private final Actor ball = new Actor();

    {
        // Disabled touch keeps this group and all its children from receiving input events.
        setTouchable(Touchable.disabled);
    }

    public Level(int id, GameEvents host, GridPoint2[] path, int limit) {
        // pathPoints must be filled before anything reads it; the image placement below needs at
        // least seven points, since it reads index 6 and index size - 5.
        TrackRenderer.strokeCurve(pathPoints, path, 2);
        levelId = id;
        // Children draw in the order they are added: preview layer, entry image, world, then exit
        // image. So the exit image covers the balls, and the entry image sits beneath them.
        addActor(bridge = new CurvePreviewLayer(this));
        addActor(entryImage = ImageFactory.createImageFromPath("images/game/d-dongkou.png"));
        var pt = pathPoints.get(pathPoints.size - 1);
        entryImage.setPosition(pt[0], pt[1], 1);
        entryImage.setRotation(pathPoints.get(pathPoints.size - 5)[2] - 90);
        addActor(world = UiUtils.createNonTouchableGroup());
        // Walls are added to world and built from pathPoints, so this call has to follow both.
        buildWalls();
        addActor(exitImage = ImageFactory.createImageFromPath("images/game/d-chukou.png"));
        pt = pathPoints.get(0);
        exitImage.setPosition(pt[0], pt[1], 1);
        exitImage.setRotation(pathPoints.get(6)[2] - 90);
        mover = new BallBoard(host, limit, this);
        world.addActor(ball);
    }

    // Signed area of the triangle (a, b, c); the sign tells on which side of ab point c lies
    private float crossProduct(Vector2 a, Vector2 b, Vector2 c) {
        return (c.x - a.x) * (b.y - a.y) - (b.x - a.x) * (c.y - a.y);
    }

    private float distance(float[] a, float[] b) {
        // Returns the squared distance, so callers must compare it with a squared threshold.
        return Vector2.len2(a[0] - b[0], a[1] - b[1]);
    }

    private boolean segmentsIntersect(Vector2 p1, Vector2 p2, Vector2 p3, Vector2 p4) {
        float d1 = crossProduct(p1, p2, p3);
        float d2 = crossProduct(p1, p2, p4);
        float d3 = crossProduct(p3, p4, p1);
        float d4 = crossProduct(p3, p4, p2);
        // Because the signs must be strictly opposite, segments that only touch at an end, or that
        // lie on one line, don't count as crossing.
        return d1 * d2 < 0 && d3 * d4 < 0;
    }

    private void bounceLeft(Actor a, Actor b) {
        // Re-inserts b just before a in world's child order, so the wall a draws over the ball.
        b.remove();
        world.addActorBefore(a, b);
    }

    private void pushNormalUntilLocked(LevelData data, float dt) {
        normalTimer += dt;
        // Fixed-step loop: with a 0.02 s interval and a 0.05 s frame, two ticks run and 0.01 s
        // carries over. The interval must be positive or the loop never ends; a larger timeScale
        // lengthens it and slows the chain.
        float interval = data.getSpeedSeconds() * timeScale;
        while (normalTimer >= interval) {
            normalTimer -= interval;
            mover.tickBalls();
        }
        // While the mover reports rolling, one extra tick runs on top of the timed ones.
        if (mover.isRolling()) {
            mover.tickBalls();
        }
    }

    private void pushSlowUntilLocked(float dt) {
        rollBackTimer += dt;
        // Pushes from the last ball every 0.03 s; timeScale has no effect on this step.
        while (rollBackTimer >= 0.03f) {
            rollBackTimer -= 0.03f;
            mover.pushLastBall();
            mover.updateRollState();
        }
    }

    private void pushRollBackUntilLocked(float dt) {
        slowTimer += dt;
        // At most one tick runs per frame, so a long frame doesn't catch up. At 0.016 s frames and
        // timeScale 1, the fourth frame reaches 0.064, ticks and keeps 0.004.
        if (slowTimer >= 0.06f * timeScale) {
            slowTimer -= 0.06f;
            mover.tickBalls();
        }
    }

    private void pushStopUntilLocked(float dt) {
        // Clamping limits how far one stalled frame can move the chain: a 0.5 s frame counts as
        // 0.035 s, which gives two steps from an empty accumulator.
        float adjusted = Math.min(dt, 0.035f);
        rollInTimer += adjusted;
        while (rollInTimer >= TICK_INTERVAL) {
            rollInTimer -= TICK_INTERVAL;
            mover.rollInBalls();
        }
    }

    private void pushWaitUntilLocked(float dt) {
        GameStage stage = GameStage.instance;
        if (stage != null) {
            // The mask is set up again on every roll-out frame while a stage instance exists.
            stage.initMask();
        }
        rollOutTimer += dt;
        // No clamp here: a long frame runs as many drop steps as fit into it.
        while (rollOutTimer >= TICK_INTERVAL) {
            rollOutTimer -= TICK_INTERVAL;
            mover.dropBalls();
        }
    }

    private void tickNormalPlay(LevelData data, GameState state, float dt) {
        SpeedMode mode = state.speed.getMode();
        // End balls roll out every frame, even while an elimination is pending.
        mover.rollOutEndBalls();
        if (state.speed.isEliminating()) {
            return;
        }
        switch (mode) {
            case Normal:
                pushNormalUntilLocked(data, dt);
                break;
            // RollBack runs the 0.03 s push step and Slow runs the 0.06 s tick step; Stop runs no
            // tick, only updateRollState.
            case RollBack:
                pushSlowUntilLocked(dt);
                break;
            case Slow:
                pushRollBackUntilLocked(dt);
                break;
            case Stop:
                mover.updateRollState();
                break;
        }
    }

    private void tickReviveRollBack() {
        mover.moveBallsBack();
    }

    private void bounceRight(Actor a, Actor b) {
        // If a is already below b, then b already draws over a and stays where it is; otherwise b
        // moves to just above a.
        if (a.getZIndex() < b.getZIndex()) {
            return;
        }
        b.remove();
        world.addActorAfter(a, b);
    }

    private void resolvePhaseUpdate(LevelData data, GameState state, float dt) {
        // GuidePlay, Pause and GameOver have no case, so the mover gets no phase step in those
        // phases.
        switch (state.phase) {
            case FirstRollIn:
                pushStopUntilLocked(dt);
                break;
            case NormalPlay:
                tickNormalPlay(data, state, dt);
                break;
            case LoseRollOut:
                pushWaitUntilLocked(dt);
                break;
            case ReviveRollBack:
                tickReviveRollBack();
                break;
            case GameWinCalcScore:
                mover.update(dt);
                break;
        }
    }

    // Places a wall actor wherever two sampled segments of the path cross
    private void buildWalls() {
        // Chords of 20 points are sampled every 20 points, and each chord ending at i is tested
        // only against earlier chords that end before its start, so neighbouring chords never
        // count. For i = 100, chord 80..100 is checked against 0..20, 20..40 and 40..60.
        final int step = 20;
        final int segLen = 20;
        Vector2 a = new Vector2(), b = new Vector2(), c = new Vector2(), d = new Vector2();
        for (int i = segLen; i < pathPoints.size; i = i + step) {
            a.set(getPoint(i)[0], getPoint(i)[1]);
            b.set(getPoint(i - segLen)[0], getPoint(i - segLen)[1]);
            for (int j = segLen; j < i - segLen; j = j + step) {
                c.set(getPoint(j)[0], getPoint(j)[1]);
                d.set(getPoint(j - segLen)[0], getPoint(j - segLen)[1]);
                if (segmentsIntersect(a, b, c, d)) {
                    CurveEditorActor wall;
                    // Both ranges are widened along the path while nearby points lie within the
                    // wall threshold; the later chord's range is then trimmed by half a chord, 10
                    // points, at each end.
                    var rightRange = computeWallIndices(j - segLen, j, i - segLen, i);
                    var leftRange = computeWallIndices(i - segLen, i, j - segLen, j);
                    walls.add(wall = new CurveEditorActor(getPathPoints(),
                            rightRange[0], rightRange[1],
                            leftRange[0] + segLen / 2, leftRange[1] - segLen / 2));
                    world.addActor(wall);
                }
            }
        }
    }

    public Image getEntryImage() {
        return entryImage;
    }

    public Image getExitImage() {
        return exitImage;
    }

    public Group getWorld() {
        return world;
    }

    public Array<CurveEditorActor> getWalls() {
        return walls;
    }

    public Array<float[]> getPathSample() {
        // Keeps every third point, then appends the last point if it wasn't picked: 10 points give
        // indices 0, 3, 6 and 9, while 11 points give 0, 3, 6, 9 and 10.
        Array<float[]> sample = new Array<>(pathPoints.size);
        for (int i = 0; i < pathPoints.size; i = i + 3) {
            sample.add(pathPoints.get(i));
        }
        // This compares references, so it relies on the sample and the path holding the same array
        // objects.
        if (sample.peek() != pathPoints.peek()) {
            sample.add(pathPoints.peek());
        }
        return sample;
    }

    public BallBoard getMover() {
        return mover;
    }

    public Array<float[]> getPathPoints() {
        // Returns the live array that the walls were built over.
        return pathPoints;
    }

    int[] computeWallIndices(int a, int b, int c, int d) {
        // Twice TrackRenderer.radius plus 5, squared here because distance returns squared
        // lengths.
        float threshold = (TrackRenderer.radius * 2 + 5);
        threshold *= threshold;
        // The start index is pushed backward and the end index forward, each measured against the
        // midpoint of chord c..d.
        return new int[]{findWallIndex(a, c, d, threshold, false),
                findWallIndex(b, c, d, threshold, true)};
    }

    public Vector2 getPointAt(int i) {
        var pt = pathPoints.get(i);
        // Converts from world's local space to stage space, in a new vector each call.
        return world.localToStageCoordinates(new Vector2(pt[0], pt[1]));
    }

    public Vector2 toWorld(Vector2 out) {
        // Converts out in place and returns the same vector.
        return world.localToStageCoordinates(out);
    }

    public float[] getPoint(int i) {
        return pathPoints.get(i);
    }

    public int getPointCount() {
        return pathPoints.size;
    }

    public void setTimeScale(float scale) {
        // Scales the normal-play interval and the 0.06 s tick threshold; a value of 2 doubles the
        // normal interval.
        timeScale = scale;
    }

    public void update(LevelData data, GameState state, float dt) {
        // Queued balls are inserted in order and attached before the mover refreshes, so this
        // frame's step already sees them. addActor resolves to the RollBall overload, so each ball
        // joins world.
        if (!pendingRemovals.isEmpty()) {
            for (RollBall ball : pendingRemovals) {
                mover.insertSorted(ball);
                addActor(ball);
            }
            pendingRemovals.clear();
        }
        mover.refreshState();
        resolvePhaseUpdate(data, state, dt);
        // Fires markAdjacentLinksImpl once, on the frame the countdown reaches zero. startSlow's
        // 0.4 s lasts about 25 frames at 0.016 s, and later frames skip the call because
        // slowRemaining then stays at or below zero.
        if (slowRemaining > 0 && (slowRemaining -= dt) <= 0) {
            mover.markAdjacentLinksImpl();
        }
        // These run every frame whatever the phase, after the phase step.
        mover.updatePairs();
        mover.updateLinkedBalls();
        mover.updateLinkTimers();
        mover.releaseBomb();
        mover.shiftToGap();
        mover.checkClearAll();
    }

    public void collide(RollBall ball, int overlap) {
        // The ball's paired actor, if it has one, moves with it, so both end on the same side of
        // each wall.
        Actor link = mover.getPairedMap().get(ball);
        int i = 0;
        while (i < walls.size) {
            CurveEditorActor wall = walls.get(i);
            // The extended range is tested first, so when both ranges match the ball ends above
            // the wall.
            if (wall.inExtendedRange(overlap)) {
                bounceRight(wall, ball);
                if (link != null) bounceRight(wall, link);
            } else if (wall.inRange(overlap)) {
                bounceLeft(wall, ball);
                if (link != null) bounceLeft(wall, link);
            }
            i = i + 1;
        }
    }

    @Override
    public void dispose() {
        bridge.dispose();
        int i = 0;
        while (i < walls.size) {
            walls.get(i).dispose();
            i = i + 1;
        }
    }

    /**
     * Puts balls into world rather than into this group, which keeps them alongside the walls for
     * re-layering.
     */
    public void addActor(RollBall ball) {
        world.addActor(ball);
    }

    public void startSlow() {
        // Starts the 0.4 s countdown that update turns into one markAdjacentLinksImpl call;
        // calling it again restarts the countdown.
        slowRemaining = 0.4f;
    }

    public void queueRemoval(RollBall ball) {
        // The ball isn't removed here; it is inserted into the mover and world on the next update.
        pendingRemovals.add(ball);
    }

    // Shifts idx while the path points around the midpoint of anchor..offset stay within the threshold of it
    int findWallIndex(int idx, int anchor, int offset, float threshold, boolean forward) {
        // Both loops walk outward from the midpoint of anchor..offset and compare each path point
        // with the point at the current idx, which moves one step for each near point.
        int mid = anchor + (offset - anchor) / 2;
        boolean near = false;
        for (int i = 1; i < mid; i++) {
            // A far point right after a near one clears the flag and skips one extra index; a far
            // point with no near point before it ends the walk.
            if (distance(getPoint(mid - i), getPoint(idx)) > threshold) {
                if (near) {
                    near = false; i++;
                } else break;
            } else {
                if (forward) idx++; else idx--;
                near = true;
            }
        }
        near = false;
        // Same walk, this time forward from the midpoint toward the end of the path.
        for (int i = 1; i < getPointCount() - mid; i++) {
            if (distance(getPoint(mid + i), getPoint(idx)) > threshold) {
                if (near) {
                    near = false; i++;
                } else break;
            } else {
                if (forward) idx++; else idx--;
                near = true;
            }
        }
        return idx;
    }

    void drawWalls(ShapeRenderer lb) {
        // Debug view of the chord test in buildWalls: chords alternate green and blue, and earlier
        // chords that cross the current one are drawn red.
        final int step = 20;
        final int segLen = 20;
        int idx = 0;
        Vector2 a = new Vector2(), b = new Vector2(), c = new Vector2(), d = new Vector2();
        for (int i = segLen; i < pathPoints.size; i = i + step) {
            a.set(getPoint(i)[0], getPoint(i)[1]);
            b.set(getPoint(i - segLen)[0], getPoint(i - segLen)[1]);
            lb.setColor(idx++ % 2 == 0 ? Color.GREEN : Color.BLUE);
            lb.line(b, a);
            for (int j = segLen; j < i - segLen; j = j + step) {
                c.set(getPoint(j)[0], getPoint(j)[1]);
                d.set(getPoint(j - segLen)[0], getPoint(j - segLen)[1]);
                // The endpoints are swapped compared with buildWalls, which leaves the sign
                // products, and so the result, unchanged.
                if (segmentsIntersect(b, a, d, c)) {
                    lb.setColor(Color.RED);
                    lb.line(d, c);
                }
            }
        }
    }

    @Override
    public void drawDebug(ShapeRenderer lb) {
        // Nothing is drawn for a hidden level, not even the children's debug shapes.
        if (!isVisible()) return;
        super.drawDebug(lb);
        drawWalls(lb);
    }
}
