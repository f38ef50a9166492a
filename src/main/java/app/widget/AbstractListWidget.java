/*
 * Abstract scene2d group for refreshable list widgets, with a public callback field typed on
 * ChapterMapView.
 */
package app.widget;

import app.chapter.ChapterMapView;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.Refreshable;
import callback.ResultCallback;

public abstract class AbstractListWidget extends Group implements Refreshable {
  public ResultCallback<ChapterMapView> children;

}
