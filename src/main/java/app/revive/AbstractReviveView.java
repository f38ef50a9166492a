/*
 * Base for revive views that put one button on a scene and report back through a callback.
 * Subclasses supply the button actor and a readiness test. createButton replaces any earlier
 * button, and checkAndDismiss removes the button and runs the callback once the subclass reports
 * ready.
 */
package app.revive;

import app.game.prop.RollBall;

import app.model3.VoidCallback;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class AbstractReviveView implements ReviveTarget {

    protected Actor button;
    protected VoidCallback callback;
    protected boolean showAfter;
    protected RollBall scene;

    public AbstractReviveView(RollBall scene, boolean showAfter, VoidCallback callback) {
        this.scene = scene;
        this.showAfter = showAfter;
        this.callback = callback;
    }

    public boolean isBlocked() {
        return false;
    }

    protected abstract boolean isReadyToRevive();

    public boolean isAdShowing() {
        return false;
    }

    public void dismiss() {
        releaseButton();
        callback.invoke();
    }

    protected void releaseButton() {
        if (button == null) return;
        button.remove();
        button = null;
    }

    protected void checkAndDismiss() {
        if (isReadyToRevive()) dismiss();
    }

    protected void createButton() {
        if (button != null) {
            button.remove();
            button = null;
        }
        button = createButtonActor();
        if (button == null) return;


        button.setSize(60, 60);
        button.setOrigin(1);
        // A 60-by-60 button centred at 30,30 fills the scene from 0 to 60 on both axes.
        // setOrigin(1) centres rotation and scaling.
        button.setPosition(30, 30, 1);

        scene.addActor(button);
        scene.setBuffRotates(showAfter);
    }

    protected abstract Actor createButtonActor();


}
