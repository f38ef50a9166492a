/*
 * Abstract menu entry that runs clickEvent when pressed, or shows an unlock banner while its level
 * is locked. enterWithTransition plays an introduction: after a delay it dims the parent's
 * backdrop image, suspends the panel holders of this entry and its related scene, hides this entry
 * and shows the related scene flying to the centre of the parent and back, then points an arrow at
 * it. Pressing that related scene lifts the suspension, removes the parent, and hands the caller's
 * callback to the transition target's hide callback.
 */
package app.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.core.LevelManager;
import app.game.play.GameScene;

import app.sprite.SpriteWrapper;

import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.popup.PopupView;

import app.ui3.PressStateListener;

import callback.Callback;

import com.badlogic.gdx.math.Vector2;

import app.taskqueue.TaskList;

import app.event2.Listeners;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class ActionScene extends BaseScene {
    public final TaskList clickEvent = new TaskList();
    protected final SpriteWrapper layout = new SpriteWrapper(this);

    protected ActionScene() {
        // Tagged "click" so playEnterAnim can remove this task from a related scene and put its
        // exit task in its place.
        this.clickEvent.addAuto("click", false, Listeners.ofRunnable(this::getTransitionTarget));
        this.addListener(new PressStateListener(this::onStartClick));
    }

    protected abstract PopupView getTransitionTarget();

    private static void addArrowHint(Group atParent, ActionScene act) {
        Actor arrowIcon = ImageFactory.createImageFromPath("images/ui/common/jiantou.png");
        arrowIcon.setRotation(90);
        atParent.addActor(arrowIcon);
        UiUtils.setDisabled(arrowIcon);
        // With libGDX Align values, the arrow's top edge sits 70 below the horizontal centre of
        // act's bottom edge, and it then bobs 50 up and back every half second forever.
        arrowIcon.setPosition(act.getX(1), act.getY() - 70, 2);
        arrowIcon.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.moveBy(0, 50, .25F), Actions.moveBy(0, -50, .25F)
                        )
                )
        );
        UiUtils.setEnabled(act);
    }

    private static void runAndClose(Callback callback, PopupView pop) {
        callback.invoke();
        // Clearing the hide callback after the first run makes the callback fire once.
        pop.setHideCallback(null);
    }

    private void exitAfterAnim(Callback callback, Group atParent) {
        // The caller's callback is tied to the transition target's next hide, not run directly on
        // exit.
        this.getTransitionTarget().setHideCallback(p -> {
            runAndClose(callback, p);
        });
        setVisible(true);
        GameScene.getInstance()
                .findPanelHolder(getRelatedScene().getClass())
                .setSuspended(false);
        this.progress.findPanelHolder(getClass())
                .setSuspended(false);
        // Removing the parent also takes away the related scene that playEnterAnim added to it.
        atParent.remove();
    }

    private void playEnterAnim(Image root, Group atParent, Callback callback) {
        root.addAction(Actions.alpha(.6F, .2F));
        // Both holders suspended here are lifted again in exitAfterAnim.
        GameScene.getInstance().findPanelHolder(getRelatedScene().getClass()).setSuspended(true);
        this.progress.findPanelHolder(getClass()).setSuspended(true);
        this.setVisible(false);
        // This entry's origin in the coordinates of progress, used as the related scene's home
        // position inside atParent.
        Vector2 myPos = this.localToAscendantCoordinates(this.progress, new Vector2(0, 0));
        ActionScene targetScene = this.getRelatedScene();
        atParent.addActor(targetScene);
        targetScene.setPosition(myPos.x, myPos.y);
        Actor lightningIcon = ImageFactory.createImageFromPath("images/ui/common/bx-guangquan.png");
        targetScene.addActor(lightningIcon);
        lightningIcon.setZIndex(0);
        UiUtils.alignToCenter(lightningIcon, targetScene);
        lightningIcon.addAction(
                Actions.forever(
                        Actions.rotateBy(360, .4F)
                )
        );
        // Removing the glow after 0.7 seconds also ends its endless rotation.
        lightningIcon.addAction(
                Actions.sequence(
                        Actions.delay(0.5F),
                        Actions.fadeOut(.2F),
                        Actions.removeActor()
                )
        );

        // Moves the related scene's centre to the parent's centre in 0.2 s, holds 0.5 s, returns
        // in 0.2 s, and only then adds the arrow.
        targetScene.addAction(Actions.sequence(
                Actions.moveToAligned(atParent.getWidth() / 2, atParent.getHeight() / 2, 1, .2F),
                Actions.delay(0.5F),
                Actions.moveTo(myPos.x, myPos.y, .2F),
                Actions.run(() -> addArrowHint(atParent, targetScene))
        ));
        // Replaces the related scene's default click task, so a press on it ends the introduction
        // instead.
        targetScene.clickEvent.removeByTag("click");
        targetScene.clickEvent.addDefaultFlag(true, Listeners.ofRunnable(() -> this.exitAfterAnim(callback, atParent)));
    }

    protected boolean isLocked() {
        // Level ids 0 and 1 are never locked; higher ids are locked while their level has a timer.
        return this.getLevelId() > 1
                && LevelManager.getLevel(this.getLevelId()).isHasTimer();
    }

    private void onStartClick(Actor e) {
        if (this.isLocked()) {
            GameUtils.showBanner("Unlock at level " + this.getLevelId());
            return;
        }

        this.clickEvent.invoke();
    }

    protected abstract int getLevelId();

    public abstract ActionScene getRelatedScene();

    protected abstract void buildContent();

    public void enterWithTransition(final Group atParent, final Callback callback) {
        // Expects atParent's first child to be an Image, the backdrop dimmed in playEnterAnim.
        final Image root = (Image) atParent.getChild(0);
        atParent.setVisible(true);
        atParent.addAction(Actions.sequence(
                Actions.delay(.4F),
                Actions.run(() -> playEnterAnim(root, atParent, callback))));
    }
}
