package app.control;

import task.Invokable;

public abstract class TickController extends BaseController implements Invokable {

    /**
     * Each invocation runs exactly one update step.
     */
    @Override
    public void invoke() {
        update();
    }

    protected abstract void update();
}
