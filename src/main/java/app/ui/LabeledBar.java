/*
 * Button bar that shows a packed label and an optional icon side by side, centred as one pair
 * inside an inner container group sized like the bar. The constructor packs the label and builds
 * the container once; later changes go through relayout, which checks which of the two pieces is
 * attached and visible and centres whichever are shown. setIcon and setIconGap only store values,
 * so a caller must follow them with relayout or refresh, and an icon set that way has no parent
 * unless added elsewhere.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import androidx.annotation.NonNull;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.ui3.FixLabel;
import ui.IconFactory;
import ui2.ScalableButton;

public class LabeledBar extends ScalableButton {
    FixLabel label;
    Actor icon;
    float iconGap;
    Group container;

    private void layoutChildren() {
        this.container = new Group();
        SpriteHelper.setSizeFrom(this.container, this);
        addActor(this.container);
        if (this.icon == null) {
            SpriteWrapper.placeAt(this.container, this.label);
        } else {
            // half is half the combined width of icon and label, and the offsets centre the pair
            // plus iconGap as a whole. Example: icon 40, label 100, gap 10 gives half 70, an icon
            // centre at -55 (spanning -75 to -35) and a label centre at 25 (spanning -25 to 75),
            // leaving a gap of 10 and a total span of 150.
            float half = (this.icon.getWidth() + this.label.getWidth()) / 2.0F;
            if (this.icon.getWidth() >= this.label.getWidth()) {
                SpriteWrapper.placeAtOffset(
                        this.container,
                        this.icon,
                        -half + this.icon.getWidth() * 0.5F - this.iconGap * 0.5F,
                        0.0F
                );
                SpriteWrapper.placeAtOffset(
                        this.container,
                        this.label,
                        half - this.label.getWidth() * 0.5F + this.iconGap * 0.5F,
                        0.0F
                );
            } else {
                SpriteWrapper.placeAtOffset(
                        this.container,
                        this.icon,
                        -half + this.icon.getWidth() * 0.5F - this.iconGap * 0.5F,
                        0.0F
                );
                SpriteWrapper.placeAtOffset(
                        this.container,
                        this.label,
                        half - this.label.getWidth() * 0.5F + this.iconGap * 0.5F,
                        0.0F
                );
            }
        }
    }

    public Actor getIcon() {
        return this.icon;
    }

    public FixLabel getLabel() {
        return this.label;
    }

    /**
     * With neither piece set, only the container itself is re-placed in the bar. A label counts
     * only when it has a parent and is visible; the pair layout then runs if the icon also has a
     * parent and is visible, and otherwise the label is centred alone. When the label does not
     * count, a non-null icon is centred alone without checking its own visibility.
     */
    public void relayout() {
        if (this.icon == null && this.label == null) {
            SpriteWrapper.placeAtVertex(this, this.container, 1);
        } else if (this.label != null && this.label.hasParent() && this.label.isVisible()) {
                        if (this.icon != null && this.icon.hasParent() && this.icon.isVisible()) {
                                float half = (this.icon.getWidth() + this.label.getWidth()) / 2.0F;
                                if (this.icon.getWidth() >= this.label.getWidth()) {
                                        SpriteWrapper.placeAtVertexOffset(
                                                this.container,
                                                this.icon,
                                                1,
                                                -half + this.icon.getWidth() * 0.5F - this.iconGap * 0.5F,
                                                0.0F
                                        );
                                        SpriteWrapper.placeAtOffset(
                                                this.container,
                                                this.label,
                                                half - this.label.getWidth() * 0.5F + this.iconGap * 0.5F,
                                                0.0F
                                        );
                                } else {
                                        SpriteWrapper.placeAtVertexOffset(
                                                this.container,
                                                this.icon,
                                                1,
                                                -half + this.icon.getWidth() * 0.5F - this.iconGap * 0.5F,
                                                0.0F
                                        );
                                        SpriteWrapper.placeAtVertexOffset(
                                                this.container,
                                                this.label,
                                                1,
                                                half - this.label.getWidth() * 0.5F + this.iconGap * 0.5F,
                                                0.0F
                                        );
                                }
                            } else {
                                    SpriteWrapper.placeAtVertex(this.container, this.label, 1);
            }
        } else if (this.icon != null) {
                SpriteWrapper.placeAtVertex(this.container, this.icon, 1);
        }
    }

    /**
     * Sizes the label to its current text and re-centres the content.
     */
    public void refresh() {
        // Packing first matters because relayout reads the label's width to compute the offsets.
        if (this.label != null) this.label.pack();
        relayout();
    }

    /**
     * A greyed bar is drawn with the grey shader and takes no touches.
     */
    public void setGrayed(boolean grayed) {
        setTouchable(grayed ? Touchable.disabled : Touchable.enabled);
    }

    /**
     * A checked bar is shown with its background dimmed (a group's colour does not tint its
     * children); it stays touchable so it can be switched back.
     */
    public void setChecked(boolean checked) {
        target.setColor(checked ? Color.GRAY : Color.WHITE);
    }

    public void setIconGap(float gap) {
        this.iconGap = gap;
    }

    public void setIcon(Actor icon) {
        this.icon = icon;
    }

    public void replaceIcon(Actor newIcon) {
        // relayout only positions an icon that has a parent, so the new icon is attached to the
        // bar before it runs.
        addActor(newIcon);
        this.icon = newIcon;
        relayout();
    }

    /**
     * Label-only bar: no icon and a zero gap, so the label is centred alone.
     */
    public LabeledBar(@NonNull Image background, @NonNull FixLabel label) {
        this(background, label, null, 0.0F);
    }

    public LabeledBar(Image background, FixLabel label, Image icon, float iconGap) {
        super(background);
        this.label = label;
        this.icon = icon;
        this.iconGap = iconGap;
        // Packing before layoutChildren lets the layout use the width of the label's text; the
        // label must not be null here.
        label.pack();
        layoutChildren();
    }

    public static class BarStyler {
        public static void applyStyle(LabeledBar bar) {
                        // Decorates a bar with a 55-size add icon placed at a small offset, with
                        // its origin centred (Align.center is 1) so the 20-degree tilt turns it
                        // about its middle.
                        Actor addIcon = IconFactory.createAddIcon(55.0F, true);
                        SpriteWrapper.placeAtIndexOffset(bar, addIcon, 10, 1.0F, -3.0F);
                        addIcon.setOrigin(1);
                        addIcon.setRotation(20.0F);
                }
    }
}
