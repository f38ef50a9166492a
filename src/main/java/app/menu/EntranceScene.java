package app.menu;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.toolkit.ImageFactory;

import app.ui3.FixLabel;

import o3.b_2;

import p3.a_2;

import q3.e_2;

import ui.LabelFactory;

public abstract class EntranceScene extends ActionScene {
    protected final SpriteWrapper layout2 = new SpriteWrapper(this);
    protected b_2 iconBase;
    protected FixLabel label;

    protected EntranceScene(String text) {
        // Runs in the constructor, so subclass fields are not yet initialised when subclass
        // overrides execute.
        this.buildContent();
        this.buildLabel(text);
    }

    @Override
    protected void buildContent() {
        b_2 iconBackdrop = ImageFactory.createImageFromPath("images/ui/menu/ddt-rukouicon-di.png");
        H1(iconBackdrop.T0() - 10, iconBackdrop.G0() - 10);
        this.layout2.placeAt(iconBackdrop);
    }

    protected void addPulsingChild(b_2 w) {
        // Before buildLabel runs, iconBase is null, so the child goes into the layout directly
        // instead of being centred on the base.
        if (iconBase != null) {
            Y1(iconBase, w);
            SpriteHelper.setAlignedPosition(w, 1);
        } else {
            layout2.placeAt(w);
        }

        // Loops forever, alternating between slightly squashed and slightly stretched scale every
        // half second.
        w.r0(a_2.j(
                a_2.H(
                        a_2.E(1.02f, 0.98f, 0.5f),
                        a_2.E(0.98f, 1.02f, 0.5f)
                )
        ));
    }

    protected void buildLabel(String text) {
        e_2 iconBase = ImageFactory.createImageFromPath("images/ui/menu/ddt-rukouicon-zidi.png");
        this.iconBase = iconBase;
        this.layout2.placeAtIndex(iconBase, 4);
        this.label = LabelFactory.createInfoLabelSized(text, 75, 25);
        this.label.setBorder(1, e2.b_2.p("5f0c87"));
        this.label.setAutoResizeFont(true);
        this.layout2.placeAt(this.label);
        SpriteHelper.copyPositionFrom(this.label, this.iconBase);
    }
}
