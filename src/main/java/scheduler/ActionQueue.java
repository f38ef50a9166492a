/*
 * A TickQueue whose dispatch invokes each controller in a group. Invoking the queue as a Callback
 * flushes it and starts the first group.
 */
package scheduler;

import app.control.TickController;
import callback.Callback;
import java.util.ArrayList;

public class ActionQueue extends TickQueue<TickController> implements Callback {

    @Override
    void dispatch(ArrayList<TickController> controllers)
    {
        for(TickController controller : controllers)
            controller.invoke();
    }

    @Override
    public void invoke()
    {
        flush();
    }
}
