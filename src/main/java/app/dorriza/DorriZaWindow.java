package app.dorriza;

import app.control.TickController;
import app.layout.ImageNode;
import app.shop.CoinCard;
import app.sprite.SpriteWrapper;
import app.toolkit.AdManager;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import app.ui3.ParticleNode;
import app.ui3.PressStateListener;
import actor.AnimActor;
import app.sprite.SpriteHelper;
import d3.f_2;
import game2.DialogType;
import game2.ItemStack;
import o3.b_2;
import o3.e_2;
import p3.a_2;
import p3.j_2;
import scheduler.ActionQueue;
import ui.FontFactory;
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
    e_2 rootNode;
    CoinPointer pointer;
    e_2 coinGroup;
    LabeledBar firstButton, secondButton;
    SpriteWrapper coinLayout;
    ParticleNode particle;
    final DialogType coinType = DialogType.FreeCoinMain;
    final DorriZaManager linkedData = DorriZaManager.getInstance();

    /**
     * refreshCoins reads coinGroup, pointer and both buttons, so it must run after initCoins.
     */
    DorriZaWindow() {
        initRoot();
        initCoins();
        refreshCoins();
    }

    private void initRoot() {
        rootNode = UiUtils.createNonTouchableGroup();
        GameUtils.centerOnScreen(rootNode);
        SpriteWrapper.placeIn(this, rootNode);

        CoinCard dialog = CoinCard.create(this);
        rootNode.V1(dialog);
        dialog.dialogType = this.coinType;
        dialog.refreshPosition();

        CloseButton close = new CloseButton(this);
        SpriteWrapper.placeInIndexOffset(rootNode, close, 18, -30, -15);
    }

    private void initCoins() {
        coinGroup = UiUtils.createNonTouchableGroup();
        coinLayout = new SpriteWrapper(coinGroup);

        ImageNode coinBody = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-body.png");
        coinLayout.setSizeFrom(coinBody);

        AnimActor coinAnimation = SpriteFactory.loadTexture("images/ui/module/dorriZa/jinbijiangli.json");
        coinLayout.placeAtOffset(coinAnimation, -4, -40);
        coinAnimation.setAnimationIndex(0, true);
        UiUtils.setDisabled(coinAnimation);

        ImageNode greenVine = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-tengman.png");
        coinLayout.placeAtIndexOffset(greenVine, 4, -105, 50);
        UiUtils.setDisabled(greenVine);

        // This uses the same texture as greenVine, placed at the opposite x offset (105 versus
        // -105).
        b_2 mirroredVine = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-tengman.png");
        mirroredVine.y1(1);
        mirroredVine.F1(-1);
        coinLayout.placeAtIndexOffset(mirroredVine, 4, 105, 50);
        UiUtils.setDisabled(mirroredVine);

        SpriteWrapper.placeInOffset(rootNode, coinGroup, 0, 30);

        particle = SpriteFactory.createParticleEffect("images/ui/module/dorriZa/particle/jbdaiji");
        particle.start();
        SpriteWrapper.placeAtIndex(rootNode, particle, 2);
        UiUtils.setDisabled(particle);

        // Nodes are tagged "tag1", "tag2" and so on by list position. refreshCoins finds them with
        // "tag" + step, so the i-th step must have step equal to i + 1.
        ArrayList<DorriZaManager.CoinStep> coinSteps = linkedData.getSteps();
        float stepTopY = 50;
        for (int i = 0; i < coinSteps.size(); i++) {
            DorriZaManager.CoinStep stepData = coinSteps.get(i);
            CoinStepNode coinNode = new CoinStepNode(stepData);
            coinNode.w1("tag" + (i + 1));
            coinNode.t0(new PressStateListener(this::onCoinTapped));
            coinLayout.placeAtIndexOffset(coinNode, 4, 0, stepTopY);
            // Each following node is placed from Q0() of the previous one, less 9 after the first
            // node and 11 after later ones. For example, if the first node's Q0() is 200, the
            // second node goes at 191.
            stepTopY = coinNode.Q0() - (i == 0 ? 9 : 11);
        }

        ImageNode yellowButtonBg = IconFactory.createLvButtonSized(250, 85);
        ImageNode yellowButtonFrame = SpriteFactory.createFramedSpriteXY(
                "images/ui/common/ty-anniu-yellow.png", 250, 85, 80, 25
        );

        ImageNode addIcon = IconFactory.createAddIcon(55, true);

        FixLabel freeLabel = LabelFactory.createGradientLabelGreen("Free", 120, 45, 2);
        FixLabel smallFreeLabel = LabelFactory.createGradientLabel("Free", 120, 40, 2);

        // Both buttons are placed at the same spot, and refreshCoins shows only one of them at a
        // time.
        firstButton = new LabeledBar(yellowButtonBg, smallFreeLabel, addIcon, 10);
        coinLayout.placeAtIndexVertexOffset(firstButton, 4, 1, 0, 0);

        secondButton = new LabeledBar(yellowButtonFrame, freeLabel);
        FixLabel secondLabel = secondButton.getLabel();
        secondLabel.k1(0, 5);
        coinLayout.placeAtIndexVertexOffset(secondButton, 4, 1, 0, 0);

        firstButton.onClick = this::onFirstButtonClicked;
        secondButton.onClick = this::onSecondButtonClicked;

        pointer = new CoinPointer();
        coinLayout.placeAt(pointer);

        ClockIcon clock = new ClockIcon();
        clock.runOnOwner(this::onPointerTapped);
        coinLayout.placeAtIndexVertexOffset(clock, 4, 2, 0, -45);
    }

    /**
     * Called when user clicks on coin duplicated nodes
     */
    private void onCoinTapped(b_2 v) {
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
        // The remaining time is shown even when nothing was claimed. Coins are redrawn only when
        // tryClaim returns true.
        boolean triggered = linkedData.tryClaim();
        clock.j2(GameUtils.formatDurationShort(linkedData.getRemainingTime()));
        if (triggered) {
            refreshCoins();
        }
    }

    /**
     * Updates coin nodes, pointer and buttons for the current step
     */
    private void refreshCoins() {
        // A null step means all steps are done. In that case every coin shows its check mark, the
        // pointer is hidden, and the first button turns into a disabled "End".
        DorriZaManager.CoinStep progressStep = linkedData.currentStep();
        for (b_2 e : coinGroup.k2()) {
            // The cast relies on every child with a non-null H0() being a CoinStepNode.
            if (e.H0() != null) {
                CoinStepNode step = (CoinStepNode) e;
                step.updateState(progressStep);
                // When progressStep is null, equals is false for every coin, so all coins are
                // disabled.
                if (step.data.equals(progressStep)) {
                    UiUtils.setEnabled(step);
                } else {
                    UiUtils.setDisabled(step);
                }
            }
        }

        pointer.setLevel(progressStep);

        if (progressStep != null) {
            // A locked step needs a rewarded video, so the first button (the one with the add
            // icon) is shown. Otherwise the second "Free" button is shown.
            if (progressStep.locked) {
                secondButton.L1(false);
                firstButton.L1(true);
            } else {
                secondButton.L1(true);
                firstButton.L1(false);
            }
            // This lookup depends on the tag numbering set in initCoins.
            b_2 currentStepNode = coinGroup.i2("tag" + progressStep.step);
            SpriteHelper.copyPositionFrom(pointer, currentStepNode);
        } else {
            secondButton.L1(false);

            ImageNode icon = firstButton.getIcon();
            icon.L1(false);

            FixLabel label = firstButton.getLabel();
            label.j2("End");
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
        // Only FINISH runs the sequence. NO_AD and FAILED unlock input so the window can be used
        // again.
        switch (result) {
            case NO_AD:
                unlockInput();
                AdManager.showNoAds();
                break;
            case FINISH:
                sequence.invoke();
                break;
            case FAILED:
                unlockInput();
                AdManager.showFailure();
                break;
        }
    }

    private void startReward() {
        // The step is captured before the ad, so the claim applies to the step that was current at
        // tap time.
        DorriZaManager.CoinStep progressStep = linkedData.currentStep();
        // Input stays locked until the last stage runs or the ad fails.
        lockInput();

        // The stages are a coin animation, a particle burst, the claim, and finally a refresh that
        // unlocks input.
        ActionQueue sequence = new ActionQueue();
        sequence.add(1, 1, new TickController() {
            @Override
            protected void update() {
                AnimActor coinAnimation = SpriteFactory.loadTexture("images/ui/module/dorriZa/jinbijiangli.json");
                coinGroup.Y1(firstButton, coinAnimation);

                coinLayout.placeAtVertexOffset(coinAnimation, 1, -4, -30);
                coinAnimation.setAnimationIndex(1, false);

                // This stage finishes only after animation 1 has played through, and then the
                // actor is removed.
                coinAnimation.r0(a_2.f(
                        coinAnimation.getAnimationDuration(1),
                        a_2.A(() -> release(coinAnimation))
                ));
            }

            private void release(AnimActor root) {
                finish();
                root.o1();
            }
        });
        sequence.add(1, 2, new TickController() {
            @Override
            protected void update() {
                ParticleNode particleEffect = SpriteFactory.createParticleEffect("images/ui/module/dorriZa/particle/jinbiguanggao");
                particleEffect.start();
                coinGroup.Y1(firstButton, particleEffect);

                coinLayout.placeAtVertexIndexOffset(particleEffect, 4, 1, 0, 10);
                // The burst is removed after a fixed 1.5 rather than after an animation length.
                particleEffect.r0(a_2.f(
                        1.5f,
                        a_2.A(() -> release(particleEffect))
                ));
            }

            private void release(ParticleNode particleEffect) {
                finish();
                particleEffect.o1();
            }
        });
        sequence.add(2, 1, new TickController() {

            @Override
            protected void update() {
                // This stage finishes only when claimStep calls back.
                linkedData.claimStep(progressStep, () -> release(this));
            }

            private void release(TickController self) {
                self.finish();
            }
        });
        sequence.add(3, 1, new TickController() {
            @Override
            protected void update() {
                refreshCoins();
                finish();
                unlockInput();
            }
        });

        // progressStep is dereferenced here, so this must not run once all steps are done. In that
        // state refreshCoins disables the coins and the first button and hides the second.
        if (progressStep.locked) {
            AdManager.showRewardedVideo("Linked_COIN", result -> onAdResult(sequence, result));
        } else {
            sequence.invoke();
        }
    }

    @Override
    protected void handleBack() {
        super.handleBack();
        o1();
    }

    /**
     * Duplicated node of coin
     */
    private static class CoinStepNode extends e_2 {
        ImageNode bodyFront, checkMark;
        final DorriZaManager.CoinStep data;
        /**
         * scales is indexed by step - 2: step 2 gives 0.76 and step 5 gives 1. Step 1 uses its own
         * textures, and a step above 5 would be out of range.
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
            ItemStack item = new ItemStack(1, data.coins);
            // Step 5 alternates two decoration sprites at 0.5 intervals and uses a differently
            // styled label at scale 0.8 instead of 0.7.
            if (data.step == 5) {
                ImageNode decoration1 = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-liuguang1.png");
                ImageNode decoration2 = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-liuguang2.png");
                SpriteWrapper.placeInOffset(this, decoration1, 0, 1);
                SpriteWrapper.placeInOffset(this, decoration2, 0, 1);
                decoration2.L1(false);
                j_2 actions = a_2.j(
                        a_2.J(
                                a_2.e(0.5f),
                                a_2.A(() -> showFrameA(decoration1, decoration2)),
                                a_2.e(0.5f),
                                a_2.A(() -> showFrameB(decoration1, decoration2))
                        )
                );
                r0(actions);

                b_2 gradientLabel = FontFactory.getInstance().applyStyle(FontFactory.FontStyle.NUM, GameUtils.rgb(255, 246, 0), 2, GameUtils.rgb(228, 20, 20)).withText(item.describe()).withScale(0.8f).takeLabel();
                SpriteWrapper.placeIn(this, gradientLabel);
            } else {
                b_2 gradientLabel = FontFactory.getInstance().styledAt(FontFactory.FontStyle.GRADIENT_NUM, 1, GameUtils.rgb(10, 55, 104)).withText(item.describe()).withScale(0.7f).takeLabel();
                SpriteWrapper.placeIn(this, gradientLabel);
            }
            checkMark = SpriteFactory.createSprite("images/ui/common/pai-duihao.png");
            SpriteHelper.fitWidth(checkMark, 30);
            SpriteWrapper.placeInOffset(this, checkMark, 5, -15);
            // The check mark stays hidden until updateState marks this step as done.
            checkMark.L1(false);
        }

        private void buildCoinBody() {
            ImageNode bodyBehind;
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
            SpriteWrapper.setSizeFromChild(this, bodyBehind);
            SpriteWrapper.placeIn(this, bodyFront);
            // The front body is shown only for the current step; see updateState.
            bodyFront.L1(false);
        }

        private static void showFrameB(ImageNode decoration1, ImageNode decoration2) {
            decoration1.L1(true);
            decoration2.L1(false);
        }

        private static void showFrameA(ImageNode decoration1, ImageNode decoration2) {
            decoration1.L1(false);
            decoration2.L1(true);
        }

        /**
         * Enable highlight effect on this coin
         *
         * @param progressStep step that should have coin highlighted
         */
        public void updateState(DorriZaManager.CoinStep progressStep) {
            // A null step means every step is complete, so every coin shows its check mark.
            if (progressStep == null) {
                checkMark.L1(true);
                bodyFront.L1(false);
            } else if (progressStep.step > data.step) {
                // Previous step
                checkMark.L1(true);
                bodyFront.L1(false);
            } else if (progressStep.step == data.step) {
                // Current node
                checkMark.L1(false);
                bodyFront.L1(true);
            } else {
                // Next step
                checkMark.L1(false);
                bodyFront.L1(false);
            }
        }
    }

    /**
     * Swinging pointer that marks the current step
     */
    private static class CoinPointer extends e_2 {
        /**
         * angles is indexed by step - 1 with the step capped at 5. For example, step 3 gives 210,
         * and step 5 or above gives 190.
         */
        final float[] angles = {230, 220, 210, 200, 190};
        final ImageNode needleLeft;
        final ImageNode needleRight;

        /**
         * Construct pointer and add swing actions
         */
        CoinPointer() {
            H1(100, 40);

            needleLeft = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-zhizhen.png");
            needleRight = SpriteFactory.createSprite("images/ui/module/dorriZa/coin-zhizhen.png");
            needleRight.y1(1);
            needleRight.F1(-1);
            SpriteWrapper.placeAtIndex(this, needleLeft, 8);
            SpriteWrapper.placeAtIndex(this, needleRight, 16);

            r0(buildSwing());
            UiUtils.setDisabled(this);
        }

        private j_2 buildSwing() {
            return a_2.j(
                    a_2.J(
                            a_2.A(this::swingRight),
                            a_2.e(0.25f),
                            a_2.A(this::swingLeft),
                            a_2.e(0.25f)
                    )
            );
        }

        /**
         * The needles move in opposite directions, and swingLeft reverses each move, so a full
         * cycle ends where it began. Each move's 0.25 equals the 0.25 delay in buildSwing.
         */
        private void swingRight() {
            needleRight.r0(a_2.m(5, 0, 0.25f, f_2.z));
            needleLeft.r0(a_2.m(-5, 0, 0.25f, f_2.z));
        }

        private void swingLeft() {
            needleRight.r0(a_2.m(-5, 0, 0.25f, f_2.y));
            needleLeft.r0(a_2.m(5, 0, 0.25f, f_2.y));
        }

        public void setLevel(DorriZaManager.CoinStep current) {
            w0();
            if (current == null) {
                L1(false);
            } else {
                L1(true);

                int step = Math.min(current.step, 5);
                M1(angles[step - 1]);

                // The needles are placed again at the positions used in the constructor before the
                // swing restarts.
                SpriteWrapper.placeAtVertex(this, needleLeft, 8);
                SpriteWrapper.placeAtVertex(this, needleRight, 16);
                r0(buildSwing());
            }
        }
    }
}
