/*
 * Holds a definition whose name is required and fixed at construction, with package-private fields
 * for scale, label, icon path, index and offsets.
 */
package app.data;

public class Definition {
    float scale;
    String label;
    String iconPath;
    int index;

    float offsetX;

    float offsetY;

    final String name;

    public Definition(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
