/*
 * Turns libGDX touch events from up to two pointers into higher-level callbacks on a
 * GestureListener. The int overrides forward to float versions, which track four cases: a single
 * touch that stays inside a tap square, a drag that leaves that square, a two-finger pinch, and a
 * release that counts repeated taps and measures swipe speed. A Timer task scheduled on a
 * single-finger down can veto the rest of the gesture through listener.isPanning, and cancelTap or
 * touchCancelled do the same. Only touchDown on pointer 0 with no second finger clears that veto.
 */
package app.input;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

public class GestureHandler extends InputAdapter {
    /**
     * True from a lone pointer-0 down until that touch first moves or lifts outside the tap square
     * around downX/downY; touchUp treats a still-true value as a tap.
     */
    private boolean dragging;

    private float tapSquareHalfHeight;
    private int tapCount;
    private long lastTapTime;
    private float lastX;
    private float lastY;
    private int lastButton;
    private int lastPointer;
    private long longPressNanos;
    /**
     * Veto flag, set by the long-press task or cancelTap; while true, touchDragged and touchUp
     * return false without calling the listener.
     */
    boolean tapCancelled;
    private boolean twoFingerActive;
    private boolean tapPending;

    private float downX;
    private float downY;
    private long touchDownTime;
    private final VelocityTracker velocity = new VelocityTracker();

    /**
     * Latest position of pointer 0, also read by the long-press task when it fires.
     */
    Vector2 point1 = new Vector2();
    private final Vector2 point2 = new Vector2();
    /**
     * Pointer positions at the moment the second finger came into play; the baseline that
     * handlePinch and isInBounds compare the current positions against.
     */
    private final Vector2 startPoints = new Vector2();
    private final Vector2 endPoints = new Vector2();


    /**
     * Fires longPressSeconds after a single-finger down unless a second finger, a move out of the
     * square, a release or cancelTap cancels it first. If isPanning returns true for pointer 0's
     * latest position, the rest of the gesture is ignored.
     */
    private final Timer.Task longPressTask = new Timer.Task() {
        @Override
        public void run() {
            if (!tapCancelled) {
                tapCancelled = listener.isPanning(point1.x, point1.y);
            }
        }
    };
    private long tapIntervalNanos;
    final GestureListener listener;
    private float tapSquareHalfWidth;
    private float longPressSeconds;

    public GestureHandler(float halfTapSquareSize, float tapInterval, float longPressSeconds, float longPressInterval,
                          GestureListener listener) {

        this(halfTapSquareSize, halfTapSquareSize, tapInterval, longPressSeconds, longPressInterval, listener);
    }

    /**
     * Strict comparison on each axis: with a half width of 20, an x offset of 19.9 is inside and
     * 20 is outside.
     */
    private boolean isNearStart(float x, float y, float startX, float startY) {
        return Math.abs(x - startX) < tapSquareHalfWidth && Math.abs(y - startY) < tapSquareHalfHeight;
    }

    /**
     * Clears the touch-down time, the pending flag and the in-square flag; tapCount, tapCancelled
     * and any scheduled long-press task are left as they are.
     */
    public void reset() {
        touchDownTime = 0;
        tapPending = false;
        dragging = false;
        velocity.lastTime = 0;

    }

    public boolean touchDown(float x, float y, int pointer, int button) {
        // Returns false for pointers other than 0 and 1.
        if (pointer > 1) return false;

        if (pointer == 0) {
            point1.set(x, y);
            touchDownTime = Gdx.input.getCurrentEventTime();
            velocity.start(x, y, touchDownTime);

            // second pointer already down
            if (Gdx.input.isTouched(1)) {
                dragging = false;
                twoFingerActive = true;
                startPoints.set(point1);
                endPoints.set(point2);
                longPressTask.cancel();
            } else {
                dragging = true;
                twoFingerActive = false;
                // A fresh single-finger down is the only place the veto is lifted.
                tapCancelled = false;
                downX = x;
                downY = y;

                // The isScheduled check keeps a second down from restarting the delay of a timer
                // that is already running.
                if (!longPressTask.isScheduled()) Timer.schedule(longPressTask,
                        longPressSeconds);
            }
        } else {
            point2.set(x, y);
            dragging = false;
            twoFingerActive = true;
            startPoints.set(point1);
            endPoints.set(point2);
            longPressTask.cancel();
        }

        return listener.onTouchDown(x, y, pointer, button);
    }

    public boolean touchDragged(float x, float y, int pointer) {
        if (pointer > 1) return false;
        // After a veto, moves are dropped entirely, so point1 and point2 stop updating too.
        if (tapCancelled) return false;

        if (pointer == 0) {
            point1.set(x, y);
        } else {
            point2.set(x, y);
        }

        if (twoFingerActive) {
            boolean result = listener.handlePinch(startPoints, endPoints, point1, point2);
            // handlePinch always runs first; the result is true if either handlePinch or
            // isInBounds, given the start and current finger distances, returns true.
            return listener.isInBounds(startPoints.dst(endPoints), point1.dst(point2)) || result;
        }

        velocity.update(x, y, Gdx.input.getCurrentEventTime());
        // The first move outside the square ends tap tracking for good and stops the long-press
        // timer.
        if (dragging && !isNearStart(x, y, downX, downY)) {
            longPressTask.cancel();
            dragging = false;
        }

        if (!dragging) {
            tapPending = true;
            // Every move after leaving the square reports a drag: the current position first, then
            // the change since the previous sample in this touch. Example: moving from (10,10) to
            // (13,14) passes 3 and 4 as the last two arguments.
            return listener.onFling(x, y, velocity.deltaX, velocity.deltaY);
        }
        return false;
    }

    public boolean touchUp(float x, float y, int pointer, int button) {
        if (pointer > 1) return false;

        // A release outside the square also turns the touch into a non-tap.
        if (dragging && !isNearStart(x, y, downX, downY)) {
            dragging = false;
        }

        // Snapshot taken before the flag is cleared, so onTapUp below sees whether this touch had
        // become a drag.
        final boolean wasPending = tapPending;
        tapPending = false;
        longPressTask.cancel();

        if (tapCancelled) {
            return false;
        }

        // Still inside the square, so this is a tap: repeated taps are counted and reported
        // through onLongPress along with that count.
        if (dragging) {
            // The tap count restarts if the button or pointer changed, the gap exceeds
            // tapIntervalNanos, or the up lies outside the square around the last tap. This timer
            // is TimeUtils.nanoTime, not Gdx.d.d.
            if (lastButton != button || lastPointer != pointer
                    || TimeUtils.nanoTime() - lastTapTime > tapIntervalNanos
                    || !isNearStart(x, y, lastX, lastY)) {
                tapCount = 0;
            }
            tapCount++;
            lastTapTime = TimeUtils.nanoTime();
            lastX = x;
            lastY = y;
            lastButton = button;
            lastPointer = pointer;
            touchDownTime = 0;
            // Example: two ups 0.2 s apart with tapInterval 0.4 s, the same button and pointer,
            // and within the square give counts 1 then 2.
            return listener.onLongPress(x, y, tapCount, button);
        }

        // Lifting one finger of a pinch hands control back to the finger still down: it is
        // reported as a drag on its next move, and velocity restarts from its last known position.
        if (twoFingerActive) {
            twoFingerActive = false;
            listener.onCancel();
            tapPending = true;
            if (pointer == 0) {
                velocity.start(point2.x, point2.y, Gdx.input.getCurrentEventTime());
            } else {
                velocity.start(point1.x, point1.y, Gdx.input.getCurrentEventTime());
            }
            return false;
        }

        boolean handled = false;
        // tapPending was just set to false, so this fires exactly when a drag had left the square
        // before this release.
        if (wasPending && !tapPending) {
            handled = listener.onTapUp(x, y, pointer, button);
        }

        long time = Gdx.input.getCurrentEventTime();
        // A swipe is reported only when the release comes within longPressInterval of the down;
        // after reset or a counted tap, touchDownTime is 0, which normally puts the gap beyond
        // that limit.
        if (time - touchDownTime <= longPressNanos) {
            velocity.update(x, y, time);
            // The listener is called even if onTapUp already handled the event, and either result
            // makes the method return true.
            handled = listener.onSwipe(velocity.getVelocityX(), velocity.getVelocityY(), button) || handled;
        }

        touchDownTime = 0;
        return handled;
    }

    /**
     * Gives the same veto as the long-press task, blocking the current touch until the next
     * single-finger down.
     */
    public void cancelTap() {
        longPressTask.cancel();
        tapCancelled = true;
    }

    public boolean isTapPending() {
        return tapPending;
    }

    public GestureHandler(float halfWidth, float halfHeight, float tapInterval, float longPressSeconds,
                          float longPressInterval, GestureListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener cannot be null.");
        tapSquareHalfWidth = halfWidth;
        tapSquareHalfHeight = halfHeight;
        // Seconds to nanoseconds, the unit of TimeUtils.nanoTime; for example 0.4 becomes
        // 400000000.
        tapIntervalNanos = (long) (tapInterval * 1000000000f);
        this.longPressSeconds = longPressSeconds;
        // Nanoseconds, compared in touchUp against Gdx.input.getCurrentEventTime differences.
        longPressNanos = (long) (longPressInterval * 1000000000f);
        this.listener = listener;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return touchDown((float) x, (float) y, pointer, button);
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // A cancelled touch is treated like a vetoed gesture, so its later moves and release are
        // ignored.
        cancelTap();
        return super.touchCancelled(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return touchDragged((float) screenX, (float) screenY, pointer);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        return touchUp((float) x, (float) y, pointer, button);
    }

    /**
     * Keeps the last ten per-event movements and time gaps of one touch in a ring buffer and
     * derives an average speed from them.
     */
    static class VelocityTracker {
        int sampleSize = 10;
        float lastX, lastY;
        float deltaX, deltaY;
        long lastTime;
        int numSamples;
        float[] meanX = new float[sampleSize];
        float[] meanY = new float[sampleSize];
        long[] meanTime = new long[sampleSize];

        public void start(float x, float y, long timeStamp) {
            lastX = x;
            lastY = y;
            deltaX = 0;
            deltaY = 0;
            numSamples = 0;
            for (int i = 0; i < sampleSize; i++) {
                meanX[i] = 0;
                meanY[i] = 0;
                meanTime[i] = 0;
            }
            lastTime = timeStamp;
        }

        public void update(float x, float y, long timeStamp) {
            deltaX = x - lastX;
            deltaY = y - lastY;
            lastX = x;
            lastY = y;
            long deltaTime = timeStamp - lastTime;
            lastTime = timeStamp;
            // Slot wraps after ten samples, so the eleventh update overwrites the first.
            int index = numSamples % sampleSize;
            meanX[index] = deltaX;
            meanY[index] = deltaY;
            meanTime[index] = deltaTime;
            numSamples++;
        }

        private float averageFloats(float[] array, int length) {
            float mean = 0f;
            final int meanLength = Math.min(sampleSize, length);
            for (int i = 0; i < meanLength; i++) {
                mean += array[i];
            }
            // Once a touch has ten or more samples, this averages the entire buffer, whichever
            // slots were written last.
            return mean / meanLength;
        }

        private long averageLongs(long[] array, int length) {
            long mean = 0;
            final int meanLength = Math.min(sampleSize, length);
            for (int i = 0; i < meanLength; i++) {
                mean += array[i];
            }

            if (meanLength == 0) return 0;
            return mean / (long) meanLength;
        }

        public float getVelocityX() {
            final float meanX = averageFloats(this.meanX, this.numSamples);
            // Average gap in nanoseconds, converted to seconds. Example: three samples of 6 px
            // each at 16 ms give 6 / 0.016 = 375 px per second.
            final float meanTime = averageLongs(this.meanTime, this.numSamples) / 1000000000.0f;

            // With no samples the average gap is 0, and this returns 0 instead of dividing by it.
            if (meanTime == 0) return 0;
            return meanX / meanTime;
        }

        public float getVelocityY() {
            final float meanY = averageFloats(this.meanY, this.numSamples);
            final float meanTime = averageLongs(this.meanTime, this.numSamples) / 1000000000.0f;

            if (meanTime == 0) return 0;
            return meanY / meanTime;
        }
    }

    /**
     * Listener that handles nothing; every query returns false and onCancel does nothing.
     */
    public static class NullGestureListener implements GestureListener {
        @Override
        public boolean onTouchDown(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean onTapUp(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean onFling(float velocityX, float velocityY, float x, float y) {
            return false;
        }

        @Override
        public boolean onSwipe(float velocityX, float velocityY, int pointer) {
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean isPanning(float x, float y) {
            return false;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public boolean handlePinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
            return false;
        }

        @Override
        public boolean isInBounds(float initialDistance, float distance) {
            return false;
        }
    }

    /**
     * Receives the callbacks in the order the handler calls them; any boolean result becomes the
     * handler's return value for that event.
     */
    public interface GestureListener {
        boolean onTouchDown(float x, float y, int pointer, int button);

        boolean onTapUp(float x, float y, int pointer, int button);

        boolean onFling(float velocityX, float velocityY, float x, float y);

        boolean onSwipe(float velocityX, float velocityY, int pointer);

        boolean onLongPress(float x, float y, int pointer, int button);

        boolean isPanning(float x, float y);

        void onCancel();

        boolean handlePinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);

        boolean isInBounds(float initialDistance, float distance);
    }
}
