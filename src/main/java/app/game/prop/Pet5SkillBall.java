/*
 * Ball drawn by a persistent PROP_FIRE_BALL animation turned 70 degrees that fades in over 0.2
 * seconds on activation. checkInterval is a frame-delta timer that turns true once the threshold
 * is crossed, and spawnParticles grows the animation to 1.2 and starts a new particle emitter at
 * the ball's bottom centre.
 */
package app.game.prop;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.toolkit.AnimationActor;
import app.toolkit.FrameAnimation;
import app.toolkit.AnimationCache;
import app.ui3.ParticleActor;
import game2.AnimEffect;

public class Pet5SkillBall extends Ball {
  final AnimationActor animation;
  float elapsed;

  public Pet5SkillBall() {
    this.setTransform(true);
    this.animation = AnimationActor.createPersistent(loadAnimation());
    this.addActor(this.animation);
    this.animation.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
    this.animation.setOrigin(1);
    this.animation.setRotation(70.0F);
  }

  public static FrameAnimation loadAnimation() {
    return AnimationCache.getAnimation(AnimEffect.PROP_FIRE_BALL);
  }

  @Override
  public Pet5SkillBall.BallType getBallType() {
    return BallType.Pet5SkillBall;
  }

  @Override
  public void onActivate() {
    // Alpha is zeroed first so the fade always starts from invisible.
    this.animation.getColor().a = 0.0F;
    this.animation.addAction(Actions.fadeIn(0.2F));
  }

  // Accumulates time and reports true once per interval, then restarts the count.
  public boolean checkInterval(float delta) {
    this.elapsed += delta;
    if (this.elapsed >= 0.026666665F) {
      // The count resets to zero instead of subtracting the threshold, so overshoot is dropped: at
      // 0.02 per call, only every second call returns true.
      this.elapsed = 0.0F;
      return true;
    } else {
      return false;
    }
  }

  public void spawnParticles() {
    this.animation.addAction(Actions.scaleTo(1.2F, 1.2F, 0.1F));
    ParticleActor particles = new ParticleActor("particles/huoqiu-lizi");
    this.addActor(particles);
    particles.start();
    particles.setPosition(this.getWidth() / 2.0F, 0.0F);
  }
}
