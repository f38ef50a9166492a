package app.ui;

import app.sprite.SpriteWrapper;
import app.toolkit.ImageFactory;

/**
 * Star that shows the filled image when unselected and the empty image when selected. Both are
 * present and only visibility changes.
 */
public class StarToggle extends o3.e_2 {
    final q3.e_2 emptyStar = ImageFactory.createImageFromPath("images/ui/game/xingxing-.png");
    final q3.e_2 filledStar = ImageFactory.createImageFromPath("images/ui/game/xingxing2.png");
    boolean selected = false;

    public StarToggle() {
        // Size comes from filledStar, and only emptyStar is placed here.
        SpriteWrapper.setSizeFrom(this, this.filledStar);
        SpriteWrapper.placeAt(this, this.emptyStar);
        this.emptyStar.L1(false);
        this.y1(1);
    }

    public void unselect() {
        if (this.selected) {
            this.selected = false;
            this.emptyStar.L1(false);
            this.filledStar.L1(true);
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void select() {
        if (!this.selected) {
            this.selected = true;
            this.emptyStar.L1(true);
            this.filledStar.L1(false);
        }
    }
}
