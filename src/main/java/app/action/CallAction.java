package app.action;

import actions.ActionBase;

public class CallAction extends ActionBase {
	@Override
	public boolean update(float delta) {
		// Runs once and reports completion on the first update.
		call();
		return true;
	}

	@Override
	public String toString() {
		return getTarget() != null ? "CallAction[" + getTarget().getClass().getSimpleName() + "]" : "CallAction[Null]";
	}

	public void call() {
		// Subclasses must override this; calling the base version throws.
		throw null;
	}
}
