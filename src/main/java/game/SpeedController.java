/*
 * Tracks the speed mode of the ball chain, plus a count of pending eliminations that overrides it.
 * Stop, Slow and RollBack last their enum duration, measured by advance, and then fall back to
 * Normal. While one of them runs, requests for another timed mode are ignored.
 */
package game;

import callback.Callback;

public class SpeedController {
    private SpeedMode mode = SpeedMode.Normal;
    private int eliminateCount = 0;
    private float elapsed = 0;
    private float slowDuration = 0;

    public void setMode(SpeedMode m) {
        switch (m) {
            case WaitGamePropEliminate:
                // Eliminations nest: each request adds one, and each Normal request removes one,
                // never going below zero.
                eliminateCount++;
                break;
            case Normal:
                eliminateCount = Math.max(0, eliminateCount - 1);
                // A Normal request leaves a running timed mode in place.
                if (isTimeScaled()) break;
                elapsed = 0; mode = m;
                break;
            case Stop,Slow,RollBack:
                if (isTimeScaled()) break;
                mode = m; elapsed = 0;
                slowDuration = m.getDuration();
                break;
        }
    }

    public SpeedMode getMode() {
        return isEliminating() ? SpeedMode.WaitGamePropEliminate : mode;
    }

    public boolean isTimeScaled() {
        return mode == SpeedMode.Stop || mode == SpeedMode.RollBack || mode == SpeedMode.Slow;
    }

    public boolean isNormal() {
        return getMode() == SpeedMode.Normal;
    }

    public boolean isEliminating() {
        return eliminateCount > 0;
    }

    public void reset() {
        mode = SpeedMode.Normal; eliminateCount = 0; elapsed = 0;
    }

    public void setModeThen(SpeedMode target, Callback cb) {
        // While a timed mode runs, both the switch and the callback are skipped.
        if (isTimeScaled()) return;
        setMode(target); elapsed = 0;
        cb.invoke();
    }

    public void advance(float dt) {
        if (isNormal() || isEliminating()) return;
        // With a 6 s duration and 0.016 s frames, the mode returns to Normal after roughly 375
        // frames; this timer is paused while an elimination is pending.
        if ((elapsed += dt) > slowDuration) {
            mode = SpeedMode.Normal; elapsed = 0;
        }
    }
}
