/*
 * Speed modes of the chain; Slow, Stop and RollBack last 6 seconds, and the others carry 0.
 */
package game;

public enum SpeedMode {
    Normal,
    Slow(6),
    Stop(6),
    RollBack(6),
    WaitGamePropEliminate;

    float duration;

    SpeedMode(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    SpeedMode() {}
}
