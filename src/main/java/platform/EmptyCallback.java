/*
 * VoidCallback whose invoke does nothing; PlatformBridge uses it as the order checker's begin and
 * end callbacks.
 */
package platform;

import app.model3.VoidCallback;

final class EmptyCallback implements VoidCallback {
    @Override
    public void invoke() {
    }
}
