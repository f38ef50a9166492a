/*
 * Shows the player's avatar image, which bobs up and down, and moves it between level buttons on
 * the map. The two factory methods return tick controllers whose update queues a scene2d action
 * sequence on this group and notifies the controller's listener when the sequence ends. The return
 * move stays within one map. The enter move first goes to a source point, then advances the map to
 * the next city and drops in above the chosen button.
 */
package app.map;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Vector2;

import app.toolkit.UiUtils;
import app.toolkit.ImageFactory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.ball.LevelState;

import app.game.play.GameScene;

import app.sprite.SpriteWrapper;

import app.control.TickController;

import app.menu.LevelButton;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PlayerMenu extends Group {
	final SpriteWrapper avatarHelper;

	public PlayerMenu() {
		avatarHelper = new SpriteWrapper(this);
		setTouchable(Touchable.disabled);
		UiUtils.setDisabled(this);
		Actor table = ImageFactory.createImageFromPath("images/ui/menu/ddt-playertouxiang.png");
		avatarHelper.setSizeFrom(table);
		// Loops forever: up 20 units over half a second, then back down over the same time.
		table.addAction(
				Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 0.5f), Actions.moveBy(0, -20, 0.5f))));

	}

	/**
	 * The sequence centres the board on the current button and hides the glow, then moves this
	 * group's bottom centre (align 4) to target in 0.2 s. After that it centres on the chosen
	 * button, attaches and shows the glow, waits 0.5 s and notifies the listener.
	 */
	public TickController createReturnAction(
			Vector2 target, LevelButton currentButton, LevelButton chosedButton, GlowEffect glowEffect) {
		return new TickController() {
			private static void collapse(LevelButton currentButton, GlowEffect glowEffect) {
				GameScene.getInstance().getBoardView().snapCenterTo(currentButton.getX());
				glowEffect.setVisible(false);
				currentButton.refresh();
			}

			private static void expand(LevelButton chosedButton, GlowEffect glowEffect) {
				GameScene.getInstance().getBoardView().snapCenterTo(chosedButton.getX());
				chosedButton.refresh();
				glowEffect.followTarget(chosedButton);
				glowEffect.setVisible(true);
			}

			private static void finish(TickController controller) {
				controller.notifyListener();
			}

			@Override
			protected void update() {
				PlayerMenu.this.addAction(Actions.sequence(Actions.run(() -> collapse(currentButton, glowEffect)),
						Actions.moveToAligned(target.x, target.y, 4, 0.2f),
						Actions.run(() -> expand(chosedButton, glowEffect)),
						Actions.delay(0.5f),
						Actions.run(() -> finish(this))));
			}
		};
	}

	/**
	 * Two phases: hide the glow and glide to source over 0.5 s, then moveAndShow switches city,
	 * jumps to target and moves in above the chosen button.
	 */
	public TickController createEnterAction(
			Vector2 source,
			Vector2 target,
			LevelButton currentButton,
			LevelButton chosedButton,
			GlowEffect glowEffect) {
		return new TickController() {
			private static void hideGlow(GlowEffect glowEffect, LevelButton button) {
				glowEffect.setVisible(false);
				button.refresh();
			}

			private void placeMenu(Vector2 source) {
				PlayerMenu.this.setPosition(source.x, source.y, 4);
			}

			private static void showGlow(LevelButton chosedButton, GlowEffect glowEffect) {
				
				chosedButton.refresh();
				glowEffect.followTarget(chosedButton);
				glowEffect.setVisible(true);
			}

			private static void finish(TickController controller) {
				controller.notifyListener();
			}


			private void moveAndShow(Vector2 target, LevelButton chosedButton, GlowEffect glowEffect) {
				// Advances to the next city before the jump; setCity rebuilds the map, so the menu
				// reappears on the new city's map.
				GameScene.getInstance().getBoardModel().setCity(LevelState.currentLevel + 1);
				PlayerMenu.this.addAction(Actions.sequence(
						Actions.run(() -> placeMenu(target)),
						Actions.visible(true),
						Actions.moveToAligned(
								chosedButton.getX(1),
								chosedButton.getY(2) + 20, 4, 0.5f),
						Actions.run(() -> showGlow(chosedButton, glowEffect)), Actions.run(() -> finish(this))));
			}

			@Override
			protected void update() {
				PlayerMenu.this.addAction(Actions.sequence(
						Actions.run(() -> hideGlow(glowEffect, currentButton)),
						Actions.moveToAligned(source.x, source.y, 4, 0.5f),
						Actions.run(() -> moveAndShow(target, chosedButton, glowEffect))));
			}
		};

	}

	public void placeAtMenu(Actor menuButton) {
		// Places the bottom centre 20 units above the button's top centre without animating.
		setPosition(menuButton.getX(1), menuButton.getY(2) + 20, 4);
	}

}
