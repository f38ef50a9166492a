/*
 * Base group for the ball props: a 60 by 60 actor with a centred origin, whose subclasses override
 * getBallType to report their kind and onActivate to play an entry effect.
 */
package app.game.prop;

import com.badlogic.gdx.scenes.scene2d.Group;

public class Ball extends Group {
  public Ball() {
    this.setTransform(false);
    this.setSize(60.0F, 60.0F);
    this.setOrigin(1);
  }

  public Ball.BallType getBallType() {
    return Ball.BallType.RollBall;
  }

  public void onActivate() {
  }

  public enum BallType {
    /**
     * RollBall is the only rollable kind.
     */
    RollBall(true),
    PropRainbow(false),
    PropLaser(false),
    Pet5SkillBall(false),
    StartPropBomb(false),
    ComboLaser(false),
    ComboBomb(false),
    Pet1SkillBall(false);

    final boolean rollable;

    BallType(boolean rollable) {
      this.rollable = rollable;
    }

    public boolean isRollable() {
      return this.rollable;
    }
  }
}
