/*
 * Ball drawn by a persistent cached COMBO_LASER frame animation, placed just off centre and turned
 * 90 degrees; activation blinks the animation's alpha off and on twice.
 */
package app.game.prop;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.toolkit.AnimationActor;
import app.toolkit.FrameAnimation;
import app.toolkit.AnimationCache;
import game2.AnimEffect;

public class ComboLaserBall extends Ball {
  final AnimationActor animation;

  public ComboLaserBall() {
    // Transform is turned on so the group's own scale and rotation also apply to the animation
    // child, unlike the Ball default.
    this.setTransform(true);
    this.animation = AnimationActor.createPersistent(loadAnimation());
    this.addActor(this.animation);
    // Centre alignment at (35, 35), which is 5 units right of and above the middle of the 60 by 60
    // ball.
    this.animation.setPosition(this.getWidth() / 2.0F + 5.0F, this.getHeight() / 2.0F + 5.0F, 1);
    this.animation.setOrigin(1);
    this.animation.setRotation(90.0F);
  }

  public static FrameAnimation loadAnimation() {
    return AnimationCache.getAnimation(AnimEffect.COMBO_LASER);
  }

  @Override
  public BallType getBallType() {
    return BallType.ComboLaser;
  }

  @Override
  public void onActivate() {
    this.animation.addAction(
        Actions.repeat(
            2, Actions.sequence(
                Actions.alpha(0.0F), Actions.alpha(1.0F)
            )
        )
    );
  }
}
