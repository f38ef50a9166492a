package app.map;

import app.game.play.GameScene;

import app.toolkit.GameUtils;

import scene.Widget;

import view.CursorNode;

public class MapCursor extends CursorNode {
	public MapCursor(Widget target) {
		super(target);
		GameScene.getInstance().addChild(this);
		// Scrolls horizontally only.
		setScrollable(true, false);
		GameUtils.centerOnScreen(this);
		setupInput();
	}

	public void centerAt(float x) {
		// Converts a centre x to the left edge, e.g. width 400 and x 1000 gives 800, then clamps
		// to the scroll range.
		setPositionX(x - getWidth() * 0.5f);
		clampPosition();
	}

	/**
	 * Same centring as centerAt but without clamping, so the view may go past the scroll range.
	 */
	public void snapCenterTo(float x) {
		setPositionX(x - getWidth() * 0.5f);
	}
}
