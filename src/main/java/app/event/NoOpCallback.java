/*
 * Callback whose start and stop handlers are both empty, so it ignores every notification.
 */
package app.event;

public class NoOpCallback implements Callback {
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
