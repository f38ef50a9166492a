package app.ui;

import lombok.NonNull;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.ui3.FixLabel;
import button.BackgroundButton;
import ui.IconFactory;

/**
 * Button that centres a label, with an optional icon beside it, inside a container the size of the
 * button.
 */
public class LabeledBar extends BackgroundButton {
    FixLabel label;
    o3.b_2 icon;
    float iconGap;
    o3.e_2 container;

    private void layoutChildren() {
        this.container = new o3.e_2();
        SpriteHelper.setSizeFrom(this.container, this);
        V1(this.container);
        if (this.icon == null) {
            SpriteWrapper.placeAt(this.container, this.label);
        } else {
            // half is half the combined width of icon and label. Each offset moves its item from
            // the centre by half, less its own half width, and spreads the two apart by half the
            // gap. Example: icon 20, label 60, gap 10 gives icon -25 and label 15.
            float half = (this.icon.T0() + this.label.T0()) / 2.0F;
            if (this.icon.T0() >= this.label.T0()) {
                SpriteWrapper.placeAtOffset(
                        this.container,
                        this.icon,
                        -half + this.icon.T0() * 0.5F - this.iconGap * 0.5F,
                        0.0F
                );
                SpriteWrapper.placeAtOffset(
                        this.container,
                        this.label,
                        half - this.label.T0() * 0.5F + this.iconGap * 0.5F,
                        0.0F
                );
            } else {
                SpriteWrapper.placeAtOffset(
                        this.container,
                        this.icon,
                        -half + this.icon.T0() * 0.5F - this.iconGap * 0.5F,
                        0.0F
                );
                SpriteWrapper.placeAtOffset(
                        this.container,
                        this.label,
                        half - this.label.T0() * 0.5F + this.iconGap * 0.5F,
                        0.0F
                );
            }
        }
    }

    public o3.b_2 getIcon() {
        return this.icon;
    }

    public FixLabel getLabel() {
        return this.label;
    }

    /**
     * Re-centres the content. The icon and label only count when both b1 and f1 hold for them.
     * With no usable label, the icon is centred on its own.
     */
    public void relayout() {
        if (this.icon == null && this.label == null) {
            // With neither icon nor label, the whole container is centred on the button instead.
            SpriteWrapper.placeAtVertex(this, this.container, 1);
        } else if (this.label != null && this.label.b1() && this.label.f1()) {
                        if (this.icon != null && this.icon.b1() && this.icon.f1()) {
                                float half = (this.icon.T0() + this.label.T0()) / 2.0F;
                                if (this.icon.T0() >= this.label.T0()) {
                                        SpriteWrapper.placeAtVertexOffset(
                                                this.container,
                                                this.icon,
                                                1,
                                                -half + this.icon.T0() * 0.5F - this.iconGap * 0.5F,
                                                0.0F
                                        );
                                        SpriteWrapper.placeAtOffset(
                                                this.container,
                                                this.label,
                                                half - this.label.T0() * 0.5F + this.iconGap * 0.5F,
                                                0.0F
                                        );
                                } else {
                                        SpriteWrapper.placeAtVertexOffset(
                                                this.container,
                                                this.icon,
                                                1,
                                                -half + this.icon.T0() * 0.5F - this.iconGap * 0.5F,
                                                0.0F
                                        );
                                        SpriteWrapper.placeAtVertexOffset(
                                                this.container,
                                                this.label,
                                                1,
                                                half - this.label.T0() * 0.5F + this.iconGap * 0.5F,
                                                0.0F
                                        );
                                }
                            } else {
                                    SpriteWrapper.placeAtVertex(this.container, this.label, 1);
            }
        } else {
                SpriteWrapper.placeAtVertex(this.container, this.icon, 1);
        }
    }

    public void setIconGap(float gap) {
        this.iconGap = gap;
    }

    public void setIcon(o3.b_2 icon) {
        this.icon = icon;
    }

    /**
     * Adds the new icon to this bar and relays out at once. The previous icon is not removed here.
     */
    public void replaceIcon(o3.b_2 newIcon) {
        V1(newIcon);
        this.icon = newIcon;
        relayout();
    }

    /**
     * Two-argument form builds a bar with a label only and no gap.
     */
    public LabeledBar(@NonNull q3.e_2 background, @NonNull FixLabel label) {
        this(background, label, null, 0.0F);
    }

    public LabeledBar(q3.e_2 background, FixLabel label, q3.e_2 icon, float iconGap) {
        super(background);
        this.label = label;
        this.icon = icon;
        this.iconGap = iconGap;
        // Called on the label before the first layout, so the widths read there come from its
        // state after W1.
        label.W1();
        layoutChildren();
    }

    public static class BarStyler {
        /**
         * Adds an icon built by IconFactory.createAddIcon to the bar at anchor index 10, offset by
         * (1, -3), then applies y1(1) and C1(20) to it.
         */
        public static void applyStyle(LabeledBar bar) {
                        o3.b_2 addIcon = IconFactory.createAddIcon(55.0F, true);
                        SpriteWrapper.placeAtIndexOffset(bar, addIcon, 10, 1.0F, -3.0F);
                        addIcon.y1(1);
                        addIcon.C1(20.0F);
                }
    }
}
