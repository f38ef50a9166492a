package app.game.prop;

import app.action2.ActionFactory;
import app.layout.ImageNode;
import app.math.EaseType;
import app.toolkit.UiUtils;
import ui.SpriteFactory;

public class Pet1SkillBall extends Ball {
  final ImageNode sprite =
      SpriteFactory.createSprite("images/ui/pets/skills/pet1/pet1-skillqiu.png");

  public Pet1SkillBall() {
    this.addActor(this.sprite);
    UiUtils.alignToCenter(this.sprite, this);
    // Rotated 90 degrees, the same as the combo bomb sprite.
    this.sprite.setRotation(90.0F);
  }

  @Override
  public BallType getBallType() {
    return BallType.Pet1SkillBall;
  }

  @Override
  public void onActivate() {
    // Eases to scale 1 over 0.2 s with a pop. It has no effect unless the scale was changed
    // earlier.
    this.sprite.addAction(
        ActionFactory.scaleTo(1.0F, 1.0F, 0.2F, EaseType.pop)
    );
  }
}
