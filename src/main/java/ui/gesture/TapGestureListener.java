package ui.gesture;

import app.resources.SoundManager;

import callback.ResultCallback;

import graphics.TextureName;

import scene.Container;
import scene.TouchEvent;
import scene.TouchListener;
import scene.Widget;

/**
 * Tap listener: marks the touched widget tree as pressed on touch down and runs the callback on a
 * quick release.
 */
public class TapGestureListener extends TouchListener {
    /** 按钮的标签（写了触发后播放的音效名） */
    public String label;
    /** 当前按钮是否被按下 */
    boolean pressed = false;
    /** 新建监听器时使用的默认标签，为 null 时不设置 */
    public static String defaultText;
    private ResultCallback<Widget> callback;


    float downTime;
    int downPointer;
    int downButton;

    public TapGestureListener(ResultCallback<Widget> callback) {
        this.callback = callback;
        if (defaultText != null) {
            this.label = defaultText;
        }
    }

    /**
     * 递归修改控件树的按钮状态
     *
     * @param w    控件根结点
     * @param name 控件状态
     */
    public static void setStateRecursive(Widget w, TextureName name) {
        // Containers are never textured themselves; only leaf widgets get the new texture.
        if (w instanceof Container) {
            for (Widget child : ((Container) w).getChildren()) {
                setStateRecursive(child, name);
            }
        } else {
            w.setTexture(name);

        }
    }

    @Override
    public boolean touchDown(TouchEvent event, float x, float y, int pointer, int button) {
        // Only one press is tracked at a time; a second touch while pressed is refused, so it gets
        // no touchUp here.
        if (pressed) {
            return false;
        }
        pressed = true;
        this.downPointer = pointer;
        this.downButton = button;
        this.downTime = event.getTime();

        setStateRecursive(event.getWidget(), TextureName.PRESSED);

        if (label != null && !label.isEmpty()) {
            SoundManager.getInstance().play(label);
        }
        return true;
    }

    @Override
    public void touchUp(TouchEvent e, float x, float y, int pointer, int button) {
        // Only pointer 0 or below can end a press; releases from other pointers leave it pressed.
        if (pressed && pointer <= 0) {
            // 指针和按键都与按下时不同则忽略
            if (pointer != downPointer && button != downButton) return;
            pressed = false;

            // A release more than 20 time units after the press restores the textures and skips
            // the callback.
            if (Math.abs(e.getTime() - downTime) > 20) {
                setStateRecursive(e.getWidget(), TextureName.NORMAL);
                return;
            }

            // The callback fires only if the release point still hits the widget; otherwise only
            // the textures reset.
            Widget widget = e.getWidget().hitTest(x, y, true); // 获得了候选控件
            if (widget != null) {
                // 结束后所有控件返回 normal
                setStateRecursive(e.getWidget(), TextureName.NORMAL);
                callback.call(e.getWidget());
            } else {
                setStateRecursive(e.getWidget(), TextureName.NORMAL);
            }
        }
    }
}
