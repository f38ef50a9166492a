/*
 * Stacks its visible children in one row or column from a fixed origin, separated by a fixed gap,
 * and repeats the layout whenever children are added or removed. The axis value is a libGDX Align
 * flag with two jobs: it is the alignment passed to each child's setPosition, and a right or top
 * flag makes the stack grow toward negative coordinates. While suspended, refresh does nothing,
 * and clearing the flag does not lay out again, so a caller batching changes must call refresh
 * afterwards.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ChildLayout extends Group implements Refreshable {
    private final float originX;
    private final float originY;
    private final float gap;
    private final int axis;
    private final boolean reversed;
    private boolean suspended = false;

    public ChildLayout(float originX, float originY, float gap, int axis, boolean reversed) {
        // Children are drawn without this group's transform, so scaling or rotating the group does
        // not reach them.
        setTransform(false);
        this.originX = originX;
        this.originY = originY;
        this.gap = gap;
        this.axis = axis;
        this.reversed = reversed;
        // Also runs one layout on the first act call, which picks up child sizes or visibility
        // changed after the children were added; childrenChanged does not report those.
        addAction(Actions.run(this::refresh));
    }

    @Override
    protected void childrenChanged() {
        super.childrenChanged();
        refresh();
    }

    // Places the visible children one after another, along x when reversed is set, otherwise along y.
    @Override
    public void refresh() {
        if (suspended) {
            return;
        }

        float cursor;
        Iterator<Actor> it;
        Actor child;
        if (reversed) {
            cursor = originX;
            it = getChildren().iterator();
            while (it.hasNext()) {
                child = (Actor) it.next();
                if (child.isVisible()) {
                    child.setPosition(cursor, originY, axis);
                    // Example with gap 10 and 50-wide children: with a left flag the first child
                    // sits at x 0 and the next starts at 60; with a right flag the first child's
                    // right edge is at 0, its left edge at -50, and the next right edge goes to
                    // -60. Hidden children are skipped and take no room.
                    cursor = (Align.isRight(axis) ? child.getX() : child.getRight()) + (Align.isRight(axis) ? -1 : 1) * gap;
                }
            }
        } else {
            cursor = originY;
            it = getChildren().iterator();
            while (it.hasNext()) {
                child = (Actor) it.next();
                if (child.isVisible()) {
                    child.setPosition(originX, cursor, axis);
                    cursor = (Align.isTop(axis) ? child.getY() : child.getTop()) + (Align.isTop(axis) ? -1 : 1) * gap;
                }
            }
        }
    }

    /**
     * Returns the first child, in child order, that is an instance of the given type, or null when
     * none is.
     */
    public <T extends Actor> T findChild(Class<T> type) {
        Iterator<Actor> it = getChildren().iterator();
        while (it.hasNext()) {
            Actor child = (Actor) it.next();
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
