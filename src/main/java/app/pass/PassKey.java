/*
 * Immutable pair of a group number and a slot number.
 */
package app.pass;

public class PassKey {

    final int group;
    final int slot;

    public PassKey(int group, int slot) {
        this.group = group;
        this.slot = slot;
    }

    public int getGroup() {
        return group;
    }

    public int getSlot() {
        return slot;
    }
}
