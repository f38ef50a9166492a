package app.menu;

import game.core.LevelManager;
import app.game.play.GameScene;

import app.sprite.SpriteWrapper;

import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;

import app.ui.popup.PopupView;

import app.ui3.PressStateListener;

import callback.Callback;

import d3.m_2;

import event.Event;

import handler.Handler;

import o3.b_2;
import o3.e_2;

import p3.a_2;

public abstract class ActionScene extends BaseScene {
    public final Event clickEvent = new Event();
    protected final SpriteWrapper layout = new SpriteWrapper(this);

    protected ActionScene() {
        // The click is registered under the key "click" so playEnterAnim can swap this handler out
        // for the exit action.
        this.clickEvent.put("click", false, Handler.of(this::getTransitionTarget));
        this.t0(new PressStateListener(this::onStartClick));
    }

    protected abstract PopupView getTransitionTarget();

    private static void addArrowHint(e_2 atParent, ActionScene act) {
        b_2 arrowIcon = ImageFactory.createImageFromPath("images/ui/common/jiantou.png");
        arrowIcon.C1(90);
        atParent.V1(arrowIcon);
        UiUtils.setDisabled(arrowIcon);
        arrowIcon.B1(act.V0(1), act.W0() - 70, 2);
        arrowIcon.r0(
                a_2.j(
                        a_2.H(
                                a_2.l(0, 50, .25F), a_2.l(0, -50, .25F)
                        )
                )
        );
        UiUtils.setEnabled(act);
    }

    private static void runAndClose(Callback callback, PopupView pop) {
        callback.invoke();
        pop.setHideCallback(null);
    }

    private void exitAfterAnim(Callback callback, e_2 atParent) {
        // The hide callback clears itself after running, so it fires once per transition.
        this.getTransitionTarget().setHideCallback(p -> {
            runAndClose(callback, p);
        });
        L1(true);
        GameScene.getInstance()
                .findPanelHolder(getRelatedScene().getClass())
                .setBusy(false);
        this.progress.findPanelHolder(getClass())
                .setBusy(false);
        atParent.o1();
    }

    private void playEnterAnim(q3.e_2 root, e_2 atParent, Callback callback) {
        root.r0(a_2.c(.6F, .2F));
        // Both panels are marked busy while the animation runs; exitAfterAnim releases them in the
        // same pairing.
        GameScene.getInstance().findPanelHolder(getRelatedScene().getClass()).setBusy(true);
        this.progress.findPanelHolder(getClass()).setBusy(true);
        this.L1(false);
        m_2 myPos = this.h1(this.progress, new m_2(0, 0));
        ActionScene targetScene = this.getRelatedScene();
        atParent.V1(targetScene);
        targetScene.A1(myPos.a, myPos.b);
        b_2 lightningIcon = ImageFactory.createImageFromPath("images/ui/common/bx-guangquan.png");
        targetScene.V1(lightningIcon);
        lightningIcon.Q1(0);
        UiUtils.alignToCenter(lightningIcon, targetScene);
        lightningIcon.r0(
                a_2.j(
                        a_2.w(360, .4F)
                )
        );
        lightningIcon.r0(
                a_2.I(
                        a_2.e(0.5F),
                        a_2.h(.2F),
                        a_2.u()
                )
        );

        targetScene.r0(a_2.J(
                a_2.q(atParent.T0() / 2, atParent.G0() / 2, 1, .2F),
                a_2.e(0.5F),
                a_2.o(myPos.a, myPos.b, .2F),
                a_2.A(() -> addArrowHint(atParent, targetScene))
        ));
        // The related scene's click now closes the transition instead of opening its own target.
        targetScene.clickEvent.remove("click");
        targetScene.clickEvent.add(true, Handler.of(() -> this.exitAfterAnim(callback, atParent)));
    }

    protected boolean isLocked() {
        // Level 1 and below are never locked.
        return this.getLevelId() > 1
                && LevelManager.getLevel(this.getLevelId()).isHasTimer();
    }

    private void onStartClick(b_2 e) {
        if (this.isLocked()) {
            GameUtils.showBanner("Unlock at level " + this.getLevelId());
            return;
        }

        this.clickEvent.invoke();
    }

    protected abstract int getLevelId();

    public abstract ActionScene getRelatedScene();

    protected abstract void buildContent();

    public void enterWithTransition(final e_2 atParent, final Callback callback) {
        final q3.e_2 root = (q3.e_2) atParent.j2(0);
        // atParent becomes visible first; the enter animation then starts 0.4 s later.
        atParent.L1(true);
        atParent.r0(a_2.H(
                a_2.e(.4F),
                a_2.A(() -> playEnterAnim(root, atParent, callback))));
    }
}
