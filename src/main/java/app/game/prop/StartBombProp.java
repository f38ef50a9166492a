/*
 * Start-bomb prop drawn as a 65-pixel icon that turns 5 degrees every 0.1 s. onActivate pops the
 * icon in. playBombAnim swaps the icon for a one-shot explosion animation that plays in the game
 * layer.
 */
package app.game.prop;

import app.game.play.GameStage;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import actor.AnimActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.SpriteFactory;

/**
 * 大爆炸
 * 
 *
 */
public class StartBombProp extends Ball {
	Image icon;
	public StartBombProp() {
		icon = SpriteFactory.createSprite("images/ui/game/dialogStart/ks-daoju1.png");
		SpriteHelper.fitWidth(icon, 65);
		icon.setZIndex(1);
		icon.addAction(Actions.forever(Actions.rotateBy(5, 0.1f)));
		SpriteWrapper.placeAt(this, icon);
		setSize(65, 65);
	}

	@Override
	public BallType getBallType() {
		return BallType.StartPropBomb;
	}

	@Override
	public void onActivate() {
		// Scales from 0 to 1 over 0.2 s, so the icon grows in when the prop is activated.
		icon.setScale(0, 0);
		icon.addAction(Actions.scaleTo(1, 1, 0.2f));
	}

	public void playBombAnim() {
		icon.remove();
		AnimActor anim = SpriteFactory.loadTexture("images/ui/game/ballAnim/starBomb/start_ball.json");
		anim.setAnimationIndex(0, false);

		SpriteWrapper.placeAt(this, anim);
		// Moving the animation into the game layer lets it play apart from this prop. Its center
		// point (alignment 1) is then converted from this prop's space, through stage space, into
		// the layer's space.
		GameStage.instance.getGameLayer().addActor(anim);
		Vector2 p = GameStage.instance.getGameLayer().stageToLocalCoordinates(localToStageCoordinates(SpriteHelper.getAlignedSize(this, 1)));
		anim.setPosition(p.x, p.y, 1);
		// Removes itself once animation 0 has run for its full duration.
		anim.addAction(Actions.delay(anim.getAnimationDuration(0), Actions.removeActor()));
	}
}
