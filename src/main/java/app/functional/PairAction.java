/*
 * Callback that takes two values of possibly different types and returns nothing.
 */
package app.functional;

public interface PairAction<T, E> {
    void accept(T t, E e);
}
