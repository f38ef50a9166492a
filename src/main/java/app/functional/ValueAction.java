/*
 * Callback that consumes one value of type T and returns no result.
 */
package app.functional;

public interface ValueAction<T> {
    void call(T t);
}
