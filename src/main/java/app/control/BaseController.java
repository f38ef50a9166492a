package app.control;

import callback.Callback;
import scheduler.TickQueue.Timer;

/**
 * Subclasses keep a level value and may hold one Timer to advance.
 */
public abstract class BaseController implements Callback {
    private int level;
    Timer listener;
    /** Place within its level's wave; lower runs first. */
    private int tick;
    /** A deferred controller runs once and then leaves its queue. */
    private boolean deferred;

    public void notifyListener() {
        // With no listener set, notifying does nothing.
        if(listener == null) {
            return;
        }
        listener.advance();
    }

    public int getLevel() {
        return level;
    }

    public void setListener(Timer listener) {
        this.listener = listener;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOrder() {
        return tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }
}
