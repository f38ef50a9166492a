/*
 * Abstract no-argument callback that is also a PrioritizedItem, so lists can order it.
 */
package app.event2;

import app.model3.PrioritizedItem;
import app.model3.VoidCallback;

/**
 * An entry of a TaskList: a no-argument callback that the list can tag and order.
 */
public abstract class RunnableAction extends PrioritizedItem implements VoidCallback {
    @Override
    public abstract void invoke();
}
