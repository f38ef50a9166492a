/*
 * A click listener that also shows a pressed state. touchDown accepts only pointer 0, tints every
 * leaf actor under the listener actor gray and passes the button sound path to SoundManager.
 * touchUp tints the leaves white again on every accepted release, then decides on the click. A
 * click needs the release within 20 stage units in X of the press, still hitting the actor.
 */
package app.ui3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import game.core.SoundManager;

import callback.ResultCallback;

/**
 * 按钮点击按下效果监听器。
 * 监听按钮的按下和释放事件，按下时给控件（含所有子控件）设置按下颜色，释放时恢复，
 * 在按钮点击完成时触发回调。
 */
public class PressStateListener extends InputListener {
    private final ResultCallback<Actor> onClick;
    boolean pressed = false;
    float downTime;
    int pointer;
    int button;

    public final String soundPath;

    public PressStateListener(ResultCallback<Actor> onClick) {
        this.onClick = onClick;
        this.soundPath = "sound/se/button.mp3";
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pressed) return false;
        // Only pointer 0, the first finger or the mouse, can start a press, so extra fingers are
        // ignored.
        if (pointer > 0) return false;
        pressed = true;
        PressStateListener.this.pointer = pointer;
        PressStateListener.this.button = button;
        downTime = event.getStageX();
        this.setStateRecursive(event.getListenerActor(), com.badlogic.gdx.graphics.Color.GRAY);
        SoundManager.loadMusicGroup(soundPath);
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (!pressed) return;
        // Returns only when both pointer and button differ from the stored values.
        if (pointer != PressStateListener.this.pointer && button != PressStateListener.this.button) {
            return;
        }
        pressed = false;
        if (Math.abs(event.getStageX() - downTime) > 20) {
            // White is set instead of the earlier colors, so leaves that had another tint end up
            // white.
            this.setStateRecursive(event.getListenerActor(), com.badlogic.gdx.graphics.Color.WHITE);
            return;
        }
        if (event.getListenerActor().hit(x, y, true) != null) {
            this.setStateRecursive(event.getListenerActor(), com.badlogic.gdx.graphics.Color.WHITE);
            onClick.call(event.getListenerActor());
        } else {
            this.setStateRecursive(event.getListenerActor(), com.badlogic.gdx.graphics.Color.WHITE);
        }
    }

    public void setStateRecursive(Actor container, com.badlogic.gdx.graphics.Color color) {
        // Groups themselves are never tinted, only their non-Group descendants; an empty Group
        // changes nothing.
        if (container instanceof Group) {
            for (Object child : ((Group) container).getChildren()) {
                setStateRecursive((Actor) child, color);
            }
        } else {
            container.setColor(color);
        }
    }
}
