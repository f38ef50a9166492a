/*
 * Passes one value to each stored consumer in snapshot order; priority consumers are then dropped.
 */
package app.taskqueue;

import app.event2.ConsumerAction;
import app.model3.ValueCallback;

public class ArgTaskList<T> extends TaggedList<ConsumerAction<T>> implements ValueCallback<T> {
    @Override
    public void invoke(T o) {
        for (ConsumerAction<T> action : snapshot()) {
            action.invoke(o);
        }
    }
}
