/*
 * Bomb prop that keeps a fixed level and runs its own effects. playMineAnim puts a mine animation
 * named "mine" on the prop. playParticles later removes that animation, starts a particle burst on
 * the prop, shakes the stage and requests the bomb sound.
 */
package app.game.prop;

import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import actor.AnimActor;
import game.core.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.SpriteFactory;
import app.ui3.ParticleActor;

/**
 * 地雷炸弹
 * 
 *
 */
public class MineBombProp extends Ball {
	final int level;

	public MineBombProp(int level) {
		super();
		this.level = level;
	}

	/**
	 * Switches to animation 1 with looping on. It is scheduled to run once animation 0 has played
	 * through once.
	 */
	private static void playFinalLoop(AnimActor anim) {
		anim.setAnimationIndex(1, true);
	}

	public void playMineAnim() {
		AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/mine/guanggaodilei.json");
		anim.setAnimationIndex(0, false);
		anim.setName("mine");
		anim.setAlignment(1, true);
		anim.setDebug(true);
		anim.setScale(0.7f);
		anim.addAction(Actions.delay(anim.getAnimationDuration(0), Actions.run(() -> playFinalLoop(anim))));
		SpriteWrapper.placeAt(this, anim);
	}

	public int getLevel() {
		return level;
	}

	public void playParticles() {
		// Found by the name that playMineAnim sets. It is null when that animation was never added
		// or has already been removed.
		Actor child = findActor("mine");
		if (child != null)
			child.remove();
		ParticleActor particle = SpriteFactory.createParticleEffect("images/ui/game/ballAnim/mine/particle/chongwudilei");
		SpriteWrapper.placeAt(this, particle);
		UiUtils.setDisabled(particle);

		particle.start();
		// Moves the whole stage with instant steps: (-5,-5) and (5,-5) twice, then (-5,-5) and
		// (2,2), ending back at (0,0).
		GameUtils.getStage().addAction(Actions.sequence(Actions.repeat(2, Actions.sequence(Actions.moveTo(-5, -5), Actions.moveTo(5, -5))),
				Actions.moveTo(-5, -5), Actions.moveTo(2, 2), Actions.moveTo(0, 0)));
		SoundManager.loadMusicGroup("sound/se/comboitem_bomb.mp3");
	}

}
