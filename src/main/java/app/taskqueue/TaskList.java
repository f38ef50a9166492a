/*
 * Runs each stored action in snapshot order; priority actions are dropped from the list
 * afterwards.
 */
package app.taskqueue;

import app.event2.RunnableAction;
import app.model3.VoidCallback;

public class TaskList extends TaggedList<RunnableAction> implements VoidCallback {
    @Override
    public void invoke() {
        for (RunnableAction action : snapshot()) {
            action.invoke();
        }
    }
}
