/*
 * Exposes a read-only current amount; LifeCounter implements it.
 */
package app.item;

public interface Countable {
    int getAmount();
}
