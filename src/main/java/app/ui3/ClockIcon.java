package app.ui3;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.ui.ScaledFrame;
import ui.LabelFactory;
import ui.SpriteFactory;

public class ClockIcon extends o3.e_2 {
   public final FixLabel owner;

   private void invokeOwner(o4.b_2<FixLabel> cmd) {
      cmd.invoke(owner);
   }

   public void setImage(q3.e_2 imageNode) {
      ScaledFrame label = ((ScaledFrame) i2("imageLabel"));
      label.setContent(imageNode);
   }

   public q3.e_2 getClock() {
      return (q3.e_2) i2("clock");
   }

   public void runOnOwner(o4.b_2<FixLabel> cmd) {
      // The owner command is wrapped in an action on the owner, so it runs when that action runs
      // rather than immediately.
      owner.r0(UiActions.run(() -> ClockIcon.this.invokeOwner(cmd)));
   }

   public ClockIcon(FixLabel owner, float scaleY) {
      this.owner = owner;
      v1(scaleY);
      o3.b_2 clock = SpriteFactory.createSprite("images/ui/common/ty-time.png");
      clock.w1("clock");
      SpriteHelper.fitHeight(clock, scaleY);

      q3.e_2 cBg = SpriteFactory.createSprite("images/ui/common/ty-time-di.png");
      cBg.w1("cBg");
      // The background is scaled to about 0.77 of the clock height; at scaleY 42 it is about 32.4.
      SpriteHelper.fitHeight(cBg, scaleY * 0.7719298f);
      ScaledFrame circleBgFrame = new ScaledFrame(cBg, owner);
      circleBgFrame.w1("imageLabel");

      // The owner label is shifted by a quarter of the clock width, which leaves room for the
      // overlapping clock.
      SpriteHelper.setAlignedPositionOffset(owner, 1, clock.T0() * 0.25f, 0);
      SpriteWrapper.placeAllDefault(this, circleBgFrame, clock);
      SpriteHelper.setAlignedPosition(clock, 8);
      SpriteHelper.copyVertexPosition(circleBgFrame, clock, 8, 1);
      // The width is half the clock plus the full frame, because the clock sits half over the
      // frame edge.
      M1(clock.T0() * 0.5f + circleBgFrame.T0());
   }

   public ClockIcon(float scaleY) {
      // The placeholder text only sizes the label until real text is set.
      this(LabelFactory.createInfoLabelColored("xxDxxh", 0.4f, GameUtils.rgb(160, 65, 13)), scaleY);
   }

   public ClockIcon() {
      this(LabelFactory.createInfoLabelColored("xxDxxh", 0.4f, GameUtils.rgb(160, 65, 13)), 42);
   }
}
