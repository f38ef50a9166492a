package platform;

import app.functional.VoidCallback;

/**
 * Callback that adds nothing; used where the order checker requires one.
 */
final class EmptyCallback implements VoidCallback {
}
