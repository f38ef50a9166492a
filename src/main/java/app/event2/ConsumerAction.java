/*
 * Abstract one-argument callback that is also a PrioritizedItem, so it can be kept in the lists
 * that order such items.
 */
package app.event2;

import app.model3.PrioritizedItem;
import app.model3.ValueCallback;

/**
 * An entry of an ArgTaskList: a one-argument callback that the list can tag and order.
 */
public abstract class ConsumerAction<T> extends PrioritizedItem implements ValueCallback<T> {
    @Override
    public abstract void invoke(T value);
}
