/*
 * Shows a glow ring image that pulses forever from the moment it is built, and can be placed just
 * under a target actor's horizontal center.
 */
package app.map;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Glow ring image that pulses in a loop and can be placed over a target widget.
 */
public class GlowEffect extends Image {
    public GlowEffect() {
        super(ImageFactory.createImageFromPath("images/ui/menu/ddt-guangquan.png").getDrawable());
        Action scaleOut = Actions.parallel(Actions.scaleTo(1.5f, 1.5f, 0.5f), Actions.fadeOut(0.5f));
        Action pause = Actions.delay(0.2f);
        // scaleTo has no duration here, so the ring snaps back to full size while its alpha rises
        // over one second. One cycle lasts 0.5 + 0.2 + 1.0 = 1.7 seconds.
        Action fadeIn = Actions.parallel(Actions.scaleTo(1.0f, 1.0f), Actions.fadeIn(1.0f));
        addAction(Actions.forever(Actions.sequence(scaleOut, pause, fadeIn)));
        UiUtils.setDisabled(this);
        setOrigin(1);
    }

    public void followTarget(Actor target) {
        // libGDX Align.center (1) reads the target's middle x. Align.bottom (4) pins the ring's
        // bottom edge 15 units below the target's bottom.
        setPosition(target.getX(1), target.getY() - 15.0f, 4);
    }
}
