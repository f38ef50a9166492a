/*
 * Empty final class declaring no members beyond the implicit constructor.
 */
package app.placeholder;

public final class PlaceholderO3 {
}
