/*
 * Turns a press and release on an actor into a click callback. touchDown records the pointer, the
 * button and the stage X, and passes the button sound path to SoundManager. touchUp calls onClick
 * only when the release stays within 20 units horizontally and still hits the actor.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import game.core.SoundManager;

import callback.ResultCallback;

/**
 * 按钮点击音效监听器。
 * 监听按钮的按下和释放事件，按下时播放音效，在按钮点击完成时触发回调。
 */
public class ButtonSoundListener extends InputListener {
   private final ResultCallback<Actor> onClick;
   boolean pressed = false;
   float pressTime;
   int pointer;
   int button;

   public final String soundPath;

   public ButtonSoundListener(ResultCallback<Actor> onClick) {
      this.onClick = onClick;
      this.soundPath = "sound/se/button.mp3";
   }

   @Override
   public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
      // A second press while one is held is refused, so only one touch is tracked at a time.
      if (pressed) return false;
      pressed = true;
      this.pointer = pointer;
      this.button = button;
      pressTime = event.getStageX();
      SoundManager.loadMusicGroup(soundPath);
      return true;
   }

   @Override
   public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
      if (!pressed) return;
      // Returns only when both pointer and button differ from the recorded ones; a match on either
      // is enough to continue.
      if (pointer != this.pointer && button != this.button) {
         return;
      }
      pressed = false;
      // Moving more than 20 stage units in X between down and up, e.g. from 100 to 125, cancels
      // the click, and pressed has already been cleared.
      if (Math.abs(event.getStageX() - pressTime) > 20.0f) {
         return;
      }
      if (event.getListenerActor().hit(x, y, true) != null) {
         onClick.call(event.getListenerActor());
      }
   }
}
