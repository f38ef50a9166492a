/*
 * Mutable holder that pairs a free-form name with a DialogType, built through the static factory
 * of.
 */
package game2;

public class NamedType {
    public String name;
    public DialogType type;

    public static NamedType of(String name, DialogType type) {
        NamedType nameId = new NamedType();
        nameId.name = name;
        nameId.type = type;
        return nameId;
    }
}
