package ui2;

import app.ui.popup.PopupView;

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
     * Closes the provided screen when the button is activated.
     */
    private static void closeScreen(PopupView screen, SpriteButton button) {
        screen.onBackPressed();
    }
}
