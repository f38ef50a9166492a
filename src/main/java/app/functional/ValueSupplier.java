/*
 * Supplier that takes no arguments and yields a value of type T on each call.
 */
package app.functional;

public interface ValueSupplier<T> {
    T call();
}
