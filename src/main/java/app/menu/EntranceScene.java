/*
 * Menu entry drawn on a backdrop image with a text plate on top; the constructor builds the
 * backdrop first, then the plate and its label. addPulsingChild puts extra art behind the plate
 * and makes it squash and stretch forever.
 */
package app.menu;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.ImageFactory;

import app.ui3.FixLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.LabelFactory;

public abstract class EntranceScene extends ActionScene {
    protected final SpriteWrapper layout2 = new SpriteWrapper(this);
    protected Actor iconBase;
    protected FixLabel label;

    protected EntranceScene(String text) {
        // buildContent can be overridden and runs from this constructor, before any subclass field
        // initialisers.
        this.buildContent();
        this.buildLabel(text);
    }

    @Override
    protected void buildContent() {
        Actor iconBackdrop = ImageFactory.createImageFromPath("images/ui/menu/ddt-rukouicon-di.png");
        // The entry is 10 smaller than its backdrop in each dimension.
        setSize(iconBackdrop.getWidth() - 10, iconBackdrop.getHeight() - 10);
        this.layout2.placeAt(iconBackdrop);
    }

    protected void addPulsingChild(Actor w) {
        if (iconBase != null) {
            // Inserted behind the plate so the label stays drawn on top.
            addActorBefore(iconBase, w);
            SpriteHelper.setAlignedPosition(w, 1);
        } else {
            layout2.placeAt(w);
        }

        w.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(1.02f, 0.98f, 0.5f),
                        Actions.scaleTo(0.98f, 1.02f, 0.5f)
                )
        ));
    }

    protected void buildLabel(String text) {
        Image iconBase = ImageFactory.createImageFromPath("images/ui/menu/ddt-rukouicon-zidi.png");
        this.iconBase = iconBase;
        this.layout2.placeAtIndex(iconBase, 4);
        this.label = LabelFactory.createInfoLabelSized(text, 75, 25);
        this.label.setBorder(1, com.badlogic.gdx.graphics.Color.valueOf("5f0c87"));
        this.label.setAutoResizeFont(true);
        this.layout2.placeAt(this.label);
        // The label copies the plate's position so the text sits on it.
        SpriteHelper.copyPositionFrom(this.label, this.iconBase);
    }
}
