/*
 * Argument-free callback; MelroMexManager runs one after a reward popup closes.
 */
package app.model3;

public interface VoidCallback {
    void invoke();
}
