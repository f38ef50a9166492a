package app.game.prop;

import app.action2.ActionFactory;
import app.layout.ImageNode;
import app.math.EaseType;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

public class ComboBombBall extends Ball {
  final ImageNode sprite = ImageFactory.createImageFromPath("images/game/combo/lj-dl-icon.png");

  public ComboBombBall() {
    this.addActor(this.sprite);
    UiUtils.alignToCenter(this.sprite, this);
    this.sprite.setRotation(90.0F);
    // Turns the icon a full 360 degrees every 1.8 s for as long as the actor lives.
    this.sprite.addAction(
        ActionFactory.forever(
            ActionFactory.rotateBy(360.0F, 1.8F)
        )
    );
  }

  @Override
  public BallType getBallType() {
    return BallType.ComboBomb;
  }

  @Override
  public void onActivate() {
    // Eases to scale 1 over 0.2 s. Nothing visible changes unless the sprite was scaled
    // beforehand.
    this.sprite.addAction(
        ActionFactory.scaleTo(1.0F, 1.0F, 0.2F, EaseType.pop)
    );
  }
}
