/*
 * Abstract menu entry with level id 0 and no related scene, which subclasses build through
 * helpers: a backdrop, a size taken from the pet icon, an info plate with a label, an optional
 * lock icon and pulsing art behind the plate. The lock helpers rely on isLocked, so with id 0 no
 * lock icon is added unless getLevelId is overridden.
 */
package app.menu;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.ImageFactory;

import app.ui3.FixLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.LabelBuilder;
import ui.SpriteFactory;

public abstract class LevelEntryScene extends ActionScene {
    protected final SpriteWrapper layout3 = new SpriteWrapper(this);
    protected Image iconBase;
    protected Image lockIcon;

    public LevelEntryScene() {
        // Runs the subclass's buildContent from this constructor, before that subclass's own field
        // initialisers.
        this.buildContent();
    }

    @Override
    protected int getLevelId() {
        // 0 keeps isLocked false, since only ids above 1 can lock.
        return 0;
    }

    @Override
    public ActionScene getRelatedScene() {
        return null;
    }

    protected void addPulsingChild(Actor w) {
        if (this.iconBase != null) {
            addActorBefore(this.iconBase, w);
            SpriteHelper.setAlignedPosition(w, 1);
        } else {
            layout3.placeAt(w);
        }

        w.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(1.02f, 0.98f, 0.5f),
                        Actions.scaleTo(0.98f, 1.02f, 0.5f)
                )
        ));
    }

    protected void addPetIcon() {
        Image petIcon = SpriteFactory.createSprite("images/ui/menu/icon-pet-di.png");
        SpriteHelper.fitHeight(petIcon, 100);
        layout3.setSizeFrom(petIcon);
    }

    protected void addActivityIcon() {
        Actor iconBackdrop = ImageFactory.createImageFromPath("images/ui/menu/zhu-huodongdi.png");
        this.setSize(iconBackdrop.getWidth() - 10, iconBackdrop.getHeight() - 10);
        this.layout3.placeAt(iconBackdrop);
    }

    protected void addInfoLabel(String s) {
        this.iconBase = ImageFactory.createImageFromPath("images/ui/menu/zhu-huodongdi2.png");
        this.layout3.placeAtIndexOffset(this.iconBase, 4, 0, -15);
        FixLabel label = LabelBuilder.create()
                .gradient(LabelBuilder.Style.INFO, 1, com.badlogic.gdx.graphics.Color.WHITE)
                .text(s)
                .size(70, 18)
                .build();
        this.layout3.placeAt(label);
        // The label copies the plate's position, so the plate has to be placed first.
        SpriteHelper.copyPositionFrom(label, this.iconBase);
    }

    protected void addLockIcon() {
        if (!isLocked()) {
            return;
        }

        this.lockIcon = SpriteFactory.createSprite("images/ui/common/cw-suoding.png");
        SpriteHelper.scaleBy(this.lockIcon, 0.8F);
        this.layout3.placeAtIndex(
                this.lockIcon,
                20
        );
    }

    /**
     * Returns true when no lock icon remains, removing it now if the level has unlocked; false
     * while still locked.
     */
    protected boolean removeLockIcon() {
        if (this.lockIcon == null) {
            return true;
        }

        if (!isLocked()) {
            this.lockIcon.remove();
            this.lockIcon = null;
            return true;
        }

        return false;
    }
}
