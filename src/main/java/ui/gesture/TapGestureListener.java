package ui.gesture;

import app.resources.SoundManager;

import callback.ResultCallback;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tap listener: marks the touched widget tree as pressed on touch down and runs the callback on a
 * quick release.
 */
public class TapGestureListener extends InputListener {
    /** 按钮的标签（写了触发后播放的音效名） */
    public String label;
    /** 当前按钮是否被按下 */
    boolean pressed = false;
    /** 新建监听器时使用的默认标签，为 null 时不设置 */
    public static String defaultText;
    private ResultCallback<Actor> callback;


    float downX;
    int downPointer;
    int downButton;

    public TapGestureListener(ResultCallback<Actor> callback) {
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
    public static void setStateRecursive(Actor w, Color name) {
        // Containers are never textured themselves; only leaf widgets get the new texture.
        if (w instanceof Group) {
            for (Actor child : ((Group) w).getChildren()) {
                setStateRecursive(child, name);
            }
        } else {
            w.setColor(name);

        }
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Only one press is tracked at a time; a second touch while pressed is refused, so it gets
        // no touchUp here.
        if (pressed) {
            return false;
        }
        pressed = true;
        this.downPointer = pointer;
        this.downButton = button;
        this.downX = event.getStageX();

        setStateRecursive(event.getListenerActor(), Color.GRAY);

        if (label != null && !label.isEmpty()) {
            SoundManager.getInstance().play(label);
        }
        return true;
    }

    @Override
    public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
        // Only the pointer that started the press can end it; releases from other pointers leave it
        // pressed.
        if (pressed && pointer == downPointer) {
            // 指针和按键都与按下时不同则忽略
            if (pointer != downPointer && button != downButton) return;
            pressed = false;

            // A release more than 20 units to either side of the press restores the textures and
            // skips the callback.
            if (Math.abs(e.getStageX() - downX) > 20) {
                setStateRecursive(e.getListenerActor(), Color.WHITE);
                return;
            }

            // The callback fires only if the release point still hits the widget; otherwise only
            // the textures reset.
            Actor widget = e.getListenerActor().hit(x, y, true); // 获得了候选控件
            if (widget != null) {
                // 结束后所有控件返回 normal
                setStateRecursive(e.getListenerActor(), Color.WHITE);
                callback.call(e.getListenerActor());
            } else {
                setStateRecursive(e.getListenerActor(), Color.WHITE);
            }
        }
    }
}
