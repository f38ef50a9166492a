package app.game.prop;

import app.action2.ActionFactory;
import app.layout.ImageNode;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui4.TextureActor;

public class RainbowBall extends Ball {
  final ImageNode sprite = ImageFactory.createImageFromPath("images/ui/game/ballAnim/colorBall/caiqui.png");

  public RainbowBall() {
    this.addActor(this.sprite);
    UiUtils.alignToCenter(this.sprite, this);
    // One full turn every 2 s, repeated forever.
    this.sprite.addAction(
        ActionFactory.forever(
            ActionFactory.rotateBy(360.0F, 2.0F)
        )
    );
  }

  @Override
  public BallType getBallType() {
    return BallType.PropRainbow;
  }

  @Override
  public void onActivate() {
    // A one-shot additive copy of the sprite. It grows to 2.5x while fading out over 0.2 s, then
    // removes itself.
    TextureActor flash = new TextureActor("images/ui/game/ballAnim/colorBall/caiqui.png");
    flash.setAdditive(true);
    flash.setOrigin(1);
    this.addActor(flash);
    UiUtils.alignToCenter(flash, this);
    flash.addAction(
        ActionFactory.sequence(
            ActionFactory.parallel(
                ActionFactory.scaleTo(2.5F, 2.5F, 0.2F),
                ActionFactory.fadeOut(0.2F)
            ),
            ActionFactory.removeActor()
        )
    );
  }
}
