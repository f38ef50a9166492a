/*
 * Predicate over two strings that returns true when the implementation counts them as matching.
 */
package app.functional;

public interface StringMatcher {
    boolean matches(String first, String second);
}
