package app.widget;

import app.list.ListItem;
import app.scene.Container;
import app.ui.Refreshable;
import app.util.ResultCallback;

/**
 * Base for list containers refreshed through Refreshable.
 */
public abstract class AbstractListWidget extends Container implements Refreshable {
  public ResultCallback<ListItem> children;

}
