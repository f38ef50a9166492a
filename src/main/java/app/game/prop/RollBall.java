/*
 * Rolling ball: a BallActor body plus optional layers (spider web, buff disc and icon, pulsing
 * base shadow, colour-change effect), described by a colour type and a colour bit mask.
 * updateCurve places it on the level's path keyframes using the path index and stepProgress.
 * During normal or guide play, act runs a timed colour change, keeps a rotating buff icon aligned
 * and clears a buff once its five-second timer runs out. Group transform stays off, so setScale
 * pushes scale to the body and setRotation pushes rotation to the buff icon by hand.
 */
package app.game.prop;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.ball2.BallActor;
import app.ball2.BuffIcon;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.revive.ReviveController;
import app.sprite.SpriteHelper;
import com.badlogic.gdx.graphics.Color;
import app.toolkit.AnimationActor;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.AnimationCache;
import app.toolkit.UiUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ui3.ParticleActor;
import app.ui3.PathTween;
import app.ui4.TextureActor;
import app.game.play.GameStage;
import callback.Callback;
import game.GamePhase;
import game.Level;
import game.ball.Assets;
import game.guide.BallState;
import game2.AnimEffect;
import com.badlogic.gdx.utils.Array;
import pet.PetSkills;
import ui.AvatarFactory;

public class RollBall extends Ball {
  /**
   * Tints for the buff disc and rings, indexed by app.ball2.BallType.colorIndex. Only indices 0 to 5 exist.
   */
  private static final Color[] colorPalette = new Color[]{
      GameUtils.rgb(234, 107, 26),
      GameUtils.rgb(21, 210, 238),
      GameUtils.rgb(216, 210, 26),
      GameUtils.rgb(159, 28, 244),
      GameUtils.rgb(135, 222, 32),
      GameUtils.rgb(234, 27, 221)
  };
  public boolean active = true;
  /**
   * Makes applyBuff load the buff's secondary icon instead of its main one.
   */
  public boolean useAltBuff = false;
  /**
   * While set, act stops calling updateAnimOffset, so the body's angle holds still.
   */
  public boolean frozen;
  public int targetIndex = -1;
  /**
   * Added to the path-based angle in updateAnimOffset before taking the remainder modulo 1.
   */
  public float animOffset;
  /**
   * Group that attachEffect adds effects to; filled on first use from the parent or else from the
   * game layer.
   */
  public Group host;
  public Callback callback;
  app.ball2.BallType colorType;
  private final BallActor body;
  /**
   * Fraction of the way from the current keyframe to the next, used by updateCurve; setPathIndex
   * resets it to 0.
   */
  float stepProgress;
  /**
   * When true, the buff icon copies the ball's rotation; applyBuff sets it true only for
   * BuffIcon.Back.
   */
  boolean buffRotates;
  Image spiderWeb;

  /**
   * Bit mask of the colours this ball carries; matchesColorMask tests it and removeColorBits
   * clears bits from it.
   */
  int colorBits;
  private Actor trail;
  Level level;
  /**
   * Path points, each read by updateCurve as x, y and rotation at indices 0, 1 and 2.
   */
  Array<float[]> keyframes;
  BuffIcon buffType = BuffIcon.None;
  ParticleActor particles;
  private int stage;
  /**
   * Starts at 1; initByColor raises it to 2 for Spider, Flower and Shell.
   */
  int phase = 1;
  /**
   * Interval between automatic colour changes in act; setCooldown also shows the base shadow for
   * any positive value.
   */
  private float cooldown = 0.0F;
  /**
   * Seconds left on the current buff; applyBuff sets it to 5 and act counts it down.
   */
  private float flashTimer = 0.0F;
  private Image buffIcon;
  private Image buffDisc;
  private Image baseShadow;
  private int index;
  private final ReviveController reviveController = new ReviveController();
  /**
   * True from triggerColorChange until its effect animation ends; isTouched reports it.
   */
  private boolean skillActive = false;
  private float skillTimer = 0.0F;
  private boolean locked = false;
  private boolean hidden = false;
  private boolean highlighted = false;

  public RollBall(app.ball2.BallType type) {
    this(type, 0);
  }

  public RollBall(app.ball2.BallType type, int bits) {
    this.setTransform(false);
    this.colorType = type;
    this.colorBits = bits;
    // The body is added before initByColor runs, so the spider web, added later, is drawn above
    // it.
    this.body = new BallActor(this);
    this.addActor(this.body);
    this.initByColor();
  }

  private void onAnimationEnd(AnimationActor animation) {
    // Callback of the colour-change animation; clears the flag that isTouched reports.
    this.skillActive = false;
  }

  private void alignTo(Group container, Vector2 point) {
    // Point factory for the match tween: fills the given point with this ball's centre converted
    // into the container's coordinates.
    point.set(container.stageToLocalCoordinates(this.getLocalCenter()));
  }

  private void tryAutoCollect() {
    // The collect effect plays only while the ball is still attached to a parent and not locked.
    if (this.hasParent() && !this.locked) {
      AvatarFactory.playCollectEffect(this);
    }
  }

  private void initByColor() {
    // Types not listed keep phase 1 and get no extra layer.
    switch (this.colorType) {
      case Spider:
        this.phase = 2;
        this.addActor(this.spiderWeb = ImageFactory.createImageFromPath("images/game/old/zhizhuwang.png"));
        UiUtils.alignToCenter(this.spiderWeb, this);
        break;
      case Flower:
      case Shell:
        this.phase = 2;
        break;
    }
  }

  public void attachEffect(Actor effect) {
    // The effect is added to the host, not to the ball, then re-centred on the ball every frame by
    // an action that never completes. If there is neither a parent nor a game layer, the effect is
    // dropped without being added.
    if (this.host == null) {
      this.host = this.getParent();
    }

    if (this.host == null) {
      GameStage gameStage = GameStage.instance;
      if (gameStage != null) {
        this.host = gameStage.getGameLayer();
      }
    }

    if (this.host == null) {
    } else {
      this.host.addActor(effect);
      effect.setPosition(this.getX(1), this.getY(1), 1);
      effect.addAction(new Action() {
        @Override
        public boolean act(float delta) {
          effect.setPosition(RollBall.this.getX(1), RollBall.this.getY(1), 1);
          return false;
        }
      });
    }
  }

  public void triggerColorChange(int bits) {
    // The colour changes at once and the change-colour animation plays over the ball; when a buff
    // icon is showing, the effect is inserted below it so the icon stays visible.
    this.skillActive = true;
    this.setColorBits(bits);
    RollBall ball = this;
    Actor widget =
        AnimationActor.createOneShotWithCallback(
            AnimationCache.getAnimation(AnimEffect.EFFECT_CHANGE_COLOR),
            finished -> ball.onAnimationEnd(finished)
        );

    widget.setSize(60.0F, 60.0F);
    widget.setOrigin(1);
    widget.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
    if (this.buffIcon != null && this.buffIcon.hasParent()) {
      this.addActorBefore(this.buffIcon, widget);
    } else {
      this.addActor(widget);
    }
  }

  @Override
  public void setRotation(float rotation) {
    // With group transform off the buff icon does not inherit rotation, so it is copied here when
    // buffRotates is set.
    super.setRotation(rotation);
    if (this.buffIcon != null && this.buffRotates) {
      this.buffIcon.setRotation(this.getRotation());
    }
  }

  public void resetTo(app.ball2.BallType type) {
    // Returns the ball to a plain state of the given type: body redrawn, effects dismissed, phase
    // 0 and cooldown 0 (which adds no shadow), and the web, buff icon, disc and shadow removed.
    this.setBallKind(type);
    this.getEffects().dismiss();
    this.setPhase(0);
    this.setCooldown(0.0F);
    if (this.spiderWeb != null) {
      this.spiderWeb.remove();
    }

    if (this.buffIcon != null) {
      this.buffIcon.remove();
    }

    if (this.buffDisc != null) {
      this.buffDisc.remove();
    }

    if (this.baseShadow != null) {
      this.baseShadow.remove();
    }

    this.buffType = BuffIcon.None;
  }

  @Override
  public void setScale(float scale) {
    // Goes through the two-argument overload so the body is scaled as well.
    this.setScale(scale, scale);
  }

  public boolean matchesColorMask(int mask) {
    // Only BaseColor and ThreeColor balls can match; with colorBits 0b0100, mask 0b0101 gives true
    // and mask 0b0010 gives false. A negative mask never matches.
    if (mask < 0) {
      return false;
    } else {
      return this.colorType != app.ball2.BallType.BaseColor && this.colorType != app.ball2.BallType.ThreeColor
          ? false
          : (mask & this.colorBits) > 0;
    }
  }

  @Override
  public void setScale(float scaleX, float scaleY) {
    super.setScale(scaleX, scaleY);
    if (this.body != null) {
      this.body.setScale(this.getScaleX(), this.getScaleY());
    }
  }

  public ReviveController getEffects() {
    return this.reviveController;
  }

  public BallActor getBody() {
    return this.body;
  }

  public int getColorSlot() {
    // BaseColor, ThreeColor, Owl, Spider and Flower report their colour bits, BlueStone always
    // reports 2, and any other type reports -1.
    if (this.colorType != app.ball2.BallType.BaseColor && this.colorType != app.ball2.BallType.ThreeColor && this.colorType != app.ball2.BallType.Owl && this.colorType != app.ball2.BallType.Spider) {
      if (this.colorType == app.ball2.BallType.BlueStone) {
        return 2;
      } else {
        return this.colorType == app.ball2.BallType.Flower ? this.colorBits : -1;
      }
    } else {
      return this.colorBits;
    }
  }

  public BuffIcon getBuffType() {
    return this.buffType;
  }

  public int getColorBits() {
    return this.colorBits;
  }

  public float getCooldown() {
    return this.cooldown;
  }

  public int getPhase() {
    return this.phase;
  }

  public int getPathIndex() {
    return this.stage;
  }

  public Level getLevelInfo() {
    return this.level;
  }

  public Actor getTrail() {
    return this.trail;
  }

  public app.ball2.BallType getBallKind() {
    return this.colorType;
  }

  public Vector2 getLocalCenter() {
    // Converts the point SpriteHelper gives for alignment 1 into stage coordinates; alignTo maps
    // it back into a container's space.
    return this.localToStageCoordinates(SpriteHelper.getAlignedSize(this, 1));
  }

  public boolean isTouched() {
    return this.skillActive;
  }

  public boolean isLocked() {
    return this.locked;
  }

  public boolean isHighlighted() {
    return this.highlighted;
  }

  public boolean isHidden() {
    return this.hidden;
  }

  // Clears the given bits; when no colour is left the body is only redrawn.
  public void removeColorBits(int bits) {
    // For example, colorBits 0b0110 with bits 0b0010 leaves 0b0100, and the ball then becomes
    // BaseColor with that mask.
    this.colorBits = ~bits & this.colorBits;
    int count = app.ball2.BallType.normalizeFlag(this.colorBits);
    if (count > 0) {
      this.setColorAndBits(app.ball2.BallType.BaseColor, this.colorBits);
    } else {
      this.body.reset();
    }

    // Runs on both branches; if setLevelInfo was never called the level is null and this throws a
    // NullPointerException.
    this.getLevelInfo().startSlow();
  }

  public void stopParticles() {
    if (this.particles != null) {
      this.particles.remove();
    }
  }

  public void applyBuff(BuffIcon buff) {
    // BuffIcon.None only records the value and adds no visuals. Any other buff replaces the
    // existing icon and disc; if it has an icon path it builds a disc that starts pulsing after 1
    // second and two rings that scale to 0.3 while fading in, then removes them. For every
    // non-None buff it also adds a delayed additive flash and a scale-in of the icon, and starts
    // the 5-second timer.
    this.buffType = buff;
    if (buff != BuffIcon.None) {
      if (this.buffIcon != null) {
        this.buffIcon.remove();
      }

      if (this.buffDisc != null) {
        this.buffDisc.remove();
      }

      if (this.buffType.getIconPath() != null) {
        this.buffIcon = ImageFactory.createImageFromPath(this.useAltBuff ? this.buffType.getSecondaryIcon() : this.buffType.getIconPath());
        this.addActor(this.buffDisc = ImageFactory.createImageFromPath("images/game/buff/buff-dise.png"));
        UiUtils.alignToCenter(this.buffDisc, this);
        this.buffDisc.setScale(0.8F);
        this.buffDisc.addAction(
            Actions.sequence(
                Actions.delay(1.0F),
                Actions.forever(
                    Actions.sequence(
                        Actions.alpha(0.2F, 0.25F),
                        Actions.alpha(0.8F, 0.25F)
                    )
                )
            )
        );

        // A negative index leaves the disc and the outer ring untinted; the palette has only six
        // entries.
        int colorIndex = app.ball2.BallType.colorIndex(this.colorBits);
        if (colorIndex >= 0) {
          this.buffDisc.setColor(colorPalette[colorIndex]);
        }

        this.buffRotates = this.buffType == BuffIcon.Back;
        Actor ring = ImageFactory.createImageFromPath("images/game/buff/buff-guangquan.png");
        this.addActor(ring);
        UiUtils.alignToCenter(ring, this);
        ring.getColor().a = 0.0F;
        ring.addAction(
            Actions.sequence(
                Actions.parallel(
                    Actions.scaleTo(0.3F, 0.3F, 0.7F),
                    Actions.fadeIn(0.2F)
                ),
                Actions.removeActor()
            )
        );

        if (colorIndex >= 0) {
          ring.setColor(colorPalette[colorIndex]);
        }
        Actor innerRing = ImageFactory.createImageFromPath("images/game/buff/buff-guangquan-zhong.png");
        this.addActor(innerRing);
        UiUtils.alignToCenter(innerRing, this);
        innerRing.getColor().a = 0.0F;
        innerRing.addAction(
            Actions.sequence(
                Actions.parallel(
                    Actions.scaleTo(0.3F, 0.3F, 0.7F),
                    Actions.fadeIn(0.2F)
                ),
                Actions.removeActor()
            )
        );
      }

      TextureActor flash = new TextureActor(buff.getIconPath());
      flash.setAdditive(true);
      flash.setOrigin(1);
      this.addActor(flash);
      flash.setVisible(false);
      flash.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
      flash.addAction(
          Actions.sequence(
              Actions.delay(0.7F),
              Actions.visible(true),
              Actions.parallel(
                  Actions.scaleTo(3.0F, 3.0F, 0.3F),
                  Actions.fadeOut(0.3F, Interpolation.smooth)
              ),
              Actions.removeActor()
          )
      );

      this.addActor(this.buffIcon);
      // Icon is centred at (30, 30), the middle of the 60 by 60 ball, and brought in front of the
      // disc, rings and flash.
      this.buffIcon.setPosition(30.0F, 30.0F, 1);
      this.buffIcon.toFront();
      // Jumps at once to 3x, then settles over 0.7 seconds; getScaleX is read when the action is
      // built, before the jump, so X returns to its starting scale and Y goes to 1.
      this.buffIcon.addAction(
          Actions.sequence(
              Actions.scaleTo(3.0F, 3.0F),
              Actions.scaleTo(this.buffIcon.getScaleX(), 1.0F, 0.7F)
          )
      );

      this.flashTimer = 5.0F;
    }
  }

  public void setCooldown(float value) {
    // Any positive value replaces the base shadow with a new one; zero or less only stores the
    // value and leaves any shadow in place.
    this.cooldown = value;
    if (value > 0.0F) {
      if (this.baseShadow != null) {
        this.baseShadow.remove();
      }

      this.showShadow();
    }
  }

  public void setBuffRotates(boolean rotates) {
    this.buffRotates = rotates;
  }

  public void setIndex(int value) {
    this.index = value;
  }

  public void setLocked(boolean value) {
    this.locked = value;
  }

  public void updateAnimOffset() {
    // For example, path index 12 and animOffset 0.7 give 12 × 0.033333335 + 0.7 ≈ 1.1, so the body
    // angle is 0.1.
    this.body.setAngle((this.getPathIndex() * 0.033333335F + this.animOffset) % 1.0F);
  }

  public void setHighlighted(boolean value) {
    this.highlighted = value;
  }

  public void setPhase(int value) {
    this.phase = value;
    // Dropping to phase 1 removes the web, but only while BallState still reports the ball as
    // webbed.
    if (value == 1 && BallState.isWebbed(this) && this.spiderWeb != null) {
      this.spiderWeb.remove();
    }
  }

  public void setHidden(boolean value) {
    this.hidden = value;
  }

  public void setPathIndex(int value) {
    // A new index restarts the blend at 0 and moves the ball there at once.
    this.stage = value;
    this.stepProgress = 0.0F;
    this.updateCurve();
  }

  public void setLevelInfo(Level info) {
    this.level = info;
    // This replaces any keyframes set earlier, so setKeyframes has to come after this call to take
    // effect.
    this.keyframes = info.getPathPoints();
  }

  public void setKeyframes(Array<float[]> list) {
    this.keyframes = list;
  }

  public void setTrail(Actor value) {
    this.trail = value;
  }

  public void setBallKind(app.ball2.BallType type) {
    this.colorType = type;
    // Each colour setter resets the body so it is redrawn for the new type or bits.
    this.body.reset();
  }

  public void setColorAndBits(app.ball2.BallType type, int bits) {
    this.colorType = type;
    this.colorBits = bits;
    this.body.reset();
  }

  public void setColorBits(int bits) {
    this.colorBits = bits;
    this.body.reset();
  }

  public void playMatchEffect(Group container, float duration, Image image, Vector2 from, Vector2 to, Action action, Action onComplete) {
    // Flies an image from the stage point from to this ball inside container. It waits duration
    // seconds, pops to 1.1 and back to 1, then follows a PathTween that starts at to and takes its
    // points from alignTo. After that it plays the collect effect, runs action and any onComplete,
    // and removes the image. A pet-skill action runs alongside the sequence.
    Vector2 startPos = container.stageToLocalCoordinates(from);
    Vector2 endPos = this.localToAscendantCoordinates(container, SpriteHelper.getAlignedSize(this, 1));
    PathTween tween = GameUtils.obtainAction(endPos.x, endPos.y, 1, 0.4F);
    tween.setStartPoint(to);
    RollBall ball = this;
    tween.setPointFactory(point -> ball.alignTo(container, point));
    UiUtils.setDisabled(image);
    container.addActor(image);
    image.setPosition(startPos.x, startPos.y, 1);
    image.setOrigin(1);
    image.setScale(0.0F);
    SequenceAction seq =
        Actions.sequence(
            Actions.delay(duration),
            Actions.scaleTo(1.1F, 1.1F, 0.5F),
            Actions.scaleTo(1.0F, 1.0F, 0.1F),
            tween,
            Actions.run(() -> ball.tryAutoCollect()),
            action
        );

    // A null onComplete is skipped; removeActor stays last so the image is removed when the
    // sequence ends.
    if (onComplete != null) {
      seq.addAction(onComplete);
    }

    seq.addAction(Actions.removeActor());
    image.addAction(seq);
    image.addAction(PetSkills.createBallAction(this));
  }

  @Override
  public void act(float delta) {
    // Children always act; the logic below runs only in NormalPlay or GuidePlay.
    super.act(delta);
    if (Assets.getBatch().phase == GamePhase.NormalPlay || Assets.getBatch().phase == GamePhase.GuidePlay) {
      if (BallState.changesColor(this)) {
        this.skillTimer += delta;
        // skillTimer resets to 0 each time it reaches cooldown, so with cooldown 2 the ball takes
        // a new colour, chosen by the board from its current bits, about every 2 seconds.
        if (this.skillTimer >= this.cooldown) {
          this.skillTimer = 0.0F;
          this.triggerColorChange(Assets.getBatch().getBoard().pickOther(this.colorBits));
        }
      }

      if (this.buffIcon != null && this.buffRotates) {
        this.buffIcon.setRotation(this.getRotation());
      }

      if (this.flashTimer > 0.0F) {
        this.flashTimer -= delta;
        // In the last 0.6 seconds the icon blinks three times at 0.2 seconds each; the hasActions
        // check stops the blink from being added again every frame.
        if (this.buffIcon != null && this.flashTimer < 0.6F && !this.buffIcon.hasActions()) {
          this.buffIcon.addAction(Actions.repeat(3, Actions.sequence(Actions.fadeOut(0.1F), Actions.fadeIn(0.1F))));
        }
      } else {
        // When the timer runs out, any buff other than None and YhcBuff is cleared; YhcBuff stays
        // until it is replaced.
        if (this.buffType != BuffIcon.None && this.buffType != BuffIcon.YhcBuff) {
          if (this.buffIcon != null) {
            this.buffIcon.remove();
          }

          this.buffDisc.remove();
          this.buffType = BuffIcon.None;
        }

        // The angle updates only after the buff timer is spent, and never while frozen.
        if (!this.frozen) {
          this.updateAnimOffset();
        }
      }
    }
  }

  // Places the ball on its path keyframe, blending towards the next one by stepProgress.
  public void updateCurve() {
    // Indices below 5 or past the last keyframe hide the ball; a null keyframe list leaves it
    // where it is.
    if (this.stage < 5) {
      this.setVisible(false);
    } else if (this.keyframes != null) {
      if (this.stage >= this.keyframes.size) {
        this.setVisible(false);
      } else {
        if (!this.isVisible()) {
          this.setVisible(true);
        }

        float[] info = this.keyframes.get(this.stage);
        float x = info[0];
        float y = info[1];
        float rotation = info[2];
        // Blends toward the next keyframe only when one exists; for example, stepProgress 0.25
        // between x 100 and x 140 gives x 110.
        if (this.stepProgress > 0.0F && this.stage + 1 < this.keyframes.size) {
          float[] nextInfo = this.keyframes.get(this.stage + 1);
          x += (nextInfo[0] - x) * this.stepProgress;
          y += (nextInfo[1] - y) * this.stepProgress;
          rotation += (nextInfo[2] - rotation) * this.stepProgress;
        }

        this.setPosition(x, y, 1);
        // Blockable types stay upright; other types take the path rotation.
        if (this.colorType.isBlockable()) {
          this.setRotation(0.0F);
        } else {
          this.setRotation(rotation);
        }
      }
    }
  }

  @Override
  public String toString() {
    return "RollBall(" + this.colorType + "-" + this.colorBits + ")";
  }

  @Override
  public void onActivate() {
    // The body starts 40 units to the right at scale 0, slides back 45 and then forward 5, ending
    // at its original x, while growing to 1.1 over 0.2 seconds.
    this.body.moveBy(40.0F, 0.0F);
    this.body.setScale(0.0F);
    this.body.addAction(
        Actions.parallel(
            Actions.sequence(
                Actions.moveBy(-45.0F, 0.0F, 0.27F, Interpolation.smooth),
                Actions.moveBy(5.0F, 0.0F, 0.03F, Interpolation.smooth)
            ),
            Actions.scaleTo(1.1F, 1.1F, 0.2F, Interpolation.smooth)
        )
    );
  }

  public void showShadow() {
    // Does not remove an existing shadow, which setCooldown does first. The shadow is inserted
    // just below the body so it draws behind the ball, pulses alpha between 0.5 and 1 every 1.6
    // seconds and spins one turn every 0.5 seconds.
    this.baseShadow = ImageFactory.createImageFromPath("images/ball/bs-di.png");
    this.addActorBefore(this.body, this.baseShadow);
    this.baseShadow.setScale(1.1F);
    this.baseShadow.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
    this.baseShadow.getColor().a = 0.5F;
    this.baseShadow.addAction(
        Actions.forever(
            Actions.sequence(
                Actions.alpha(1.0F, 0.8F, Interpolation.sine),
                Actions.alpha(0.5F, 0.8F, Interpolation.sine)
            )
        )
    );

    this.baseShadow.addAction(Actions.forever(Actions.rotateBy(360.0F, 0.5F)));
  }
}
