/*
 * Single refresh hook that popups and layers call to rebuild their content.
 */
package app.ui.popup;

public interface Refreshable {
	void refresh();
}
