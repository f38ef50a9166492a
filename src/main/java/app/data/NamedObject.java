/*
 * Abstract base for objects whose name is required, never reassigned, and returned by toString.
 */
package app.data;

public abstract class NamedObject {
    int order;
    boolean hidden;
    final String name;

    public NamedObject(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
