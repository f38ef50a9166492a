/*
 * Pairs a fixed size with a required Definition and reports that definition's name from toString.
 */
package app.data;

public class Entry {
    final float size;
    private final Definition definition;

    public Entry(float size, Definition data) {
        // Rejecting null here guarantees toString can always dereference the definition.
        if (data == null) throw new IllegalArgumentException("data cannot be null.");
        this.size = size;
        this.definition = data;
    }

    public Definition getDefinition() {
        return definition;
    }

    @Override
    public String toString() {
        return definition.name;
    }

    float speed;
    String label;
    int index;

    float offsetX;

    float offsetY;
}
