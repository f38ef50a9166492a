/*
 * Callback that receives one value of type T when invoked.
 */
package app.model3;

public interface ValueCallback<T> {
    void invoke(T value);
}
