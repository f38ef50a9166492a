/*
 * The constants are matched by name, so renaming one changes what name() and valueOf give.
 */
package catalog;

/**
 * How a shop item's count is kept: a plain count, minutes of unlimited use, or a prop taken
 * into a level before it starts.
 */
public enum ItemType {
    Base,
    INFINITE,
    PropBeforGame
}
