/*
 * Contract for views that can re-run their own layout on demand.
 */
package app.ui;

public interface Refreshable {
  void refresh();
}
