package app.revive;

import app.game.prop.RollBall;

import app.model3.VoidCallback;

import o3.b_2;

public abstract class AbstractReviveView implements ReviveTarget {

    protected b_2 button;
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

    /**
     * Releases the button before invoking the callback, and the callback runs on every call, even
     * when no button exists.
     */
    public void dismiss() {
        releaseButton();
        callback.invoke();
    }

    protected void releaseButton() {
        if (button == null) return;
        button.o1();
        button = null;
    }

    protected void checkAndDismiss() {
        if (isReadyToRevive()) dismiss();
    }

    /**
     * Any existing button is removed first, so at most one is attached to the scene.
     */
    protected void createButton() {
        if (button != null) {
            button.o1();
            button = null;
        }
        button = createButtonActor();
        // With no button from the subclass, sizing, adding to the scene and setBuffRotates are all
        // skipped.
        if (button == null) return;


        button.H1(60, 60);
        button.y1(1);
        button.B1(30, 30, 1);

        scene.V1(button);
        scene.setBuffRotates(showAfter);
    }

    protected abstract b_2 createButtonActor();


}
