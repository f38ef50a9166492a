/*
 * Builds a clock badge: a clock sprite beside a ScaledFrame that holds a background sprite and the
 * owner label, all sized from one height. runOnOwner attaches a never-ending run action to the
 * owner label. That action's command runs on each act of the label, so it follows the label's time
 * scale and stop state in FixLabel.act.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.ui.ScaledFrame;
import ui.LabelFactory;
import ui.SpriteFactory;

public class ClockIcon extends Group {
   public final FixLabel owner;

   private void invokeOwner(app.model3.ValueCallback<FixLabel> cmd) {
      cmd.invoke(owner);
   }

   public void setImage(Image imageNode) {
      // Depends on the name imageLabel given to the frame in the constructor.
      ScaledFrame label = ((ScaledFrame) findActor("imageLabel"));
      label.setContent(imageNode);
   }

   public Image getClock() {
      return (Image) findActor("clock");
   }

   public void runOnOwner(app.model3.ValueCallback<FixLabel> cmd) {
      owner.addAction(Actions.forever(Actions.run(() -> ClockIcon.this.invokeOwner(cmd))));
   }

   public ClockIcon(FixLabel owner, float scaleY) {
      this.owner = owner;
      setHeight(scaleY);
      Actor clock = SpriteFactory.createSprite("images/ui/common/ty-time.png");
      clock.setName("clock");
      SpriteHelper.fitHeight(clock, scaleY);

      Image cBg = SpriteFactory.createSprite("images/ui/common/ty-time-di.png");
      cBg.setName("cBg");
      SpriteHelper.fitHeight(cBg, scaleY * 0.7719298f);
      ScaledFrame circleBgFrame = new ScaledFrame(cBg, owner);
      circleBgFrame.setName("imageLabel");

      SpriteHelper.setAlignedPositionOffset(owner, 1, clock.getWidth() * 0.25f, 0);
      SpriteWrapper.placeAllDefault(this, circleBgFrame, clock);
      SpriteHelper.setAlignedPosition(clock, 8);
      SpriteHelper.copyVertexPosition(circleBgFrame, clock, 8, 1);
      // Width counts half the clock plus the whole frame; e.g. a clock 40 wide and a frame 100
      // wide give 120.
      setWidth(clock.getWidth() * 0.5f + circleBgFrame.getWidth());
   }

   public ClockIcon(float scaleY) {
      // Uses a default colored info label at font scale 0.4 as the owner.
      this(LabelFactory.createInfoLabelColored("xxDxxh", 0.4f, GameUtils.rgb(160, 65, 13)), scaleY);
   }

   public ClockIcon() {
      // Same default owner label, with a height of 42.
      this(LabelFactory.createInfoLabelColored("xxDxxh", 0.4f, GameUtils.rgb(160, 65, 13)), 42);
   }
}
