package ui2;

import app.ui.popup.PopupView;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Standardized popup dismissal button that closes the active screen via the
 * generic popup API when activated.
 */
public class CloseButton extends SpriteButton {
    public CloseButton(PopupView screen) {
        super("images/ui/common/ty-guanbi.png");
        // Dismissal goes through onBackPressed, so the screen closes exactly as a back press
        // would.
        clickListener = (button -> closeScreen(screen, button));
    }

    /**
     * Pops the button in from nothing to full size around its centre, for screens that reveal it
     * late.
     */
    public void playAnimation() {
        setScale(0);
        addAction(Actions.scaleTo(1, 1, .3f, Interpolation.swingOut));
    }

    /**
     * Closes the provided screen when the button is activated.
     */
    private static void closeScreen(PopupView screen, SpriteButton button) {
        screen.onBackPressed();
    }
}
