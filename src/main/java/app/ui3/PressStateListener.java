package app.ui3;

import game.core.SoundManager;

import m.ResultCallback;

/**
 * 按钮点击按下效果监听器。
 * 监听按钮的按下和释放事件，按下时给控件（含所有子控件）设置按下颜色，释放时恢复，
 * 在按钮点击完成时触发回调。
 */
public class PressStateListener extends o3.g_2 {
    private final ResultCallback<o3.b_2> onClick;
    boolean pressed = false;
    float downTime;
    int pointer;
    int button;

    public final String soundPath;

    public PressStateListener(ResultCallback<o3.b_2> onClick) {
        this.onClick = onClick;
        this.soundPath = "sound/se/button.mp3";
    }

    @Override
    public boolean i(o3.f_2 event, float x, float y, int pointer, int button) {
        if (pressed) return false;
        // Only the first pointer, index 0, can start a press.
        if (pointer > 0) return false;
        pressed = true;
        PressStateListener.this.pointer = pointer;
        PressStateListener.this.button = button;
        downTime = event.u();
        this.setStateRecursive(event.b(), e2.b_2.g);
        SoundManager.loadMusicGroup(soundPath);
        return true;
    }

    @Override
    public void k(o3.f_2 event, float x, float y, int pointer, int button) {
        if (!pressed) return;
        // The release is skipped only when both pointer and button differ from the press.
        if (pointer != PressStateListener.this.pointer && button != PressStateListener.this.button) {
            return;
        }
        pressed = false;
        // Whatever the outcome, the normal color is restored on release; the callback runs only
        // within the 20 limit and when the release hits the control.
        if (Math.abs(event.u() - downTime) > 20) {
            this.setStateRecursive(event.b(), e2.b_2.e);
            return;
        }
        if (event.b().c1(x, y, true) != null) {
            this.setStateRecursive(event.b(), e2.b_2.e);
            onClick.call(event.b());
        } else {
            this.setStateRecursive(event.b(), e2.b_2.e);
        }
    }

    public void setStateRecursive(o3.b_2 container, e2.b_2 color) {
        // Groups are walked down to their leaves and only leaves are tinted, so nested children
        // also show the pressed color.
        if (container instanceof o3.e_2) {
            for (Object child : ((o3.e_2) container).k2()) {
                setStateRecursive((o3.b_2) child, color);
            }
        } else {
            container.z(color);
        }
    }
}
