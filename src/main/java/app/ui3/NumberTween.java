/*
 * An action that counts a FixLabel's text from one integer to another over a set time, writing the
 * interpolated value on each frame.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class NumberTween extends TemporalAction {
   private final int toValue;
   private final int fromValue;

   private int interpolate(float progress) {
      // Truncates toward zero; e.g. 0 to 100 at 33.7% shows 33, and the last frame at 100% shows
      // the target value.
      return fromValue + (int) ((toValue - fromValue) * progress);
   }

   private FixLabel getOwnerLabel() {
      // The action must be attached to a FixLabel for this cast to hold.
      return (FixLabel) getActor();
   }

   @Override
   protected void update(float percent) {
      getOwnerLabel().setText(String.valueOf(interpolate(percent)));
   }

   public NumberTween(int from, int to, float life) {
      super(life);
      toValue = to;
      fromValue = from;
   }
}
