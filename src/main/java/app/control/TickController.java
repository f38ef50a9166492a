/*
 * Adapts the controller callback so each invoke() runs the subclass's update().
 */
package app.control;

import app.model3.VoidCallback;

public abstract class TickController extends BaseController implements VoidCallback {

    @Override
    public void invoke() {
        update();
    }

    protected abstract void update();
}
