/*
 * Runs the main-flow guide steps one at a time through a TickController. Each update checks
 * level-pass reward guides first, then pointer guides, and acts on the first guide whose
 * shouldShow is true. A pass reward shows an item popup after a short delay on a fresh overlay
 * group. A pointer guide asks a menu panel to run its entry transition into that group. When a
 * step ends it notifies the controller's listener, and with nothing to show the listener is
 * notified at once; each step removes the previous overlay group before building a new one.
 */
package app.map;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import app.model3.VoidCallback;

import app.control.TickController;

import app.game.play.GameScene;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.pet.PetMenuItem;

import app.task.TaskMenuButton;

import app.toolkit.GameUtils;
import app.toolkit.UiUtils;

import app.ui2.RewardPopup;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import game2.Guide;
import game2.ItemStack;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Controls the main-flow guide sequence.
 */
public class GuideFlow {
    /**
     * Full-scene, non-touchable group that is rebuilt for each step. It starts hidden and is made
     * visible only by showPanel's action sequence.
     */
    Group stage;
    Image overlay;

    private Guide findPassReward() {
        Array<Guide> guides = Guide.forType(Guide.GuideType.MainPassLevelReward);
        for (int i = 0; i < guides.size; i++) {
            Guide guide = guides.get(i);
            if (guide.shouldShow()) {
                return guide;
            }
        }
        return null;
    }

    private Guide findPointerReward() {
        Array<Guide> guides = Guide.forType(Guide.GuideType.MainPointer);
        for (int i = 0; i < guides.size; i++) {
            Guide guide = guides.get(i);
            if (guide.shouldShow()) {
                return guide;
            }
        }
        return null;
    }

    /**
     * Checks the same two guide types in the same order as the two finders, so it is true exactly
     * when a flow update would find a step to run.
     */
    public static boolean hasPendingReward() {
        Array<Guide> guides = Guide.forType(Guide.GuideType.MainPassLevelReward);
        for (int i = 0; i < guides.size; i++) {
            if (guides.get(i).shouldShow()) {
                return true;
            }
        }
        Array<Guide> pointers = Guide.forType(Guide.GuideType.MainPointer);
        for (int i = 0; i < pointers.size; i++) {
            if (pointers.get(i).shouldShow()) {
                return true;
            }
        }
        return false;
    }

    private void setupStage() {
        GameScene scene = GameScene.getInstance();
        stage = UiUtils.createNonTouchableGroup();
        stage.setSize(scene.getWidth(), scene.getHeight());
        scene.addActor(stage);
        overlay = GameUtils.createBackdrop();
        // Alpha 0 keeps the backdrop invisible. It is added first, so it sits beneath anything
        // added to the group later.
        overlay.getColor().a = 0.0f;
        stage.addActor(overlay);
        stage.setVisible(false);
    }

    private void openRewardPanel(final Guide guide, final VoidCallback callback) {
        // Removing the old group first means this instance keeps at most one overlay group in the
        // scene.
        if (stage != null) {
            stage.clearActions();
            stage.remove();
        }
        setupStage();
        GameScene scene = GameScene.getInstance();
        // Only these two guides drive a panel transition and get marked done. Any other pointer
        // guide continues the flow without being marked done.
        switch (guide) {
            case OpenPetDialog_2:
                scene.findPanelOfType(PetMenuItem.class).enterWithTransition(stage, () -> {
                    guide.markDone();
                    callback.invoke();
                });
                return;
            case OpenTask:
                scene.findPanelOfType(TaskMenuButton.class).enterWithTransition(stage, () -> {
                    guide.markDone();
                    callback.invoke();
                });
                return;
            default:
                callback.invoke();
                return;
        }
    }

    private void showRewardPopup(final Guide guide, final VoidCallback callback) {
        SequenceAction actionGroup = new SequenceAction();
        actionGroup.addAction(Actions.delay(0.4f));
        actionGroup.addAction(Actions.run(() -> {
            PassReward reward = PassReward.findByReward(guide);
            // Throws if the guide has no PassReward entry, so every pass-reward guide that can
            // show must have one.
            Objects.requireNonNull(reward);
            ItemStack item = reward.item;
            ArrayList<LevelBoss> levelGifts = GameScene.getInstance().getRewards();
            for (int i = 0; i < levelGifts.size(); i++) {
                LevelBoss boss = levelGifts.get(i);
                // Only the first boss whose level matches is removed and rewarded. The flow
                // resumes when the popup is hidden, not when it opens.
                if (boss.getLevel() == guide.getLevel()) {
                    levelGifts.remove(i);
                    RewardPopup.showSingle(item).claimAll().setHideCallback(v -> callback.invoke());
                    guide.markDone();
                    boss.remove();
                    return;
                }
            }
        }));
        showPanel(actionGroup);
    }

    private void showPanel(Action action) {
        if (stage != null) {
            stage.clearActions();
            stage.remove();
        }
        setupStage();
        // The sequence shows the group, masks the scene, runs the given action, then unmasks and
        // hides the group. Because the given action is a run action, the mask is lifted right
        // after its body returns.
        stage.addAction(Actions.sequence(Actions.visible(true), Actions.run(() -> GameScene.getInstance().initMask()), action, Actions.run(() -> GameScene.getInstance().hideMask()), Actions.visible(false)));
    }

    public TickController createFlowTask() {
        return new TickController() {
            @Override
            protected void update() {
                Guide guide = GuideFlow.this.findPassReward();
                if (guide != null) {
                    TickController controller = this;
                    // Pass rewards take priority over pointers. The callback holds back
                    // notifyListener until the step has finished.
                    GuideFlow.this.showRewardPopup(guide, () -> controller.notifyListener());
                    return;
                }
                Guide pointer = GuideFlow.this.findPointerReward();
                if (pointer != null) {
                    TickController controller = this;
                    GuideFlow.this.openRewardPanel(pointer, () -> controller.notifyListener());
                    return;
                }
                notifyListener();
            }
        };
    }
}
