/*
 * Keeps one popup in a static field, and register replaces any earlier one without closing it.
 * closeOpen backs out of the popup only while it is still attached, and forgets it either way.
 */
package temple;

import app.ui.popup.PopupView;

/**
 * Keeps the temple screen that is open, so the event can close it when its window ends.
 */
public final class Router {
    private static PopupView open;

    private Router() {
    }

    public static void register(PopupView screen) {
        open = screen;
    }

    /**
     * Closes the registered screen if it is still up.
     */
    public static void closeOpen() {
        if (open != null && open.hasParent()) {
            open.onBackPressed();
        }
        open = null;
    }
}
