/*
 * Ball shown as a centred pet skill image turned 90 degrees; activation eases the image's scale to
 * 1 over 0.2 seconds with a swing-out curve.
 */
package app.game.prop;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Interpolation;
import app.toolkit.UiUtils;
import ui.SpriteFactory;

public class Pet1SkillBall extends Ball {
  /**
   * Built by SpriteFactory, while the other image balls use ImageFactory.
   */
  final Image sprite =
      SpriteFactory.createSprite("images/ui/pets/skills/pet1/pet1-skillqiu.png");

  public Pet1SkillBall() {
    this.addActor(this.sprite);
    UiUtils.alignToCenter(this.sprite, this);
    this.sprite.setRotation(90.0F);
  }

  @Override
  public BallType getBallType() {
    return BallType.Pet1SkillBall;
  }

  @Override
  public void onActivate() {
    this.sprite.addAction(
        Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.swingOut)
    );
  }
}
