package app.control;

import task.Task;
import scheduler.TickQueue.Timer;

/**
 * Subclasses keep a level value and may hold one Timer to advance.
 */
public abstract class BaseController extends Task {
    protected int level;
    Timer listener;

    protected void notifyListener() {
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
}
