/*
 * Ball shown as a centred image spinning once every 2 seconds; activation adds an additive-blended
 * copy of the same texture that scales to 2.5 while fading out over 0.2 seconds, then removes
 * itself.
 */
package app.game.prop;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui4.TextureActor;

public class RainbowBall extends Ball {
  final Image sprite = ImageFactory.createImageFromPath("images/ui/game/ballAnim/colorBall/caiqui.png");

  public RainbowBall() {
    this.addActor(this.sprite);
    UiUtils.alignToCenter(this.sprite, this);
    this.sprite.addAction(
        Actions.forever(
            Actions.rotateBy(360.0F, 2.0F)
        )
    );
  }

  @Override
  public BallType getBallType() {
    return BallType.PropRainbow;
  }

  @Override
  public void onActivate() {
    TextureActor flash = new TextureActor("images/ui/game/ballAnim/colorBall/caiqui.png");
    flash.setAdditive(true);
    // A centred origin makes the flash grow around the ball's middle instead of from its corner.
    flash.setOrigin(1);
    this.addActor(flash);
    UiUtils.alignToCenter(flash, this);
    flash.addAction(
        Actions.sequence(
            Actions.parallel(
                Actions.scaleTo(2.5F, 2.5F, 0.2F),
                Actions.fadeOut(0.2F)
            ),
            Actions.removeActor()
        )
    );
  }
}
