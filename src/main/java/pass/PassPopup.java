/*
 * Dialog-flow step that opens the pass popup and tells its listener it is done once the popup
 * hides, so queued dialogs continue only after it closes.
 */
package pass;

import java.util.Objects;

import app.control.TickController;
import app.ui.popup.PopupView;

class PassPopup extends TickController {

	final PassActivity activity;

	PassPopup(final PassActivity activity) {
		this.activity = activity;
	}

	private void dismissPopup(final PopupView page) {
		notifyListener();
	}

	@Override
	protected void update() {
		final PopupView page = PassActivity.openPassPopup();
		Objects.requireNonNull(page)
			   .setHideCallback(this::dismissPopup);
	}
}
