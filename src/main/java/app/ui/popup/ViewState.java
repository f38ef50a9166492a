/*
 * Popup states. Hiding and Showing count as transitions, during which show and hide do nothing.
 */
package app.ui.popup;

public enum ViewState {
	Hiding(true), Showing(true), Showed(false), Hided(false);

	private ViewState(boolean trans) {
		transitioning = trans;
	}

	private final boolean transitioning;

	public boolean isTransitioning() {
		return transitioning;
	}
}
