/*
 * Callback with no arguments and no result, run through invoke.
 */
package callback;

public interface Callback {
    void invoke();
}
