package app.ui3;

import p3.r_2;

public class NumberTween extends r_2 {
   private final int toValue;
   private final int fromValue;

   private int interpolate(float progress) {
      // Truncated toward zero: from 0 to 10 at progress 0.55 shows 5.
      return fromValue + (int) ((toValue - fromValue) * progress);
   }

   private FixLabel getOwnerLabel() {
      return (FixLabel) b();
   }

   @Override
   protected void m(float percent) {
      getOwnerLabel().j2(String.valueOf(interpolate(percent)));
   }

   public NumberTween(int from, int to, float life) {
      super(life);
      toValue = to;
      fromValue = from;
   }
}
