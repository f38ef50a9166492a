/*
 * Ball drawn by a persistent cached PROP_LASER animation centred in the 60 by 60 group; activation
 * grows it from zero to full size over 0.2 seconds.
 */
package app.game.prop;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.toolkit.AnimationActor;
import app.toolkit.FrameAnimation;
import app.toolkit.AnimationCache;
import game2.AnimEffect;

public class PropLaserBall extends Ball {
  final AnimationActor animation;

  public PropLaserBall() {
    this.animation = AnimationActor.createPersistent(loadAnimation());
    this.addActor(this.animation);
    this.animation.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
    this.animation.setOrigin(1);
  }

  public static FrameAnimation loadAnimation() {
    return AnimationCache.getAnimation(AnimEffect.PROP_LASER);
  }

  @Override
  public void setScale(float scaleX, float scaleY) {
    super.setScale(scaleX, scaleY);
    this.animation.setScale(scaleX, scaleY);
  }

  @Override
  public BallType getBallType() {
    return BallType.PropLaser;
  }

  @Override
  public void onActivate() {
    this.animation.setScale(0.0F);
    this.animation.addAction(Actions.scaleTo(1.0F, 1.0F, 0.2F));
  }
}
