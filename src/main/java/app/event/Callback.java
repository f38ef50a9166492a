/*
 * Listener with two notifications, one for a start and one for a stop.
 */
package app.event;

public interface Callback {
    void onStart();

    void onStop();
}
