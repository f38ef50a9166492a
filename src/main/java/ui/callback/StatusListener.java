/*
 * Callback pair: onMessage delivers text, and onComplete signals completion.
 */
package ui.callback;

public interface StatusListener {
    void onMessage(final String data);

    void onComplete();
}
