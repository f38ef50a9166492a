package app.ui3;

import game.core.SoundManager;

import m.ResultCallback;

/**
 * 按钮点击音效监听器。
 * 监听按钮的按下和释放事件，按下时播放音效，在按钮点击完成时触发回调。
 */
public class ButtonSoundListener extends o3.g_2 {
   private final ResultCallback<o3.b_2> onClick;
   boolean pressed = false;
   float pressTime;
   int pointer;
   int button;

   public final String soundPath;

   public ButtonSoundListener(ResultCallback<o3.b_2> onClick) {
      this.onClick = onClick;
      this.soundPath = "sound/se/button.mp3";
   }

   @Override
   public boolean i(o3.f_2 event, float x, float y, int pointer, int button) {
      // Only one press is tracked at a time; a second touch during a press is ignored.
      if (pressed) return false;
      pressed = true;
      this.pointer = pointer;
      this.button = button;
      pressTime = event.u();
      SoundManager.loadMusicGroup(soundPath);
      return true;
   }

   @Override
   public void k(o3.f_2 event, float x, float y, int pointer, int button) {
      if (!pressed) return;
      // A release is ignored only when both pointer and button differ from the press.
      if (pointer != this.pointer && button != this.button) {
         return;
      }
      pressed = false;
      // The press is dropped without a callback when the event value differs from the one at press
      // time by more than 20.
      if (Math.abs(event.u() - pressTime) > 20.0f) {
         return;
      }
      // The callback runs only if the release point still hits the pressed control.
      if (event.b().c1(x, y, true) != null) {
         onClick.call(event.b());
      }
   }
}
