/*
 * Callback that passes two values of separate types to accept.
 */
package callback;

public interface BiCallback<T, E> {
    void accept(T first, E second);
}
