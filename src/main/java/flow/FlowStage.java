/*
 * Each constant carries mutable state shared across the whole game, because enum constants exist
 * once. That state is an ActionQueue plus the first and last levels the scene sets. Both enqueue
 * overloads raise their level to at least first, so nothing queued on a phase can run below the
 * level the scene opened it at.
 */
package flow;

import app.control.TickController;
import scheduler.ActionQueue;

/**
 * The phases a scene runs through when it comes up: everything, then animations, guides and
 * dialogs. Each phase owns one queue of controllers; a controller runs when its level's wave
 * starts and hands over to the next wave by notifying its listener, so popups queued on the
 * same phase show one after another, lowest level first.
 */
public enum FlowStage {
    ALL,
    GUIDE,
    DIALOG,
    ANIMATION;

    private final ActionQueue queue = new ActionQueue();

    /**
     * Lowest level a controller queued on this phase may take; the scene sets it before it
     * fills the phase.
     */
    private int first = 1;

    /**
     * Level of the phase's closing step, set by the scene just before it queues that step.
     */
    private int last;

    public ActionQueue getQueue() {
        return queue;
    }

    public static void setFirst(FlowStage stage, int level) {
        stage.first = level;
    }

    public static void setLast(FlowStage stage, int level) {
        stage.last = level;
    }

    /**
     * Queues a controller after everything already queued on this phase. A one-time controller
     * leaves the queue once its wave has been grouped; otherwise it runs again on every pass.
     */
    public TickController enqueue(boolean once, TickController controller) {
        // The level is the next free slot but never below first. With first 3 and two controllers
        // queued, this gives max(3, 3) = 3; with five queued it gives 6.
        return queue.schedule(Math.max(first, queue.size() + 1), 1, once, controller);
    }

    /**
     * Queues a controller to run once at the given level (its priority): lower levels show first,
     * equal levels show together.
     */
    public TickController enqueue(int level, TickController controller) {
        // Always one-time. A level below first is raised to it: level 1 with first 4 runs at 4,
        // together with anything else queued at 4.
        return queue.schedule(Math.max(first, level), 1, true, controller);
    }
}
