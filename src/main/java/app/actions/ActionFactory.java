package app.actions;

import context.ActionContext;

/**
 * Static entry points that only delegate to ActionFactories.
 */
public final class ActionFactory extends ActionFactoryBase {
    public static ActionHandle create(ActionContext context) {
        return ActionFactories.create(context);
    }

    /**
     * Same as create, but the handle is built under the given parent.
     */
    public static ActionHandle createWith(ActionParent parent, ActionContext context) {
        return ActionFactories.createWith(parent, context);
    }
}
