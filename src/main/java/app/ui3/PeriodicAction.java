/*
 * An action that calls onTick on its first act, then again each time interval seconds have
 * elapsed. act always returns false, so the action never finishes and runs until it is removed.
 */
package app.ui3;

abstract public class PeriodicAction extends com.badlogic.gdx.scenes.scene2d.Action {

   protected final float interval;
   protected float timer = 0;
   protected final boolean looping = false;

   public PeriodicAction(float interval) {
      this.interval = interval;
   }

   abstract public void onTick();

   @Override
   public boolean act(float delta) {
      // E.g. an interval of 1 with frames of 0.4 ticks on the first and fourth act calls.
      if (timer <= 0) {
         timer = interval;
         onTick();
      }
      timer -= delta;
      return false;
   }

}
