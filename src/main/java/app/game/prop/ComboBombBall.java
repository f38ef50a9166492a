/*
 * Ball shown as a centred image, turned 90 degrees, that spins forever at one turn per 1.8
 * seconds; activation eases the image's scale to 1 with a swing-out overshoot.
 */
package app.game.prop;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Interpolation;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

public class ComboBombBall extends Ball {
  final Image sprite = ImageFactory.createImageFromPath("images/game/combo/lj-dl-icon.png");

  public ComboBombBall() {
    this.addActor(this.sprite);
    UiUtils.alignToCenter(this.sprite, this);
    // The starting angle is set before the endless spin, which then adds 360 degrees from here.
    this.sprite.setRotation(90.0F);
    this.sprite.addAction(
        Actions.forever(
            Actions.rotateBy(360.0F, 1.8F)
        )
    );
  }

  @Override
  public BallType getBallType() {
    return BallType.ComboBomb;
  }

  @Override
  public void onActivate() {
    this.sprite.addAction(
        Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.swingOut)
    );
  }
}
