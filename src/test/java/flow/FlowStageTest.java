/*
 * Checks how the static FlowStage.DIALOG queue orders and runs popups. Numbered entries run in
 * ascending order, an entry added with true runs after them, and each popup starts only once the
 * one before it signals through notifyListener. One-time entries leave the queue after a pass,
 * while the one added with false runs on every pass. Popup appends its name to the shared shown
 * list when updated, so each test asserts on that order; the queue is emptied before each test
 * because DIALOG is shared.
 */
package flow;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import app.control.TickController;

public class FlowStageTest {
    private final List<String> shown = new ArrayList<>();

    /** A popup that closes at once, or stays open until close() when held. */
    private class Popup extends TickController {
        final String name;
        /**
         * When held, update never signals, so the queue waits until close() is called.
         */
        final boolean held;

        Popup(String name, boolean held) {
            this.name = name;
            this.held = held;
        }

        @Override
        protected void update() {
            // The name is recorded before any signal, so shown lists popups in the order the queue
            // updated them.
            shown.add(name);
            if (!held) {
                notifyListener();
            }
        }

        void close() {
            notifyListener();
        }
    }

    @Before
    public void emptyDialogPhase() {
        // DIALOG is static, so entries would otherwise carry over from the test before.
        FlowStage.DIALOG.getQueue().clear();
        FlowStage.setFirst(FlowStage.DIALOG, 1);
    }

    @Test
    public void popupsShowLowestPriorityFirstAndUnprioritisedOnesLast() {
        FlowStage.DIALOG.enqueue(15, new Popup("pass", false));
        FlowStage.DIALOG.enqueue(true, new Popup("rate", false));
        FlowStage.DIALOG.enqueue(10, new Popup("event", false));

        // None is held, so one invoke runs all three in a single pass: event at 10, pass at 15,
        // then rate.
        FlowStage.DIALOG.getQueue().invoke();

        assertEquals(Arrays.asList("event", "pass", "rate"), shown);
    }

    @Test
    public void nextPopupWaitsUntilTheOpenOneCloses() {
        Popup first = new Popup("first", true);
        FlowStage.DIALOG.enqueue(10, first);
        FlowStage.DIALOG.enqueue(20, new Popup("second", false));

        FlowStage.DIALOG.getQueue().invoke();
        // second has not been shown because first is still held open.
        assertEquals(Arrays.asList("first"), shown);

        // Closing first signals the queue, which shows second within this same call.
        first.close();
        assertEquals(Arrays.asList("first", "second"), shown);
    }

    @Test
    public void oneTimePopupsLeaveTheQueueWhileKeptOnesRunEveryPass() {
        FlowStage.DIALOG.enqueue(false, new Popup("kept", false));
        FlowStage.DIALOG.enqueue(5, new Popup("once", false));

        FlowStage.DIALOG.getQueue().invoke();
        // The second pass shows only kept, since once was removed after its first run.
        FlowStage.DIALOG.getQueue().invoke();

        assertEquals(Arrays.asList("kept", "once", "kept"), shown);
    }

    @Test
    public void aNewPassWhileAPopupIsOpenStartsOverWithoutRepeatingIt() {
        Popup open = new Popup("open", true);
        FlowStage.DIALOG.enqueue(false, open);

        FlowStage.DIALOG.getQueue().invoke();
        // The scene shows again while the popup is still open.
        FlowStage.DIALOG.getQueue().invoke();
        open.close();

        assertEquals(Arrays.asList("open", "open"), shown);
    }
}
