/*
 * Shows the magic pass popup: a horizontally scrolling track where each stage stacks a free
 * reward, a level badge and a paid reward, plus a progress header, an activate button, a help icon
 * and a countdown clock. Animated changes are TickController steps in an ActionQueue. Each step
 * calls notifyListener once its libGDX actions finish, and input stays masked from initMask until
 * the last step calls hideMask. buildRewardList plays the stages reached since the last shown
 * stage, which are the stages between getStage(true) and getStage(false). refreshRewards replays
 * every stage after the pass is purchased. Each RewardCell keeps a claim state of 0 (not
 * claimable), 1 (claimable) or 2 (claimed), read from the shared PassManager.
 */
package app.pass2;

import app.control.TickController;
import app.pass.PassNodeBean;
import app.reward.ItemCell;
import app.reward.RewardBubble;
import app.shop.ClockInCard;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.ProgressBar;
import app.ui.ScaledFrame;
import app.ui.popup.PopupView;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import app.ui3.ParticleActor;
import app.ui3.PressStateListener;
import actor.AnimActor;
import com.badlogic.gdx.graphics.Texture;
import game2.ItemStack;
import game.core.ResourceLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import pass.PassActivity;
import pass.PassManager;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import scheduler.ActionQueue;
import ui.IconFactory;
import ui.LabelFactory;
import ui.SpriteFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MagicPassScreen extends PopupView {
    RewardTrack rewardTrack;
    ProgressHeader progressHeader;
    ActivateButton activateButton;
    AnimatedBadge firstBadge;
    ScrollPane scroller;
    /**
     * The PassManager singleton; every RewardCell fetches the same instance, so claims and stage
     * changes made through it are seen by the whole screen.
     */
    final PassManager passData;
    /**
     * Keyed by LevelBadge.levelNumber, which is the index into the free and paid reward lists,
     * starting at 0.
     */
    final HashMap<Integer, StageNode> stageNodes;
    /**
     * The 880x600 card that every visible part of the screen is added to, rather than the popup
     * itself.
     */
    final ClockInCard gameStage;

    public MagicPassScreen() {
        this.passData = PassManager.getInstance();
        this.stageNodes = new HashMap<>();
        this.gameStage = new ClockInCard(880, 600, "Magic Pass", this, true);
        SpriteWrapper.placeAt(this, this.gameStage);
        // buildStageTrack must come first: it creates the scroller, rewardTrack, firstBadge and
        // stageNodes that refreshState reads.
        this.buildStageTrack();
        this.buildProgressHeader();
        this.buildTopButtons();
        this.refreshState();

        // Runs after refreshState, so the track first shows the last shown stage and then animates
        // forward to the current one.
        this.buildRewardList();
    }

    /**
     * Builds one queued step that plays the claim-state change of a stage's rewards. A true flag
     * animates only the left-hand reward; false animates both and waits on the left one.
     */
    private TickController createStageCell(final StageNode stage, final boolean b) {
        return new TickController() {
            // Only scrolls when the reward's state changed (n is non-zero), centring its badge:
            // with positionOf 500 and a 770-wide pane, scrollX is 500 - 385 = 115. notifyListener
            // is always called so the queue moves on even when nothing changed.
            private void applyScroll(final float n, final StageNode e) {
                if (n != 0.0f) {
                    scroller.setScrollX(rewardTrack.positionOf(e.level) - scroller.getWidth() * 0.5f);
                }
                this.notifyListener();
            }

            @Override
            protected void update() {
                float n;
                // In the two-reward case the right reward's returned delay is ignored; only the
                // left reward times the scroll and the hand-off.
                if (!b) {
                    n = stage.leftReward.claimAndDelay();
                    stage.rightReward.claimAndDelay();
                } else {
                    n = stage.leftReward.claimAndDelay();
                }
                // The delay is half the left reward's glow animation, so the scroll and the next
                // queued step start midway through that animation. When the left state did not
                // change the delay is 0 and the step finishes at once.
                stage.addAction(Actions.delay(n, Actions.run(() -> applyScroll(n, stage))));
            }
        };
    }


    private void buildTopButtons() {
        // The help icon sits at anchor 10 of the card, and a press opens PassHelpPage through
        // onHomeClick.
        Actor help = IconFactory.createHelpIcon();
        SpriteWrapper.placeAtIndex(this.gameStage, help, 10);
        help.addListener(new PressStateListener(b -> onHomeClick(b)));

        this.activateButton = new ActivateButton();
        SpriteWrapper.placeAtIndexOffset(this.gameStage, this.activateButton, 18, -100, -56);


        // The callback receives a FixLabel and writes the activity's remaining time into it in
        // short format.
        ClockIcon clock = new ClockIcon();
        clock.runOnOwner(e -> setRewardLabel(e));
        SpriteWrapper.placeAtIndexVertexOffset(this.gameStage, clock, 4, 1, 0, 18);
    }


    private void addBackground(final ScrollPane scroller) {
        Image background = SpriteFactory.createFramedSpriteXY("images/ui/activities/pass/pass-bg-neidi.png", 780, 393, 50, 150);
        // Inserting before the scroller puts the backdrop behind the track in draw order. The
        // background is placed from the scroller's position, so the scroller must already be
        // placed.
        gameStage.addActorBefore(scroller, background);
        SpriteHelper.copyPositionFromIndexOffset(background, scroller, 1, 0, 1);

        Texture.TextureFilter filter = Texture.TextureFilter.Nearest;
        // Both overlays are added after the scroller, so they draw over the track's edges. They
        // use nearest filtering and sit at anchors 8 and 16 of the background, and the second one
        // is mirrored by scaleX -1.
        Image black = SpriteFactory.createSpriteInterp("images/ui/activities/pass/pass-zezhao.png", filter);
        gameStage.addActor(black);
        SpriteHelper.copyPositionFromIndex(black, background, 8);
        Actor black2 = SpriteFactory.createSpriteInterp("images/ui/activities/pass/pass-zezhao.png", filter);
        black2.setScaleX(-1);
        gameStage.addActor(black2);
        SpriteHelper.copyPositionFromIndex(black2, background, 16);
    }


    private static void onHomeClick(Actor b) {
        PassHelpPage.showPage();
    }


    private static void setRewardLabel(FixLabel label) {
        label.setText(GameUtils.formatDurationShort(PassActivity.getInstance().getRemainingTime()));
    }


    private void refreshState() {
        this.rewardTrack.refreshUnlocks();
        // Once the pass is purchased the top badge stops taking touches, so it no longer opens the
        // activate flow.
        this.firstBadge.setTouchable(this.passData.isPurchased() ? Touchable.disabled : Touchable.enabled);
        this.scrollToCurrentStage();
    }


    private void onActivateClick(Actor b) {
        PassScreen.showActivePass(this);
    }


    private void buildRewardList() {
        // When the shown stage already equals the current stage, there is nothing to play: no mask
        // is raised and no queue is built.
        if (this.passData.getStage(true) == this.passData.getStage(false)) {
            return;
        }

        this.initMask();
        // Example: shown stage 2 and current stage 5 give start 3 and end 5. Those stages are
        // queued at ticks 5, 6 and 7 (stageIndex + 2), after the lock step at tick 1.
        int start = this.passData.getStage(true) + 1;
        int end = this.passData.getStage(false);
        ActionQueue queue = new ActionQueue();
        // The lock step runs first: it scales the line to zero height and fades the lock out
        // before any stage animation.
        queue.add(1, 1, this.rewardTrack.createLockAction());

        // animate every stage reached since the last shown stage, one after another
        for (int stageIndex = start; stageIndex <= end; ++stageIndex) {
            // Each stage played adds the key cost of the stage after it, so stage 3 adds
            // getKeyCost(4). The collected total therefore grows once per stage in the loop.
            passData.setCollected(passData.getCollected() + passData.getKeyCost(stageIndex + 1));
            StageNode stage = stageNodes.get(stageIndex);
            // The flag is true when the pass is not active, so only the left-hand reward is
            // animated in that case.
            queue.add(stageIndex + 2, 1, createStageCell(stage, !passData.isPurchased()));
        }

        // The trailing steps are scheduled after the current highest tick, so they run only after
        // every stage step has reported.
        queue.add(queue.getMaxTick() + 1, 1, new TickController() {
            @Override
            protected void update() {
                // advanceStage runs after every stage animation and before the unlock step, so the
                // unlock places the track at the stage reached.
                passData.advanceStage();
                this.notifyListener();
            }
        });
        // The unlock step calls refreshUnlocks first, so it needs advanceStage to have already
        // moved the shown stage.
        queue.add(queue.getMaxTick() + 1, 1, this.rewardTrack.createUnlockAction());
        queue.add(queue.getMaxTick() + 1, 1, new TickController() {
            @Override
            protected void update() {
                // hideMask runs last, so input stays blocked until the shown stage has caught up.
                hideMask();
                this.notifyListener();
            }
        });
        queue.invoke();
    }

    private void scrollToCurrentStage() {
        // Centres the badge of the last shown stage. layout applies the new scroll amount now
        // instead of waiting for the next layout pass.
        this.scroller.setScrollX(this.rewardTrack.positionOf(stageNodes.get(this.passData.getStage(true)).level) - scroller.getWidth() * 0.5f);
        this.scroller.layout();
    }

    public void buildProgressHeader() {
        this.progressHeader = new ProgressHeader(this.passData);
        // The header sits at anchor 2 of the card, shifted by -140, -70.
        SpriteWrapper.placeAtIndexOffset(this.gameStage, this.progressHeader, 2, -140, -70);
    }


    public void buildStageTrack() {
        // Badges are filled up to the current stage, not the last shown one, so rings already look
        // reached while the catch-up animation plays.
        int current = this.passData.getStage(false);
        Table outer = new Table();
        this.buildHeaderDecor(outer);
        ArrayList<LevelBadge> stages = new ArrayList<>();

        // The loop is bounded by the free reward count, and the paid list is read at the same
        // index. The paid list therefore needs at least as many entries.
        for (int index = 0; index < this.passData.getFreeRewards().size(); ++index) {
            Table row = new Table();
            RewardCell freeReward = new RewardCell(outer, this.passData.getFreeRewards().get(index));
            RewardCell paidReward = new RewardCell(outer, this.passData.getPaidRewards().get(index));
            LevelBadge level = new LevelBadge(index);
            level.setLevelState(current);
            stages.add(level);
            StageNode node = new StageNode(freeReward, paidReward, level);
            // The node is added to the card so that actions queued on it by createStageCell get
            // updated each frame. The node itself has no size and draws nothing.
            this.gameStage.addActor(node);
            this.stageNodes.put(level.levelNumber, node);
            // Each column stacks, top to bottom, the free reward, the level badge and the paid
            // reward. Column 0 of the outer table is the header decor.
            row.add(freeReward).space(10).row();
            row.add(level).space(15).row();
            row.add(paidReward);
            outer.add(row).space(20);
        }

        // addActor, not add, keeps the track outside the table's cells. Layout therefore never
        // places it, and its x comes only from tryUnlock.
        outer.addActor(this.rewardTrack = new RewardTrack(outer, this.passData, stages));
        this.rewardTrack.moveBy(0, -2);

        // The table is laid out and packed before it is wrapped, so its column widths and size are
        // ready for positionOf and the scroll calls.
        outer.layout();
        outer.pack();
        this.scroller = new ScrollPane(outer);
        this.scroller.setSize(770, 389);
        // Scrolling is horizontal only; the vertical axis is disabled.
        this.scroller.setScrollingDisabled(false, true);
        SpriteWrapper.placeAtOffset(this.gameStage, this.scroller, 0, -50);
        this.scroller.layout();
        // Needs the scroller to be sized and placed first, because the backdrop copies its
        // position.
        this.addBackground(this.scroller);
    }


    public void buildHeaderDecor(Table outer) {
        Table topRow = new Table();

        Image juan2 = SpriteFactory.createSprite("images/ui/activities/pass/pass-juan2.png");

        AnimActor animJuan = SpriteFactory.loadTexture("images/ui/activities/pass/magic_daiji.json");
        animJuan.setDebug(true);
        animJuan.setScale(0.95f);
        // The badge uses the image only for its size; the animation, looping index 0, is its only
        // child. clear drops any actions and listeners on the image.
        AnimatedBadge day1 = new AnimatedBadge(juan2, animJuan);
        day1.badgeAnim.setAnimationIndex(0, true);
        day1.badgeImage.clear();

        Image juan1 = SpriteFactory.createSprite("images/ui/activities/pass/pass-juan1.png");
        // Matches the second badge's width plus 15, so the two stacked badges line up.
        SpriteHelper.fitWidth(juan1, juan2.getWidth() + 15);
        firstBadge = new AnimatedBadge(juan1, SpriteFactory.loadTexture("images/ui/activities/pass/magic_daiji.json"));
        // Pressing the top badge opens the active pass screen. refreshState later turns off its
        // touch once the pass is purchased.
        firstBadge.addListener(new PressStateListener(b -> onActivateClick(b)));
        firstBadge.badgeAnim.setAnimationIndex(1, true);
        firstBadge.badgeImage.clear();

        ParticleActor particle = SpriteFactory.createParticleEffect("images/ui/activities/pass/particle/kuosanlizi");
        SpriteWrapper.placeAt(firstBadge, particle);
        // The particle effect is attached to the top badge, then started and reset.
        particle.start();
        particle.reset();

        // The decor column stacks the top badge, a 95-pixel empty spacer and the lower badge, and
        // sits 30 pixels from the first stage column.
        topRow.add(firstBadge).size(firstBadge.getWidth(), firstBadge.getHeight()).row();
        topRow.add().size(0, 95).row();
        topRow.add(day1).size(day1.getWidth(), day1.getHeight());
        outer.add(topRow).space(30);
    }


    public void refreshRewards() {
        // Does nothing unless the pass is purchased, because the replay is meant to show paid
        // rewards becoming claimable.
        if (!this.passData.isPurchased())
            return;

        this.initMask();
        this.activateButton.refreshActivated();

        // Starting at scroll 0 lets the per-stage scrolls move forward from the first stage.
        this.scroller.setScrollX(0);
        this.scroller.layout();

        ActionQueue queue = new ActionQueue();
        int index = 1;

        // Every node gets its own tick, numbered 1, 2, 3… in key-set iteration order. Both rewards
        // of each node are animated (flag false).
        for (Iterator<Integer> keyIterator = this.stageNodes.keySet().iterator(); keyIterator.hasNext(); ++index) {
            Integer key = keyIterator.next();
            queue.add(index, 1, createStageCell(this.stageNodes.get(key), false));
        }

        queue.add(queue.getMaxTick() + 1, 1, new TickController() {
            private void applyReset() {
                MagicPassScreen.this.hideMask();
                MagicPassScreen.this.refreshState();
                this.notifyListener();
            }

            @Override
            protected void update() {
                // Centres the last shown stage, then waits 0.5 s before unmasking and running
                // refreshState, which resets the unlock position, the top badge touch and the
                // scroll.
                scroller.setScrollX(rewardTrack.positionOf(stageNodes.get(passData.getStage(true)).level) - scroller.getWidth() * 0.5f);
                MagicPassScreen.this.addAction(Actions.delay(0.5f, Actions.run(this::applyReset)));
            }
        });
        queue.invoke();
    }

    /**
     * Holds one stage's two reward cells and its badge. It is also the actor that
     * createStageCell's delayed scroll action runs on.
     */
    private static class StageNode extends Actor {
        RewardCell leftReward;
        RewardCell rightReward;
        LevelBadge level;

        public StageNode(final RewardCell leftReward, final RewardCell rightReward, final LevelBadge level) {
            this.leftReward = leftReward;
            this.rightReward = rightReward;
            this.level = level;
        }
    }


    /**
     * setTransform(false) draws the children without applying the group's own transform. Size
     * comes from the image, and only the animation is added as a child, stretched to that size.
     */
    private static class AnimatedBadge extends Group {
        final Image badgeImage;
        final AnimActor badgeAnim;

        AnimatedBadge(final Image image, final AnimActor anim2) {
            this.setTransform(false);
            this.badgeImage = image;
            this.badgeAnim = anim2;

            SpriteWrapper.setSizeFrom(this, image);
            this.badgeAnim.setSize(this.getWidth(), this.getHeight());
            SpriteWrapper.placeAt(this, this.badgeAnim);
        }
    }

    /**
     * The ring image only sets the badge size; the filled ring and the number label are the
     * children. The label shows the raw index, so the first badge reads 0.
     */
    private static class LevelBadge extends Group {
        final Image ringImage;
        final Image ringFilled;

        final FixLabel levelLabel;

        final int levelNumber;

        LevelBadge(int index) {
            this.setTransform(false);
            this.levelNumber = index;
            this.ringImage = SpriteFactory.createSprite("images/ui/activities/pass/pass-dengjidi1.png");
            this.ringFilled = SpriteFactory.createSprite("images/ui/activities/pass/pass-dengjidi2.png");
            this.levelLabel = LabelFactory.createNumLabelSized(String.valueOf(index), 25, 25);
            levelLabel.setBorder(1, LabelFactory.Colors.GREEN);
            SpriteWrapper.setSizeFrom(this, this.ringImage);
            SpriteWrapper.placeAt(this, this.ringFilled);
            SpriteWrapper.placeAt(this, this.levelLabel);
        }

        public void setLevelState(Integer stage) {
            // With stage 3, badges 0 to 3 show the filled ring and a green border, and badge 4 and
            // later show a blue border and no fill.
            ringFilled.setVisible(stage >= this.levelNumber);
            levelLabel.setBorderColor(stage < levelNumber ? LabelFactory.Colors.BLUE : LabelFactory.Colors.GREEN);
        }
    }


    /**
     * Sized from the line image and carrying the lock image. It is moved along the track to the
     * last shown stage, and hidden when that stage has no column to point at.
     */
    private static class RewardTrack extends Group {
        final PassManager model;
        final Table container;
        final ArrayList<LevelBadge> levels;
        final Image lineImage;
        final Image lockImage;

        RewardTrack(final Table container, final PassManager s, final ArrayList<LevelBadge> levels) {
            this.setTransform(false);
            this.model = s;
            this.container = container;
            this.levels = levels;
            this.lineImage = SpriteFactory.createSprite("images/ui/activities/pass/pass-xian.png");
            SpriteWrapper.setSizeFrom(this, this.lineImage);
            this.lockImage = SpriteFactory.createSprite("images/ui/activities/pass/pass-suo.png");
            SpriteWrapper.placeAt(this, this.lockImage);
        }

        public float positionOf(final LevelBadge g) {
            // Example: level 3 gives idx 5. With a column width of 120 that yields 120 * 5 + 10 =
            // 610. The x is estimated by multiplying one column's width by its index.
            int idx = g.levelNumber + 2;

            if (idx >= container.getColumns()) {
                // When idx is past the last column, the table width is returned. tryUnlock treats
                // exactly that value as meaning there is no position.
                return container.getWidth();
            } else {
                return container.getColumnWidth(idx) * idx + 10;
            }
        }

        public TickController createUnlockAction() {
            return new TickController() {
                private void applyLineScale(final float n2) {
                    lineImage.addAction(Actions.scaleTo(1.0f, 1.0f, n2));
                }

                private void applyLockFade(final float n) {
                    RewardTrack.this.lockImage.addAction(Actions.fadeIn(n));
                }

                private static void finish(final TickController s) {
                    s.notifyListener();
                }

                @Override
                protected void update() {
                    // Moves the track to the current shown stage before the animation, so this
                    // step must follow advanceStage.
                    RewardTrack.this.refreshUnlocks();

                    TickController s = this;
                    // Scales the line back to full height and fades the lock in, each over 0.3 s,
                    // then reports completion 0.6 s after starting.
                    RewardTrack.this.addAction(Actions.sequence(
                        Actions.run(() -> applyLineScale(0.3f)),
                        Actions.delay(0.3f),
                        Actions.run(() -> applyLockFade(0.3f)),
                        Actions.delay(0.3f, Actions.run(() -> finish(s)))
                    ));
                }
            };
        }

        public TickController createLockAction() {
            return new TickController() {
                private void applyLineScale(final float n2) {
                    lineImage.addAction(Actions.scaleTo(1.0f, 0.0f, n2));
                }

                private void applyLockFade(final float n) {
                    RewardTrack.this.lockImage.addAction(Actions.fadeOut(n));
                }

                private static void finish(final TickController s) {
                    s.notifyListener();
                }

                @Override
                protected void update() {
                    TickController s = this;
                    // Mirror of the unlock step: scales the line's height to 0 and fades the lock
                    // out, 0.3 s each, then notifies at 0.6 s.
                    RewardTrack.this.addAction(Actions.sequence(
                            Actions.run(() -> applyLineScale(0.3f)),
                            Actions.delay(0.3f),
                            Actions.run(() -> applyLockFade(0.3f)),
                            Actions.delay(0.3f, Actions.run(() -> finish(s)))
                    ));
                }
            };
        }

        public void refreshUnlocks() {
            // Only the badge whose number equals the last shown stage matters. If no badge
            // matches, the track's x and visibility stay as they were.
            for (LevelBadge level : this.levels) {
                if (this.model.getStage(true) == level.levelNumber) {
                    this.setVisible(this.tryUnlock(level));
                }
            }
        }

        public boolean tryUnlock(final LevelBadge g) {
            float x = positionOf(g);

            // Compares against the sentinel from positionOf. A false result hides the track
            // through refreshUnlocks; a true result moves the track to that x.
            if (x == container.getWidth()) {
                return false;
            } else {
                setX(x);
                return true;
            }
        }
    }


    /**
     * An inner class so its handlers can reach the enclosing screen's passData and open the active
     * pass screen for it.
     */
    private class ActivateButton extends AnimatedBadge {
        final FixLabel activateLabel;
        final Image activateIcon;

        ActivateButton() {
            super(IconFactory.createLvButtonSized(270, 85), SpriteFactory.loadTexture("images/ui/activities/pass/magic_daiji.json"));
            final Image juan3 = SpriteFactory.createSprite("images/ui/activities/pass/pass-juan1.png");
            SpriteHelper.fitHeight(juan3, 96);
            SpriteWrapper.placeAtIndexOffset(this, juan3, 8, -4, 0);
            this.activateLabel = LabelFactory.createGradientLabelBlueCompact("Activate",0.75f, 1);
            SpriteWrapper.placeAtOffset(this, this.activateLabel, 35, 0);
            this.activateIcon = IconFactory.createCheckIcon(35);
            SpriteWrapper.placeAtIndexOffset(this, this.activateIcon, 4, 35, 10);
            // The check icon stays hidden until refreshActivated finds the pass purchased.
            this.activateIcon.setVisible(false);
            this.badgeAnim.setAnimationIndex(3, true);
            this.badgeAnim.moveBy(0, 2);

            ActivateButton button = this;
            this.addListener(new PressStateListener(b -> button.onActivateTap(b)));
            // Called at construction so a screen opened after purchase starts in the activated
            // look.
            this.refreshActivated();
        }


        private void onActivateTap(Actor b) {
            PassScreen.showActivePass(MagicPassScreen.this);
         }


        private void playActivateBounce() {
            // The label is re-placed before each bounce and any running bounce is cleared. Because
            // of this, repeated taps do not leave it offset.
            SpriteWrapper.placeAtVertexOffset(this, this.activateLabel, 1, 35, 0);
            activateLabel.clearActions();

            Actor label = this.activateLabel;
            Interpolation easing = Interpolation.sineOut;
            // Moves +5, -10, +10 and -5 on y over 0.3 s in total, for a net displacement of zero.
            label.addAction(Actions.sequence(
                Actions.moveBy(0, 5, 0.05f, easing), Actions.moveBy(0, -10, 0.1f, Interpolation.sine), Actions.moveBy(0, 10, 0.1f, easing), Actions.moveBy(0, -5, 0.05f, easing)
            ));
        }


        public void refreshActivated() {
            // Only switches toward the activated look and has no path back. The label moves up 15
            // on every call made while the pass is purchased.
            if (MagicPassScreen.this.passData.isPurchased()) {
                this.activateLabel.setText("Activated");
                this.activateLabel.moveBy(0, 15);
                this.activateIcon.setVisible(true);
                UiUtils.setDisabled(this);
                this.badgeAnim.setVisible(false);
            }
        }
    }

    private static class ProgressHeader extends Group {
        final PassManager passData;
        final ProgressBar progressBar;
        final FixLabel progressText;
        final ScaledFrame keyBadge;

        ProgressHeader(final PassManager data) {
            this.setTransform(false);
            this.passData = data;
            // The background sprite only sets the header size; it is not added as a child.
            SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite("images/ui/activities/pass/pass-jindudi.png"));
            this.progressBar = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/activities/pass/pass-jindutiao.png"), ProgressBar.Orientation.Horizon);
            SpriteWrapper.placeAtOffset(this, this.progressBar, 0, 1);

            this.progressText = LabelFactory.createNumLabelSized("0/0", 55, 25);
            this.progressText.setBorder(1, GameUtils.rgb(73, 36, 143));
            SpriteWrapper.placeAt(this, this.progressText);
            final Image keyImage = SpriteFactory.createSprite("images/ui/activities/pass/pass-collect-key.png");
            SpriteHelper.fitHeight(keyImage, 85.0f);
            SpriteWrapper.placeAtIndexVertexOffset(this, keyImage, 8, 1, 0, 5);
            final Image keyBgImage = SpriteFactory.createSprite("images/ui/activities/pass/pass-dengjidi1.png");
            SpriteHelper.fitHeight(keyBgImage, 66);
            final FixLabel keyLabel = LabelFactory.createNumLabelSized("0", 33, 20);
            keyLabel.setBorder(1, LabelFactory.Colors.BLUE);
            this.keyBadge = new ScaledFrame(keyBgImage, keyLabel);
            keyLabel.setSizeAndFit(33, 20);
            keyLabel.setAutoResizeFont(true);
            SpriteWrapper.placeAtIndexVertex(this, this.keyBadge, 16, 1);
            this.refreshProgress();
        }

        private void refreshProgress() {
            // Shows the next stage, capped at the maximum: stage 4 with max 10 shows 5, and stage
            // 10 with max 10 shows 10.
            final int stage = Math.min(this.passData.getStage(false) + 1, this.passData.getMaxStage());
            this.progressText.setText(this.passData.getProgress(false) + "/" + this.passData.getTotal());
            this.keyBadge.getFrame().setText(String.valueOf(stage));
            // The bar fills by progress divided by total, computed in float, so 30 of 120 gives
            // 0.25.
            this.progressBar.setValueWithSync((float) this.passData.getProgress(false) / (float) this.passData.getTotal(), true);
        }
    }


    private class RewardCell extends Group {
        Image rewardImage;
        AnimatedBadge daijiBadge;
        LabeledBar claimButton;
        FixLabel titleLabel;
        FixLabel subtitleLabel;
        Group tooltipPanel;
        final PassManager rewardData;
        final SpriteWrapper rewardActions;
        /**
         * Starts at 0, but refreshCell in the constructor sets it from the data. claimAndDelay
         * later compares the data against that stored state.
         */
        int claimState;
        final PressStateListener clickListener;
        PassNodeBean rewardInfo;
        final boolean isSmall;

        RewardCell(final Table container, final PassNodeBean reward) {
            this.rewardData = PassManager.getInstance();
            this.rewardActions = new SpriteWrapper(this);
            this.claimState = 0;
            this.clickListener = new PressStateListener(b -> onRewardClick(b));

            this.setTransform(false);
            this.rewardInfo = reward;
            // Integer division of the reward id picks the layout: id 2005 gives 2, so the cell is
            // small and uses background 1, while id 3005 uses background 2.
            this.isSmall = (reward.getId() / 1000 == 2);

            // The cell is sized first because every later placement through rewardActions is
            // relative to this size.
            this.rewardActions.setSizeFrom(SpriteFactory.createSprite(StringUtils.format("images/ui/activities/pass/pass-diban%d.png", this.isSmall ? 1 : 2)));
            this.buildIcon(reward.getReward());
            this.buildRewardFrame();
            this.buildClaimButton();
            this.buildRewardLabels(container);
            this.refreshCell();
        }


        private void buildStageIcons() {
            // Placeholder art for rewards that carry no item, in a non-touchable group placed
            // slightly below centre.
            Group icon = UiUtils.createNonTouchableGroup();
            icon.setSize(90, 80);

            final Image back = SpriteFactory.createSprite("images/ui/activities/pass/pass-zanshiicon2.png");
            SpriteHelper.fitWidth(back, 50);
            SpriteWrapper.placeAtOffset(icon, back, 0, 25);
            final Image left = SpriteFactory.createSprite("images/ui/activities/pass/pass-zanshiicon3.png");
            SpriteHelper.fitWidth(left, 45);
            SpriteWrapper.placeAtOffset(icon, left, -22, 0);
            final Image right = SpriteFactory.createSprite("images/ui/activities/pass/pass-zanshiicon1.png");
            SpriteHelper.fitWidth(right, 45);
            SpriteWrapper.placeAtOffset(icon, right, 22, 0);
            this.rewardActions.placeAtOffset(icon, 0, -10);
        }

        private void buildClaimButton() {
            // The cell itself takes the click. refreshCell removes this listener in states 1 and 2
            // and adds it back for claimable items.
            this.addListener(this.clickListener);
            final Image buttonBg = SpriteFactory.createSprite("images/ui/common/ty-anniu-lv.png");
            SpriteHelper.fitHeight(buttonBg, 32);
            buttonBg.setRotation(90);
            FixLabel label = LabelFactory.createGradientLabelBlue("claim", 50, 22f, 3);
            this.claimButton = new LabeledBar(buttonBg, label);
            this.rewardActions.placeAtIndexOffset(this.claimButton, 4, 0, -5);
            // Stays hidden until refreshCell sees state 1 on a reward that has an item.
            this.claimButton.setVisible(false);
        }


        private void buildRewardFrame() {
            Image lock = IconFactory.createLockIcon(30);
            // The lock icon gives the badge its size. Its animation's index 2 is the glow played
            // by hideGlow when the state changes.
            this.daijiBadge = new AnimatedBadge(lock, SpriteFactory.loadTexture("images/ui/activities/pass/magic_daiji.json"));
            this.rewardActions.placeAtIndexOffset(this.daijiBadge, 18, 0, 5);
            this.rewardImage = IconFactory.createCheckIcon(40);
            this.rewardActions.placeAtIndexOffset(this.rewardImage, 18, 5, 5);
        }


        private void buildRewardLabels(final Table container) {
            // Cells without an item get no labels, no tooltip and no tooltip listener.
            if (this.rewardInfo.getReward() == null) {
                return;
            }
            this.tooltipPanel = UiUtils.createNonTouchableGroup();
            titleLabel = LabelFactory.createInfoLabel("", .5f);
            titleLabel.setFontColor(GameUtils.rgb(145, 96, 242));
            subtitleLabel = LabelFactory.createInfoLabel("Magic pass", .5f);
            subtitleLabel.setFontColor(GameUtils.rgb(242, 180, 56));
            subtitleLabel.setBorder(1, GameUtils.rgb(200, 144, 101));

            buildTooltip();
            // The bubble's numeric arguments are chosen by whether the reward is special, and it
            // is shown relative to this cell, the track table and the screen.
            new RewardBubble(this.tooltipPanel, this.rewardInfo.isSpecial() ? 2 : 4).showWithHide(this, container, MagicPassScreen.this, 3, this.rewardInfo.isSpecial() ? 4 : 2, this.rewardInfo.isSpecial() ? 2 : 4);
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float tx, float ty) {
                    // Rebuilding on every click keeps the tooltip text in line with the current
                    // purchase and stage.
                    buildTooltip();
                }
            });
        }

        private void onRewardClick(Actor b) {
            // Claimed rewards ignore taps.
            if (rewardInfo == null || this.rewardData.isClaimed(this.rewardInfo.getId()))
                return;

            // A placeholder cell sends the player to the active pass screen instead of claiming
            // anything.
            if (this.rewardInfo.getReward() == null) {
                PassScreen.showActivePass(MagicPassScreen.this);
            } else if (this.rewardData.canClaim(this.rewardInfo)) {
                RewardCell cell = this;
                // markClaimed runs through the callback given to claim, so the cell changes only
                // when claim calls it.
                this.rewardData.claim(this.rewardInfo, () -> cell.markClaimed());
            } else {
                this.playClaimAnim();
            }
        }

        private void hideGlow() {
            this.daijiBadge.badgeAnim.setAnimationIndex(2, false);
        }

        private void playClaimAnim() {
            // The activate button bounces only when the reward's stage is already reached, that
            // is, when stage is not the blocker.
            if (rewardInfo.getStage() <= rewardData.getStage(false)) {
                MagicPassScreen.this.activateButton.playActivateBounce();
            }

            // Returning the badge to its anchor before shaking keeps repeated shakes from
            // drifting.
            SpriteHelper.setAlignedPositionOffset(this.daijiBadge, 18, 0, 5);
            this.daijiBadge.clearActions();
            Actor badge = this.daijiBadge;
            Interpolation easing = Interpolation.sineOut;
            // Shakes horizontally by -5, +10, -10 and +5 over 0.3 s, for a net move of zero.
            badge.addAction(Actions.sequence(
                Actions.moveBy(-5, 0, 0.05f, easing), Actions.moveBy(10, 0, 0.1f, Interpolation.sine), Actions.moveBy(-10, 0, 0.1f, easing), Actions.moveBy(5, 0, 0.05f, easing)
            ));
        }

        private void buildTooltip() {
            tooltipPanel.clearChildren();
            // Three texts: one when the pass is purchased or the reward is not special, one when a
            // special reward's stage is reached without purchase, and one when neither holds.
            if (this.rewardData.isPurchased() || !this.rewardInfo.isSpecial()) {
                tooltipPanel.setSize(250, 80);
                titleLabel.setText("Unlock this stage to\nget this reward!" );
                titleLabel.pack();
                SpriteWrapper.placeAt(tooltipPanel, titleLabel);
            } else if (this.rewardInfo.getStage() <= this.rewardData.getStage(false)) {
                tooltipPanel.setSize(300, 80);
                // The run of spaces leaves a gap in the text where the separately coloured "Magic
                // pass" subtitle is placed.
                titleLabel.setText("Activate the\n                      to get this reward!");
                titleLabel.pack();
                SpriteWrapper.placeAtOffset(tooltipPanel, titleLabel, -70, 0);
                SpriteWrapper.placeAtOffset(tooltipPanel, subtitleLabel, 70, 18);
            } else {
                tooltipPanel.setSize(400, 80);
                titleLabel.setText("Unlock this stage and activate the\n                       to get this reward!" );
                titleLabel.pack();
                SpriteWrapper.placeAt(tooltipPanel, titleLabel);
                SpriteWrapper.placeAtOffset(tooltipPanel, subtitleLabel, -110, -18);
            }
        }

        private void buildIcon(final ItemStack asset) {
            if (asset == null) {
                this.buildStageIcons();
            } else {
                final ItemCell item = new ItemCell(55.0f, asset);
                String textStr = asset.describe();
                int r, g, b;

                if (this.isSmall) {
                    r = 13;
                    g = 65;
                    b = 160;
                } else {
                    r = 104;
                    g = 54;
                    b = 27;
                }

                // The caption colour depends on isSmall. The item icon is built first and then
                // captioned 5 units apart.
                final FixLabel text = LabelFactory.createInfoLabelSizedColored(textStr, 60, 25, GameUtils.rgb(b, g, r));
                item.buildIcon().row();
                item.showItemAt(text, 5.0f);
                this.rewardActions.placeAtOffset(item, 0, 1);
            }
        }


        public void refreshCell() {
            this.updateState();

            // State 0 leaves the listeners alone, so locked cells still take taps and show their
            // tooltip. States 1 and 2 clear every listener, including the tooltip one.
            switch (this.claimState) {
                case 1: {
                    this.clearListeners();
                    this.rewardImage.setVisible(false);
                    this.daijiBadge.setVisible(false);

                    if (this.rewardInfo.getReward() == null) {
                        // A claimable placeholder is left with no listener and no claim button.
                        return;
                    }

                    this.claimButton.setVisible(true);
                    this.addListener(this.clickListener);
                    break;
                }
                case 0: {
                    this.rewardImage.setVisible(false);
                    this.daijiBadge.setVisible(true);
                    this.claimButton.setVisible(false);
                    break;
                }
                case 2: {
                    this.clearListeners();
                    this.rewardImage.setVisible(true);
                    this.daijiBadge.setVisible(false);
                    this.claimButton.setVisible(false);
                    break;
                }
            }
        }

        /**
         * claimState is not changed here; the next updateState reads the claimed state from the
         * data.
         */
        private void markClaimed() {
            UiUtils.setDisabled(this);
            this.rewardImage.setVisible(true);
            this.claimButton.setVisible(false);
        }

        public void updateState() {
            // A claimed reward gives 2 even if canClaim is still true; otherwise canClaim decides
            // between 1 and 0.
            this.claimState = (this.rewardData.isClaimed(this.rewardInfo.getId()) ? 2 : (this.rewardData.canClaim(this.rewardInfo) ? 1 : 0));
        }

        public float claimAndDelay() {
            int previous = this.claimState;
            this.updateState();

            // An unchanged state returns 0 and starts nothing, which is what stops applyScroll
            // from scrolling.
            if (previous == this.claimState) {
                return 0;
            } else {
                this.daijiBadge.badgeImage.setVisible(false);

                // Plays the glow, waits its full length, then refreshCell swaps in the new state's
                // visuals.
                this.addAction(Actions.sequence(
                    Actions.run(this::hideGlow),
                    Actions.delay(this.daijiBadge.badgeAnim.getAnimationDuration(2)),
                    Actions.run(this::refreshCell))
                );

                // Half the glow length: for a 0.8 s glow this returns 0.4, so the caller scrolls
                // and moves on at 0.4 s while this cell refreshes at 0.8 s.
                return this.daijiBadge.badgeAnim.getAnimationDuration(2) * 0.5f;
            }
        }
    }
}
