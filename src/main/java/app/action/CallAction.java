/*
 * Scene2d action that calls execute() on its first act and reports itself finished at once, so it
 * runs a single time.
 */
package app.action;

import com.badlogic.gdx.scenes.scene2d.Action;

public class CallAction extends Action {
	@Override
	public boolean act(float delta) {
		execute();
		return true;
	}

	@Override
	public String toString() {
		return getActor() != null ? "CallAction[" + getActor().getClass().getSimpleName() + "]" : "CallAction[Null]";
	}

	public void execute() {
		throw null;
	}
}
