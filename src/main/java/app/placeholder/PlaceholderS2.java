/*
 * Empty final class; it defines no state and no behaviour.
 */
package app.placeholder;

public final class PlaceholderS2 {
}
