/*
 * A scroll pane that scrolls only horizontally, adds itself to the game scene when built, and can
 * bring a given x to the middle of its viewport.
 */
package app.map;

import app.game.play.GameScene;

import app.toolkit.GameUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class MapCursor extends ScrollPane {
	public MapCursor(Actor target) {
		super(target);
		GameScene.getInstance().addActor(this);
		setScrollingDisabled(false, true);
		GameUtils.centerOnScreen(this);
		addScrollListener();
	}

	public void centerAt(float x) {
		// Example: with a width of 800 and x of 1200, the scroll amount becomes 800.
		scrollX(x - getWidth() * 0.5f);
		setScrollX(getScrollX());
	}

	public void snapCenterTo(float x) {
		scrollX(x - getWidth() * 0.5f);
	}
}
