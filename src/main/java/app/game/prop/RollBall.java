package app.game.prop;

import app.action2.ActionFactory;
import app.action2.ActionNode;
import app.action2.SequenceAction;
import app.ball2.BallActor;
import app.ball2.BallKind;
import app.ball2.BuffIcon;
import app.layout.ImageNode;
import app.math.EaseType;
import app.math.Vector2;
import app.revive.ReviveController;
import app.sprite.SpriteHelper;
import app.texture.TextureName;
import app.toolkit.AnimationActor;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.TextureCache;
import app.toolkit.UiUtils;
import app.ui2.Action;
import app.ui2.Container;
import app.ui2.Widget;
import app.ui3.ParticleNode;
import app.ui3.PathTween;
import app.ui4.TextureActor;
import app.game.play.GameStage;
import callback.Callback;
import game.GamePhase;
import game.Level;
import game.ball.Assets;
import game.guide.BallState;
import game2.AnimEffect;
import log.BallList;
import pet.PetSkills;
import ui.AvatarFactory;

/**
 * A coloured ball on a level path. stage indexes the path keyframes, colorBits holds its colours,
 * and the web, buff and shadow images are child actors added and removed here.
 */
public class RollBall extends Ball {
  /**
   * Tints for the buff disc and rings, indexed by BallKind.colorIndex. Only indices 0 to 5 exist.
   */
  private static final TextureName[] colorPalette = new TextureName[]{
      GameUtils.rgb(234, 107, 26),
      GameUtils.rgb(21, 210, 238),
      GameUtils.rgb(216, 210, 26),
      GameUtils.rgb(159, 28, 244),
      GameUtils.rgb(135, 222, 32),
      GameUtils.rgb(234, 27, 221)
  };
  public boolean active = true;
  public boolean useAltBuff = false;
  public boolean frozen;
  public int targetIndex = -1;
  public float animOffset;
  public Container host;
  public Callback callback;
  BallKind colorType;
  private final BallActor body;
  float stepProgress;
  boolean buffRotates;
  ImageNode spiderWeb;

  int colorBits;
  private Widget trail;
  Level level;
  BallList<float[]> keyframes;
  BuffIcon buffType = BuffIcon.None;
  ParticleNode particles;
  private int stage;
  int phase = 1;
  private float cooldown = 0.0F;
  private float flashTimer = 0.0F;
  private ImageNode buffIcon;
  private ImageNode buffDisc;
  private ImageNode baseShadow;
  private int index;
  private final ReviveController reviveController = new ReviveController();
  private boolean skillActive = false;
  private float skillTimer = 0.0F;
  private boolean locked = false;
  private boolean hidden = false;
  private boolean highlighted = false;

  public RollBall(BallKind type) {
    this(type, 0);
  }

  /**
   * The body is added before initByColor so the spider web lands above it in draw order.
   */
  public RollBall(BallKind type, int bits) {
    this.setTransform(false);
    this.colorType = type;
    this.colorBits = bits;
    this.body = new BallActor(this);
    this.addActor(this.body);
    this.initByColor();
  }

  private void onAnimationEnd(AnimationActor animation) {
    this.skillActive = false;
  }

  private void alignTo(Container container, Vector2 point) {
    point.set(container.stageToLocal(this.getLocalCenter()));
  }

  /**
   * Plays the collect effect only while the ball is still attached and not locked.
   */
  private void tryAutoCollect() {
    if (this.hasParent() && !this.locked) {
      AvatarFactory.playCollectEffect(this);
    }
  }

  /**
   * Spider, Flower and Shell start at phase 2. Spider also gets a web, which setPhase(1) removes
   * again.
   */
  private void initByColor() {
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

  /**
   * The host is looked up in order: the existing host, then the parent, then the game layer. If
   * all three are null, the effect is not added.
   */
  public void attachEffect(Widget effect) {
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
      // This action never finishes, so it keeps the effect centred on the ball every frame until
      // the effect is removed.
      effect.addAction(new Action() {
        @Override
        public boolean act(float delta) {
          effect.setPosition(RollBall.this.getX(1), RollBall.this.getY(1), 1);
          return false;
        }
      });
    }
  }

  /**
   * isTouched reports true from here until the one-shot animation ends.
   */
  public void triggerColorChange(int bits) {
    this.skillActive = true;
    this.setColorBits(bits);
    RollBall ball = this;
    Widget widget =
        AnimationActor.createOneShotWithCallback(
            TextureCache.getAnimation(AnimEffect.EFFECT_CHANGE_COLOR),
            finished -> ball.onAnimationEnd(finished)
        );

    widget.setSize(60.0F, 60.0F);
    widget.setOrigin(1);
    widget.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
    // Inserted below the buff icon so the icon stays on top.
    if (this.buffIcon != null && this.buffIcon.hasParent()) {
      this.addActorBefore(this.buffIcon, widget);
    } else {
      this.addActor(widget);
    }
  }

  @Override
  public void setRotation(float rotation) {
    super.setRotation(rotation);
    if (this.buffIcon != null && this.buffRotates) {
      this.buffIcon.setRotation(this.getRotation());
    }
  }

  /**
   * Back to a plain ball of the given kind: effects cleared, phase 0, cooldown 0, and the web,
   * buff and shadow detached. colorBits are kept.
   */
  public void resetTo(BallKind type) {
    this.setColor(type);
    this.getEffects().clear();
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

  /**
   * Routed through the two-argument overload so the body scales too.
   */
  @Override
  public void setScale(float scale) {
    this.setScale(scale, scale);
  }

  /**
   * Only BaseColor and ThreeColor balls can match, and negative masks never do. E.g. bits 0b0110
   * with mask 0b0010 match.
   */
  public boolean matchesColorMask(int mask) {
    if (mask < 0) {
      return false;
    } else {
      return this.colorType != BallKind.BaseColor && this.colorType != BallKind.ThreeColor
          ? false
          : (mask & this.colorBits) > 0;
    }
  }

  @Override
  public void setScale(float scaleX, float scaleY) {
    super.setScale(scaleX, scaleY);
    // body can still be null if this is called before the constructor assigns it.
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

  /**
   * BaseColor, ThreeColor, Owl, Spider and Flower return their colour bits. BlueStone always
   * returns 2, and every other kind returns -1.
   */
  public int getColorSlot() {
    if (this.colorType != BallKind.BaseColor && this.colorType != BallKind.ThreeColor && this.colorType != BallKind.Owl && this.colorType != BallKind.Spider) {
      if (this.colorType == BallKind.BlueStone) {
        return 2;
      } else {
        return this.colorType == BallKind.Flower ? this.colorBits : -1;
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

  public int getStage() {
    return this.stage;
  }

  public Level getLevelInfo() {
    return this.level;
  }

  public Widget getTrail() {
    return this.trail;
  }

  public BallKind getColor() {
    return this.colorType;
  }

  /**
   * Stage coordinates of the ball's centre.
   */
  public Vector2 getLocalCenter() {
    return this.localToStage(SpriteHelper.getAlignedSize(this, 1));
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
    // E.g. bits 0b0111 with 0b0010 removed leave 0b0101.
    this.colorBits = ~bits & this.colorBits;
    int count = BallKind.normalizeFlag(this.colorBits);
    if (count > 0) {
      this.setColorAndBits(BallKind.BaseColor, this.colorBits);
    } else {
      this.body.reset();
    }

    // Level info must already be set, because it is dereferenced without a check.
    this.getLevelInfo().startSlow();
  }

  public void stopParticles() {
    if (this.particles != null) {
      this.particles.remove();
    }
  }

  /**
   * BuffIcon.None only records the type. Any other buff replaces the old icon and disc, plays the
   * intro effects, and lasts 5 s, counted down in act.
   */
  public void applyBuff(BuffIcon buff) {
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
            ActionFactory.sequence(
                ActionFactory.delay(1.0F),
                ActionFactory.forever(
                    ActionFactory.sequence(
                        ActionFactory.alpha(0.2F, 0.25F),
                        ActionFactory.alpha(0.8F, 0.25F)
                    )
                )
            )
        );

        // A negative index leaves the disc and rings untinted.
        int colorIndex = BallKind.colorIndex(this.colorBits);
        if (colorIndex >= 0) {
          this.buffDisc.setTint(colorPalette[colorIndex]);
        }

        // Only the Back buff icon turns with the ball.
        this.buffRotates = this.buffType == BuffIcon.Back;
        Widget ring = ImageFactory.createImageFromPath("images/game/buff/buff-guangquan.png");
        this.addActor(ring);
        UiUtils.alignToCenter(ring, this);
        ring.getTint().alpha = 0.0F;
        ring.addAction(
            ActionFactory.sequence(
                ActionFactory.parallel(
                    ActionFactory.scaleTo(0.3F, 0.3F, 0.7F),
                    ActionFactory.fadeIn(0.2F)
                ),
                ActionFactory.removeActor()
            )
        );

        if (colorIndex >= 0) {
          ring.setTint(colorPalette[colorIndex]);
        }
        Widget innerRing = ImageFactory.createImageFromPath("images/game/buff/buff-guangquan-zhong.png");
        this.addActor(innerRing);
        UiUtils.alignToCenter(innerRing, this);
        innerRing.getTint().alpha = 0.0F;
        innerRing.addAction(
            ActionFactory.sequence(
                ActionFactory.parallel(
                    ActionFactory.scaleTo(0.3F, 0.3F, 0.7F),
                    ActionFactory.fadeIn(0.2F)
                ),
                ActionFactory.removeActor()
            )
        );
      }

      TextureActor flash = new TextureActor(buff.getIconPath());
      flash.setAdditive(true);
      flash.setOrigin(1);
      this.addActor(flash);
      // Kept hidden through the 0.7 s delay, so it flashes as the rings finish.
      flash.setVisible(false);
      flash.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
      flash.addAction(
          ActionFactory.sequence(
              ActionFactory.delay(0.7F),
              ActionFactory.visible(true),
              ActionFactory.parallel(
                  ActionFactory.scaleTo(3.0F, 3.0F, 0.3F),
                  ActionFactory.fadeOut(0.3F, EaseType.smooth)
              ),
              ActionFactory.removeActor()
          )
      );

      this.addActor(this.buffIcon);
      this.buffIcon.setPosition(30.0F, 30.0F, 1);
      this.buffIcon.toFront();
      // The target x scale is read here, before the 3x jump takes effect.
      this.buffIcon.addAction(
          ActionFactory.sequence(
              ActionFactory.scaleTo(3.0F, 3.0F),
              ActionFactory.scaleTo(this.buffIcon.getScaleX(), 1.0F, 0.7F)
          )
      );

      // act counts this down. Below 0.6 s the icon blinks, and at zero the buff is removed unless
      // it is YhcBuff.
      this.flashTimer = 5.0F;
    }
  }

  /**
   * The cooldown is also the colour-change period used in act. A positive value rebuilds the
   * pulsing shadow; zero or less leaves any existing shadow in place.
   */
  public void setCooldown(float value) {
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

  /**
   * stage/30 plus animOffset, wrapped by %. E.g. stage 20 with offset 0.5 gives 0.1667. A negative
   * sum stays negative, because % keeps the sign.
   */
  public void updateAnimOffset() {
    this.body.setAngle((this.getStage() * 0.033333335F + this.animOffset) % 1.0F);
  }

  public void setHighlighted(boolean value) {
    this.highlighted = value;
  }

  public void setPhase(int value) {
    this.phase = value;
    if (value == 1 && BallState.isWebbed(this) && this.spiderWeb != null) {
      this.spiderWeb.remove();
    }
  }

  public void setHidden(boolean value) {
    this.hidden = value;
  }

  /**
   * Resets the blend so the ball snaps to the exact keyframe, and repositions it at once.
   */
  public void setStage(int value) {
    this.stage = value;
    this.stepProgress = 0.0F;
    this.updateCurve();
  }

  /**
   * Also replaces keyframes with the level's path, so info must not be null.
   */
  public void setLevelInfo(Level info) {
    this.level = info;
    this.keyframes = info.getPathPoints();
  }

  public void setKeyframes(BallList<float[]> list) {
    this.keyframes = list;
  }

  public void setTrail(Widget value) {
    this.trail = value;
  }

  public void setColor(BallKind type) {
    this.colorType = type;
    this.body.reset();
  }

  public void setColorAndBits(BallKind type, int bits) {
    this.colorType = type;
    this.colorBits = bits;
    this.body.reset();
  }

  public void setColorBits(int bits) {
    this.colorBits = bits;
    this.body.reset();
  }

  /**
   * The image pops in at from after the given delay, then tweens to this ball. alignTo re-aims it
   * each step so it follows a moving ball. Then come tryAutoCollect, action, onComplete and
   * removal, in that order.
   */
  public void playMatchEffect(Container container, float duration, ImageNode image, Vector2 from, Vector2 to, ActionNode action, Action onComplete) {
    Vector2 startPos = container.stageToLocal(from);
    Vector2 endPos = this.localToAncestor(container, SpriteHelper.getAlignedSize(this, 1));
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
        ActionFactory.sequence(
            ActionFactory.delay(duration),
            ActionFactory.scaleTo(1.1F, 1.1F, 0.5F),
            ActionFactory.scaleTo(1.0F, 1.0F, 0.1F),
            tween,
            ActionFactory.run(() -> ball.tryAutoCollect()),
            action
        );

    if (onComplete != null) {
      seq.addAction(onComplete);
    }

    seq.addAction(ActionFactory.removeActor());
    image.addAction(seq);
    image.addAction(PetSkills.createBallAction(this));
  }

  /**
   * Timers advance only in NormalPlay or GuidePlay. Other phases pause colour changes, buff expiry
   * and the body angle.
   */
  @Override
  public void act(float delta) {
    super.act(delta);
    if (Assets.getBatch().phase == GamePhase.NormalPlay || Assets.getBatch().phase == GamePhase.GuidePlay) {
      if (BallState.changesColor(this)) {
        this.skillTimer += delta;
        // cooldown doubles as the interval between automatic colour changes.
        if (this.skillTimer >= this.cooldown) {
          this.skillTimer = 0.0F;
          this.triggerColorChange(Assets.getBatch().getColorPool().pickOther(this.colorBits));
        }
      }

      if (this.buffIcon != null && this.buffRotates) {
        this.buffIcon.setRotation(this.getRotation());
      }

      if (this.flashTimer > 0.0F) {
        this.flashTimer -= delta;
        // The hasActions check stops the blink from being queued again every frame while it runs.
        if (this.buffIcon != null && this.flashTimer < 0.6F && !this.buffIcon.hasActions()) {
          this.buffIcon.addAction(ActionFactory.repeat(3, ActionFactory.sequence(ActionFactory.fadeOut(0.1F), ActionFactory.fadeIn(0.1F))));
        }
      } else {
        if (this.buffType != BuffIcon.None && this.buffType != BuffIcon.YhcBuff) {
          if (this.buffIcon != null) {
            this.buffIcon.remove();
          }

          this.buffDisc.remove();
          this.buffType = BuffIcon.None;
        }

        // Frozen balls keep their current body angle. The angle also pauses while a buff timer is
        // running.
        if (!this.frozen) {
          this.updateAnimOffset();
        }
      }
    }
  }

  // Places the ball on its path keyframe, blending towards the next one by stepProgress.
  public void updateCurve() {
    // Stages below 5 stay hidden even when a keyframe exists.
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
        // Linear blend, e.g. x from 100 to 120 at progress 0.25 gives 105. The last keyframe is
        // never blended.
        if (this.stepProgress > 0.0F && this.stage + 1 < this.keyframes.size) {
          float[] nextInfo = this.keyframes.get(this.stage + 1);
          x += (nextInfo[0] - x) * this.stepProgress;
          y += (nextInfo[1] - y) * this.stepProgress;
          rotation += (nextInfo[2] - rotation) * this.stepProgress;
        }

        this.setPosition(x, y, 1);
        // Blockable kinds stay upright whatever the path's rotation.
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
    // The body starts 40 units to the right at zero scale. It slides 45 left, then 5 right, ending
    // where it began, while growing to 1.1.
    this.body.moveBy(40.0F, 0.0F);
    this.body.setScale(0.0F);
    this.body.addAction(
        ActionFactory.parallel(
            ActionFactory.sequence(
                ActionFactory.moveBy(-45.0F, 0.0F, 0.27F, EaseType.smooth),
                ActionFactory.moveBy(5.0F, 0.0F, 0.03F, EaseType.smooth)
            ),
            ActionFactory.scaleTo(1.1F, 1.1F, 0.2F, EaseType.smooth)
        )
    );
  }

  public void showShadow() {
    this.baseShadow = ImageFactory.createImageFromPath("images/ball/bs-di.png");
    // The shadow goes beneath the body in draw order.
    this.addActorBefore(this.body, this.baseShadow);
    this.baseShadow.setScale(1.1F);
    this.baseShadow.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
    this.baseShadow.getTint().alpha = 0.5F;
    this.baseShadow.addAction(
        ActionFactory.forever(
            ActionFactory.sequence(
                ActionFactory.alpha(1.0F, 0.8F, EaseType.sine),
                ActionFactory.alpha(0.5F, 0.8F, EaseType.sine)
            )
        )
    );

    // Turns once every 0.5 s while its alpha pulses between 0.5 and 1.
    this.baseShadow.addAction(ActionFactory.forever(ActionFactory.rotateBy(360.0F, 0.5F)));
  }
}
