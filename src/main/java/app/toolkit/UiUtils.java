/*
 * Small scene2d helpers for placing one actor against another, toggling touch input, creating
 * groups and clamping ints.
 */
package app.toolkit;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class UiUtils {
    /**
     * Uses only the target's size, not its position, so it centers source only when source lives
     * in the target's coordinate space, such as a child of it.
     */
    public static void alignToCenter(Actor source, Actor target) {
        source.setPosition(target.getWidth() / 2.0F, target.getHeight() / 2.0F, 1);
    }

    /**
     * Adds the target's position, so the center of source lands on the center of target when both
     * share a parent.
     */
    public static void alignToEnd(Actor source, Actor target) {
        source.setPosition(target.getX() + target.getWidth() / 2.0F,
                target.getY() + target.getHeight() / 2.0F, 1);
    }

    public static void setDisabled(Actor widget) {
        widget.setTouchable(Touchable.disabled);
    }

    public static void setEnabled(Actor widget) {
        widget.setTouchable(Touchable.enabled);
    }

    public static Group createGroup() {
        Group container = new Group();
        // Without transform, the group draws its children without applying its own rotation or
        // scale, which is cheaper.
        container.setTransform(false);
        return container;
    }

    /**
     * A group that takes no touches itself and passes them to its children.
     */
    public static Group createNonTouchableGroup() {
        Group container = createGroup();
        container.setTouchable(Touchable.childrenOnly);
        return container;
    }

    /**
     * Example: clampToMax(10, -3) gives 0 and clampToMax(10, 15) gives 10.
     */
    public static int clampToMax(int max, int value) {
        return clampToRange(0, max, value);
    }

    /**
     * If min exceeds max, values below min return min and all other values return max.
     */
    public static int clampToRange(int min, int max, int value) {
        if (value < min) {
            return min;
        } else {
            return value > max ? max : value;
        }
    }

    public static void sizeToPreferred(Widget widget) {
        widget.setSize(widget.getPrefWidth(), widget.getPrefHeight());
    }
}
