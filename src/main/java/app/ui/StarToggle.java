/*
 * Two-image star toggle: select makes emptyStar visible and hides filledStar, unselect does the
 * reverse, and each does nothing when already in that state. The group takes its size from
 * filledStar.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.sprite.SpriteWrapper;
import app.toolkit.ImageFactory;

public class StarToggle extends Group {
    final Image emptyStar = ImageFactory.createImageFromPath("images/ui/game/xingxing-.png");
    final Image filledStar = ImageFactory.createImageFromPath("images/ui/game/xingxing2.png");
    boolean selected = false;

    public StarToggle() {
        SpriteWrapper.setSizeFrom(this, this.filledStar);
        SpriteWrapper.placeAt(this, this.emptyStar);
        // Hidden at the start to match selected being false; the origin is then centred
        // (Align.center is 1) so scaling or rotating turns about the middle.
        this.emptyStar.setVisible(false);
        this.setOrigin(1);
    }

    public void unselect() {
        if (this.selected) {
            this.selected = false;
            this.emptyStar.setVisible(false);
            this.filledStar.setVisible(true);
        }
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void select() {
        if (!this.selected) {
            this.selected = true;
            this.emptyStar.setVisible(true);
            this.filledStar.setVisible(false);
        }
    }
}
