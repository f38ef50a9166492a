package app.ui;

import log.a_2;

import java.util.Iterator;

import app.ui3.ActionHelper;

/**
 * Lays out visible children in a line from a fixed origin, spacing each next one by gap. Relayout
 * runs when the group is rebuilt and through the action passed to r0.
 */
public class ChildLayout extends o3.e_2 implements Refreshable {
    private final float originX;
    private final float originY;
    private final float gap;
    private final int axis;
    private final boolean reversed;
    private boolean suspended = false;

    public ChildLayout(float originX, float originY, float gap, int axis, boolean reversed) {
        s2(false);
        this.originX = originX;
        this.originY = originY;
        this.gap = gap;
        this.axis = axis;
        this.reversed = reversed;
        r0(ActionHelper.run(this::refresh));
    }

    @Override
    protected void b2() {
        super.b2();
        refresh();
    }

    // Places the visible children one after another, along x when reversed is set, otherwise along y.
    @Override
    public void refresh() {
        // While suspended, calls are ignored, so several child changes can be made before one
        // final refresh.
        if (suspended) {
            return;
        }

        float cursor;
        Iterator<o3.b_2> it;
        o3.b_2 child;
        if (reversed) {
            cursor = originX;
            it = k2().iterator();
            while (it.hasNext()) {
                child = (o3.b_2) it.next();
                if (child.f1()) {
                    child.B1(cursor, originY, axis);
                    // The next cursor is the edge of the child just placed, moved by gap away from
                    // it. The sign flips with the axis so the row grows in the right direction.
                    cursor = (a_2.e(axis) ? child.U0() : child.L0()) + (a_2.e(axis) ? -1 : 1) * gap;
                }
            }
        } else {
            cursor = originY;
            it = k2().iterator();
            while (it.hasNext()) {
                child = (o3.b_2) it.next();
                if (child.f1()) {
                    child.B1(originX, cursor, axis);
                    // Same rule on the y axis: the next child starts one gap beyond the top or
                    // bottom edge of the one just placed.
                    cursor = (a_2.f(axis) ? child.W0() : child.Q0()) + (a_2.f(axis) ? -1 : 1) * gap;
                }
            }
        }
    }

    /**
     * Returns the first child of the given type in child order, or null when none matches.
     */
    public <T extends o3.b_2> T findChild(Class<T> type) {
        Iterator<o3.b_2> it = k2().iterator();
        while (it.hasNext()) {
            o3.b_2 child = (o3.b_2) it.next();
            if (type.isInstance(child)) {
                return (T) child;
            }
        }
        return null;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
