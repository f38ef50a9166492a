/*
 * Checks the order in which ArgTaskList calls its listeners. Defaults run in the position they
 * were added: first before the inserted listeners, last after them. An inserted priority listener
 * runs ahead of a regular one with the same order and is dropped after one invoke. removeByTag
 * removes a tag's listener. Every listener logs "tag:value" into calls, so the whole sequence is
 * compared at once.
 */
package app.taskqueue;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.event2.Listeners;

public class ArgTaskListTest {
    /**
     * An instance field, so each test starts with an empty log, because JUnit builds a new
     * instance for every test.
     */
    private final List<String> calls = new ArrayList<>();

    private void listen(ArgTaskList<String> channel, String tag, int order, boolean priority) {
        channel.insert(tag, order, priority, Listeners.ofConsumer(v -> calls.add(tag + ":" + v)));
    }

    @Test
    public void listenersRunByOrderAndPriorityOnesOnlyOnce() {
        ArgTaskList<String> channel = new ArgTaskList<>();
        channel.addDefault(Listeners.ofConsumer(v -> calls.add("first:" + v)));
        listen(channel, "regular", 5, false);
        listen(channel, "once", 5, true);
        channel.addDefault(Listeners.ofConsumer(v -> calls.add("last:" + v)));

        channel.invoke("a");
        channel.invoke("b");

        assertEquals(Arrays.asList("first:a", "once:a", "regular:a", "last:a",
                "first:b", "regular:b", "last:b"), calls);
    }

    @Test
    public void removedTagNoLongerRuns() {
        ArgTaskList<String> channel = new ArgTaskList<>();
        listen(channel, "pass", 1, false);
        listen(channel, "rate", 2, false);
        channel.removeByTag("pass");

        channel.invoke("win");

        assertEquals(Arrays.asList("rate:win"), calls);
    }
}
