package app.map;

import app.action.ActionFactory;

import app.image.ImageNode;

import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.widget.Action;
import app.widget.Widget;

/**
 * Glow ring image that pulses in a loop and can be placed over a target widget.
 */
public class GlowEffect extends ImageNode {
    public GlowEffect() {
        super(ImageFactory.createImageFromPath("images/ui/menu/ddt-guangquan.png").toDrawable());
        // One cycle is a 0.5s scale-up with a fade-out, a 0.2s pause, then a return to normal size
        // with a 1s fade-in, and it repeats forever.
        Action scaleOut = ActionFactory.parallel(ActionFactory.scaleTo(1.5f, 1.5f, 0.5f), ActionFactory.fadeOut(0.5f));
        Action pause = ActionFactory.delay(0.2f);
        Action fadeIn = ActionFactory.parallel(ActionFactory.scaleTo(1.0f, 1.0f), ActionFactory.fadeIn(1.0f));
        playAction(ActionFactory.forever(ActionFactory.sequence(scaleOut, pause, fadeIn)));
        // Disabled so the glow does not take touches meant for the widget under it.
        UiUtils.setDisabled(this);
        setAlign(1);
    }

    public void followTarget(Widget target) {
        // Centered horizontally over the target and placed 15 units below its bottom edge.
        setPosition(target.getX(1), target.getY() - 15.0f, 4);
    }
}
