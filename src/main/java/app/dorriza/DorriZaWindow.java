/*
 * Shows a popup with a stack of coin steps read from the DorriZaManager singleton, a swinging
 * pointer on the current step, and two claim buttons, only one of which is visible at a time.
 * Tapping a coin node or either button runs startReward, which plays a coin animation and a
 * particle burst, asks the manager to claim the step and then calls refreshCoins; a locked step
 * must first get a finished rewarded video. The clock icon instead calls tryClaim and refreshes
 * only when that succeeds. refreshCoins is the one place that syncs the coin nodes, pointer and
 * buttons to the manager's current step.
 */
package app.dorriza;

import app.control.TickController;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.shop.CoinCard;
import app.sprite.SpriteWrapper;
import app.toolkit.AdManager;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import app.ui3.ParticleActor;
import app.ui3.PressStateListener;
import actor.AnimActor;
import app.sprite.SpriteHelper;
import com.badlogic.gdx.math.Interpolation;
import game2.DialogType;
import game2.ItemStack;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import scheduler.ActionQueue;
import ui.LabelBuilder;
import ui.IconFactory;
import ui.LabelFactory;
import ui.SpriteFactory;
import ui2.CloseButton;
import ui2.ScalableButton;

import java.util.ArrayList;

/**
 * Popup window for the linked coin progression
 * (coins, particle effects, claim buttons)
 */
public class DorriZaWindow extends PopupView {
    Group rootNode;
    CoinPointer pointer;
    Group coinGroup;
    LabeledBar firstButton, secondButton;
    SpriteWrapper coinLayout;
    ParticleActor particle;
    /**
     * Dialog type handed to the CoinCard built in initRoot.
     */
    final DialogType coinType = DialogType.FreeCoinMain;
    final DorriZaManager linkedData = DorriZaManager.getInstance();

    /**
     * initRoot must run first because initCoins places coinGroup and the idle particle into
     * rootNode, and refreshCoins needs the pointer and buttons that initCoins creates.
     */
    DorriZaWindow() {
        initRoot();
        initCoins();
        refreshCoins();
    }

    private void initRoot() {
        rootNode = UiUtils.createNonTouchableGroup();
        GameUtils.centerOnScreen(rootNode);
        SpriteWrapper.placeAt(this, rootNode);

        CoinCard dialog = CoinCard.create(this);
        rootNode.addActor(dialog);
        dialog.unknownItem = this.coinType;
        // The card gets coinType before refreshPosition runs, so the position is worked out for
        // that type.
        dialog.refreshPosition();

        CloseButton close = new CloseButton(this);
        SpriteWrapper.placeAtIndexOffset(rootNode, close, 18, -30, -15);
    }

    private void initCoins() {
        coinGroup = UiUtils.createNonTouchableGroup();
        coinLayout = new SpriteWrapper(coinGroup);

        Image coinBody = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-body.png");
        // The group takes its size from the coin body image, and every later offset in this group
        // is measured against that size.
        coinLayout.setSizeFrom(coinBody);

        AnimActor coinAnimation = SpriteFactory.loadTexture("images/ui/module/dorriZa/jinbijiangli.json");
        coinLayout.placeAtOffset(coinAnimation, -4, -40);
        // Animation 0 loops as the idle state, while startReward plays animation 1 of a separate
        // copy once.
        coinAnimation.setAnimationIndex(0, true);
        UiUtils.setDisabled(coinAnimation);

        Image greenVine = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-tengman.png");
        coinLayout.placeAtIndexOffset(greenVine, 4, -105, 50);
        UiUtils.setDisabled(greenVine);

        Actor mirroredVine = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-tengman.png");
        // Origin 1 is the center alignment in libGDX, so the X scale of -1 mirrors the vine in
        // place, matching the first vine at the opposite X offset.
        mirroredVine.setOrigin(1);
        mirroredVine.setScaleX(-1);
        coinLayout.placeAtIndexOffset(mirroredVine, 4, 105, 50);
        UiUtils.setDisabled(mirroredVine);

        SpriteWrapper.placeAtOffset(rootNode, coinGroup, 0, 30);

        // The idle particle is started at once and added to rootNode at index 2, not to coinGroup.
        particle = SpriteFactory.createParticleEffect("images/ui/module/dorriZa/particle/jbdaiji");
        particle.start();
        SpriteWrapper.placeAtIndex(rootNode, particle, 2);
        UiUtils.setDisabled(particle);

        ArrayList<DorriZaManager.CoinStep> coinSteps = linkedData.getSteps();
        float stepTopY = 50;
        for (int i = 0; i < coinSteps.size(); i++) {
            DorriZaManager.CoinStep stepData = coinSteps.get(i);
            CoinStepNode coinNode = new CoinStepNode(stepData);
            // Nodes are named "tag" plus their 1-based list position, while refreshCoins looks up
            // the pointer target by the step's own number, so each step number must equal its
            // position; the name is also what marks a child as a CoinStepNode there.
            coinNode.setName("tag" + (i + 1));
            coinNode.addListener(new PressStateListener(this::onCoinTapped));
            coinLayout.placeAtIndexOffset(coinNode, 4, 0, stepTopY);
            // The next node is offset from this node's top, minus 9 after the first node and minus
            // 11 after later ones; for example, a first node whose top ends at 200 puts the second
            // at 191.
            stepTopY = coinNode.getTop() - (i == 0 ? 9 : 11);
        }

        Image yellowButtonBg = IconFactory.createLvButtonSized(250, 85);
        Image yellowButtonFrame = SpriteFactory.createFramedSpriteXY(
                "images/ui/common/ty-anniu-yellow.png", 250, 85, 80, 25
        );

        Image addIcon = IconFactory.createAddIcon(55, true);

        FixLabel freeLabel = LabelFactory.createGradientLabelGreen("Free", 120, 45, 2);
        FixLabel smallFreeLabel = LabelFactory.createGradientLabel("Free", 120, 40, 2);

        firstButton = new LabeledBar(yellowButtonBg, smallFreeLabel, addIcon, 10);
        // Both buttons share the same spot; refreshCoins keeps only one visible, the one with the
        // add icon for locked steps and the other for unlocked ones.
        coinLayout.placeAtIndexVertexOffset(firstButton, 4, 1, 0, 0);

        secondButton = new LabeledBar(yellowButtonFrame, freeLabel);
        FixLabel secondLabel = secondButton.getLabel();
        secondLabel.moveBy(0, 5);
        coinLayout.placeAtIndexVertexOffset(secondButton, 4, 1, 0, 0);

        firstButton.clickListener = this::onFirstButtonClicked;
        secondButton.clickListener = this::onSecondButtonClicked;

        pointer = new CoinPointer();
        coinLayout.placeAt(pointer);

        ClockIcon clock = new ClockIcon();
        // The clock passes its own label to onPointerTapped, which rewrites it with the remaining
        // time.
        clock.runOnOwner(this::onPointerTapped);
        coinLayout.placeAtIndexVertexOffset(clock, 4, 2, 0, -45);
    }

    /**
     * Called when user clicks on coin duplicated nodes
     */
    private void onCoinTapped(Actor v) {
        // Every coin node starts the reward for the manager's current step, not for the step of
        // the node that was tapped.
        startReward();
    }

    /**
     * Called when the first HUD button is clicked.
     * Starts the reward flow.
     *
     * @param e view
     */
    private void onFirstButtonClicked(ScalableButton e) {
        startReward();
    }

    /**
     * Called when the second HUD button is clicked.
     * Starts the reward flow.
     *
     * @param e view
     */
    private void onSecondButtonClicked(ScalableButton e) {
        startReward();
    }

    /**
     * Called when user clicks on a clock
     *
     * @param clock clock where click registered
     */
    private void onPointerTapped(FixLabel clock) {
        // The clock text is refreshed on every tap, but the coin view is rebuilt only when
        // tryClaim reports that a claim happened.
        boolean triggered = linkedData.tryClaim();
        clock.setText(GameUtils.formatDurationShort(linkedData.getRemainingTime()));
        if (triggered) {
            refreshCoins();
        }
    }

    /**
     * Updates coin nodes, pointer and buttons for the current step
     */
    private void refreshCoins() {
        // Every named child is treated as a coin step node; each one gets its visual state, and
        // only the node whose data equals the current step is enabled.
        DorriZaManager.CoinStep progressStep = linkedData.currentStep();
        for (Actor e : coinGroup.getChildren()) {
            if (e.getName() != null) {
                CoinStepNode step = (CoinStepNode) e;
                step.updateState(progressStep);
                if (step.data.equals(progressStep)) {
                    UiUtils.setEnabled(step);
                } else {
                    UiUtils.setDisabled(step);
                }
            }
        }

        // setLevel hides the pointer when there is no current step.
        pointer.setLevel(progressStep);

        if (progressStep != null) {
            if (progressStep.locked) {
                secondButton.setVisible(false);
                firstButton.setVisible(true);
            } else {
                secondButton.setVisible(true);
                firstButton.setVisible(false);
            }
            // Moves the pointer onto the node whose name carries the current step number.
            Actor currentStepNode = coinGroup.findActor("tag" + progressStep.step);
            SpriteHelper.copyPositionFrom(pointer, currentStepNode);
        } else {
            // A null step means no step is left: the add icon is hidden, the first button reads
            // "End" and is disabled, and relayout refits it to its changed contents.
            secondButton.setVisible(false);

            Actor icon = firstButton.getIcon();
            icon.setVisible(false);

            FixLabel label = firstButton.getLabel();
            label.setText("End");
            UiUtils.setDisabled(firstButton);
            firstButton.relayout();
        }
    }

    /**
     * Called when the ad result comes back.
     *
     * @param result flow type returned
     */
    private void onAdResult(ActionQueue sequence, AdManager.RewardResult result) {
        // NO_AD and FAILED only lift the mask and show a message, so nothing is claimed; on FINISH
        // the queue runs, and its last controller hides the mask itself.
        switch (result) {
            case NO_AD:
                hideMask();
                AdManager.showNoAds();
                break;
            case FINISH:
                sequence.invoke();
                break;
            case FAILED:
                hideMask();
                AdManager.showFailure();
                break;
        }
    }

    private void startReward() {
        // The step is read once here, and the claim controller below uses this captured value.
        DorriZaManager.CoinStep progressStep = linkedData.currentStep();
        // The mask stays up until the last controller, or an ad result of NO_AD or FAILED, calls
        // hideMask.
        initMask();

        // Each controller reports completion through notifyListener; the coin animation and the
        // particle are keyed 1,1 and 1,2, the claim 2,1 and the refresh 3,1.
        ActionQueue sequence = new ActionQueue();
        sequence.add(1, 1, new TickController() {
            @Override
            protected void update() {
                // A separate copy of the coin animation is inserted just before firstButton in the
                // group's child order, plays animation 1 once, and is removed after that
                // animation's duration.
                AnimActor coinAnimation = SpriteFactory.loadTexture("images/ui/module/dorriZa/jinbijiangli.json");
                coinGroup.addActorBefore(firstButton, coinAnimation);

                coinLayout.placeAtVertexOffset(coinAnimation, 1, -4, -30);
                coinAnimation.setAnimationIndex(1, false);

                coinAnimation.addAction(Actions.delay(
                        coinAnimation.getAnimationDuration(1),
                        Actions.run(() -> release(coinAnimation))
                ));
            }

            private void release(AnimActor root) {
                notifyListener();
                root.remove();
            }
        });
        sequence.add(1, 2, new TickController() {
            @Override
            protected void update() {
                // This burst is removed after a fixed 1.5 seconds, and completion is reported at
                // that moment.
                ParticleActor particleEffect = SpriteFactory.createParticleEffect("images/ui/module/dorriZa/particle/jinbiguanggao");
                particleEffect.start();
                coinGroup.addActorBefore(firstButton, particleEffect);

                coinLayout.placeAtVertexIndexOffset(particleEffect, 4, 1, 0, 10);
                particleEffect.addAction(Actions.delay(
                        1.5f,
                        Actions.run(() -> release(particleEffect))
                ));
            }

            private void release(ParticleActor particleEffect) {
                notifyListener();
                particleEffect.remove();
            }
        });
        sequence.add(2, 1, new TickController() {

            @Override
            protected void update() {
                // Completion waits for the manager to invoke the callback after claiming, instead
                // of being reported as soon as update returns.
                linkedData.claimStep(progressStep, () -> release(this));
            }

            private void release(TickController self) {
                self.notifyListener();
            }
        });
        sequence.add(3, 1, new TickController() {
            @Override
            protected void update() {
                // Rebuilds the view for the new current step, reports completion, then lifts the
                // mask set in startReward.
                refreshCoins();
                notifyListener();
                hideMask();
            }
        });

        // A locked step needs a rewarded video with placement "Linked_COIN" before the queue runs;
        // an unlocked step runs the queue at once.
        if (progressStep.locked) {
            AdManager.showRewardedVideo("Linked_COIN", result -> onAdResult(sequence, result));
        } else {
            sequence.invoke();
        }
    }

    @Override
    protected void handleBack() {
        super.handleBack();
        // After the base back handling, the window removes itself from its parent.
        remove();
    }

    /**
     * Duplicated node of coin
     */
    private static class CoinStepNode extends Group {
        Image bodyFront, checkMark;
        final DorriZaManager.CoinStep data;
        /**
         * Scales for steps 2 to 5, indexed by step minus 2; step 3 uses 0.84 and step 5 uses 1,
         * while step 1 uses other sprites with no scaling.
         */
        final float[] scales = {0.76f, 0.84f, 0.92f, 1};

        /**
         * Build common coin and add amount label.
         *
         * @param data step data
         */
        CoinStepNode(DorriZaManager.CoinStep data) {
            this.data = data;
            buildCoinBody();
            buildIcon();
        }

        private void buildIcon() {
            // An item stack of type 1 holding the step's coin amount supplies the label text
            // through describe.
            ItemStack item = new ItemStack(1, data.coins);
            // Step 5 gets two overlays that swap every 0.5 seconds forever, plus a yellow outlined
            // label in place of the gradient label the other steps use.
            if (data.step == 5) {
                Image decoration1 = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-liuguang1.png");
                Image decoration2 = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-liuguang2.png");
                SpriteWrapper.placeAtOffset(this, decoration1, 0, 1);
                SpriteWrapper.placeAtOffset(this, decoration2, 0, 1);
                // decoration2 starts hidden so only one overlay shows; the loop shows decoration2
                // after 0.5 s, then decoration1 again after another 0.5 s.
                decoration2.setVisible(false);
                RepeatAction actions = Actions.forever(
                        Actions.sequence(
                                Actions.delay(0.5f),
                                Actions.run(() -> showFrameA(decoration1, decoration2)),
                                Actions.delay(0.5f),
                                Actions.run(() -> showFrameB(decoration1, decoration2))
                        )
                );
                addAction(actions);

                Actor gradientLabel = LabelBuilder.create().styleOutlined(LabelBuilder.Style.NUM, GameUtils.rgb(255, 246, 0), 2, GameUtils.rgb(228, 20, 20)).text(item.describe()).scale(0.8f).build();
                SpriteWrapper.placeAt(this, gradientLabel);
            } else {
                Actor gradientLabel = LabelBuilder.create().gradient(LabelBuilder.Style.GRADIENT_NUM, 1, GameUtils.rgb(10, 55, 104)).text(item.describe()).scale(0.7f).build();
                SpriteWrapper.placeAt(this, gradientLabel);
            }
            // The check mark is fitted to a width of 30 and stays hidden until updateState marks
            // the step as passed.
            checkMark = SpriteFactory.createSprite("images/ui/common/pai-duihao.png");
            SpriteHelper.fitWidth(checkMark, 30);
            SpriteWrapper.placeAtOffset(this, checkMark, 5, -15);
            checkMark.setVisible(false);
        }

        private void buildCoinBody() {
            Image bodyBehind;
            // Step 1 uses base sprites at their natural size; any other step indexes scales, so
            // only steps 2 to 5 stay in its range.
            switch (data.step)
            {
                case 1:
                    bodyBehind = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-di1.png");
                    bodyFront = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-di2.png");
                    break;
                default:
                    float scale = scales[data.step - 2];

                    bodyBehind = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-top1.png");
                    SpriteHelper.scaleBy(bodyBehind, scale);
                    bodyFront = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-top2.png");
                    SpriteHelper.scaleBy(bodyFront, scale);
                    break;
            }
            // The node takes the size of the back body; the front body sits over it and is shown
            // only for the current step.
            SpriteWrapper.setSizeFrom(this, bodyBehind);
            SpriteWrapper.placeAt(this, bodyFront);
            bodyFront.setVisible(false);
        }

        private static void showFrameB(Image decoration1, Image decoration2) {
            decoration1.setVisible(true);
            decoration2.setVisible(false);
        }

        private static void showFrameA(Image decoration1, Image decoration2) {
            decoration1.setVisible(false);
            decoration2.setVisible(true);
        }

        /**
         * Enable highlight effect on this coin
         *
         * @param progressStep step that should have coin highlighted
         */
        public void updateState(DorriZaManager.CoinStep progressStep) {
            // With progress step 3, nodes 1 and 2 show the check mark, node 3 shows its front
            // body, and nodes 4 and 5 show neither; a null step checks every node.
            if (progressStep == null) {
                checkMark.setVisible(true);
                bodyFront.setVisible(false);
            } else if (progressStep.step > data.step) {
                // Previous step
                checkMark.setVisible(true);
                bodyFront.setVisible(false);
            } else if (progressStep.step == data.step) {
                // Current node
                checkMark.setVisible(false);
                bodyFront.setVisible(true);
            } else {
                // Next step
                checkMark.setVisible(false);
                bodyFront.setVisible(false);
            }
        }
    }

    /**
     * Swinging pointer that marks the current step
     */
    private static class CoinPointer extends Group {
        /**
         * Pointer widths, indexed by step minus 1 after the step is capped at 5; step 3 gives a
         * width of 210.
         */
        final float[] angles = {230, 220, 210, 200, 190};
        final Image needleLeft;
        final Image needleRight;

        /**
         * Construct pointer and add swing actions
         */
        CoinPointer() {
            // Starting size only; setLevel replaces the width with the value for the current step.
            setSize(100, 40);

            needleLeft = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-zhizhen.png");
            needleRight = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-zhizhen.png");
            needleRight.setOrigin(1);
            needleRight.setScaleX(-1);
            // In libGDX, alignment 8 is left and 16 is right, so the needles sit on opposite
            // sides, and the right one is mirrored about its center.
            SpriteWrapper.placeAtIndex(this, needleLeft, 8);
            SpriteWrapper.placeAtIndex(this, needleRight, 16);

            addAction(buildSwing());
            UiUtils.setDisabled(this);
        }

        /**
         * Each 0.5 s cycle moves the needles 5 apart over 0.25 s with sineOut, then 5 back
         * together over 0.25 s with sineIn, so the net movement per cycle is zero.
         */
        private RepeatAction buildSwing() {
            return Actions.forever(
                    Actions.sequence(
                            Actions.run(this::swingRight),
                            Actions.delay(0.25f),
                            Actions.run(this::swingLeft),
                            Actions.delay(0.25f)
                    )
            );
        }

        private void swingRight() {
            needleRight.addAction(Actions.moveBy(5, 0, 0.25f, Interpolation.sineOut));
            needleLeft.addAction(Actions.moveBy(-5, 0, 0.25f, Interpolation.sineOut));
        }

        private void swingLeft() {
            needleRight.addAction(Actions.moveBy(-5, 0, 0.25f, Interpolation.sineIn));
            needleLeft.addAction(Actions.moveBy(5, 0, 0.25f, Interpolation.sineIn));
        }

        public void setLevel(DorriZaManager.CoinStep current) {
            // Clearing first stops each refresh from stacking another endless swing on the group.
            clearActions();
            if (current == null) {
                setVisible(false);
            } else {
                setVisible(true);

                // The cap keeps the index in range, so step 7 gives width 190 like step 5; a step
                // below 1 would fall outside the array.
                int step = Math.min(current.step, 5);
                setWidth(angles[step - 1]);

                // The needles are placed again at the left and right edges because the width has
                // just changed.
                SpriteWrapper.placeAtVertex(this, needleLeft, 8);
                SpriteWrapper.placeAtVertex(this, needleRight, 16);
                addAction(buildSwing());
            }
        }
    }
}
