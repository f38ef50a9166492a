/*
 * Callback that passes one result of type T to call.
 */
package callback;

public interface ResultCallback<T> {
    void call(T result);
}
