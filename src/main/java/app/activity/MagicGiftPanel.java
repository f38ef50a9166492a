/*
 * Shows the Magic Gift popup: a header with a close button, a title and a countdown clock, and a
 * row of gift boxes built from the manager's upcoming boxes. Each GiftBox takes its state
 * (claimed, claimable, not yet) from MelroMexManager. Clicking a claimable box asks the manager to
 * open it, and that callback runs startOpenSequence. With no new current box, every box just
 * replays its state change. Otherwise initMask is called while an ActionQueue shrinks away the
 * front box, moves each remaining box one slot forward into the coordinates stored in
 * boxPositions, and grows a new box in the last slot.
 */
package app.activity;

import java.util.ArrayList;

import actor.AnimActor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import game2.ItemStack;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.control.TickController;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.melromex.MelroMexActivity;
import app.melromex.MelroMexManager;
import app.model.ChallengeResult;
import app.model3.VoidCallback;
import app.reward.ItemBubbleList;
import app.reward.ItemCell;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.popup.PopupView;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import scheduler.ActionQueue;
import ui.IconFactory;
import ui.LabelFactory;
import ui.SpriteFactory;
import ui2.CloseButton;
import ui2.ScalableButton;

public class MagicGiftPanel extends PopupView {
    // 礼盒类
    private static class GiftBox extends Group {
        /**
         * CLAIMED covers rewards the manager reports as locked, CAN_CLAIM the current one, and
         * UN_CLAIM every other one; refreshState picks among them.
         */
        private enum BoxState {
            CLAIMED, CAN_CLAIM, UN_CLAIM
        }

        final ChallengeResult reward;
        final MagicGiftPanel owner;
        /**
         * Check mark that takes the lock badge's place once the box is claimed; buildLock or
         * playStateAnimation adds it only at that point.
         */
        final Image glow = IconFactory.createCheckMark(35f);
        final SpriteWrapper layout = new SpriteWrapper(this);

        LabeledBar lockBadge;
        /**
         * Set by refreshState; playStateAnimation compares the old and new values to decide what
         * to animate.
         */
        BoxState state;

        GiftBox(ChallengeResult r, MagicGiftPanel pop) {
            this.reward = r;
            this.owner = pop;
            // The size comes from the background sprite before setOrigin(1) (libGDX Align.center),
            // so the center origin used when the box shrinks or grows is computed from the final
            // size.
            this.layout.setSizeFrom(SpriteFactory.createSprite(
                    "images/ui/activities/melroMex/link-jianglidi.png")
            );
            this.setOrigin(1);
            // Must run before buildLock, which switches on state.
            refreshState();
            buildContent();
            buildLock();
        }

        private void refreshState() {
            // Locked is tested first, so a reward that is both locked and current counts as
            // CLAIMED.
            if (owner.claimData.isLocked(reward)) {
                state = BoxState.CLAIMED;
            } else if (owner.claimData.isCurrent(reward)) {
                state = BoxState.CAN_CLAIM;
            } else {
                state = BoxState.UN_CLAIM;
            }
        }

        private void buildLock() {
            Image bg = IconFactory.createLvButton();
            bg.setSize(bg.getWidth() * 0.6f, bg.getHeight() * 0.7f);
            // Top-rank rewards read "Free"; others show the rank as cents, so rank 199 formats as
            // "$1.99".
            String text = reward.isTopRank() ? "Free" :
                    StringUtils.format("$%.2f", reward.getRank() * 0.01f);
            FixLabel l = LabelFactory.createGradientLabelBlueCompact(text, 0.5f, 3);
            lockBadge = new LabeledBar(bg, l);
            AnimActor lock = SpriteFactory.loadTexture("images/dbres/magic_suo.json");
            lock.setSize(30, 40);
            SpriteWrapper.placeAtIndexOffset(lockBadge, lock, 18, -10, -2);
            lock.setAnimationIndex(0, true);
            lock.getState().clearTracks();
            lockBadge.setIcon(lock);
            layout.placeAtIndexVertexOffset(lockBadge, 4, 1, 0, 43);
            // The handler reads state at click time, not at build time, so a later
            // playStateAnimation changes how clicks are handled.
            lockBadge.clickListener = v -> onBoxClicked(lock, v);
            // 按当前状态调整锁的显示
            switch (state) {
                case UN_CLAIM:
                    break;
                // A claimable box hides the lock icon but keeps the price badge; top-rank ones
                // also get a red dot.
                case CAN_CLAIM:
                    if (reward.isTopRank()) {
                        IconFactory.addRedDot(lockBadge);
                    }
                    lockBadge.getIcon().setVisible(false);
                    break;
                // A claimed box swaps the badge for the check mark, placed where the badge was.
                case CLAIMED:
                    lockBadge.setVisible(false);
                    addActor(glow);
                    SpriteHelper.copyPositionFrom(glow, lockBadge);
                    break;
            }
        }

        private void onBoxClicked(AnimActor icon, ScalableButton btn) {
            // Any box that is not claimable only shakes its lock: the offsets 5, -10, 10 and -5
            // sum to zero, so after 0.4 s the icon is back where it started.
            if (state != BoxState.CAN_CLAIM) {
                lockBadge.clearActions();
                // Re-placing the icon first puts it back at its anchor before the new shake
                // begins.
                SpriteWrapper.placeAtVertexOffset(lockBadge, icon, 18, -10, -2);
                lockBadge.getIcon().addAction(Actions.sequence(
                        Actions.moveBy(5, 0, 0.1f, Interpolation.pow2Out),
                        Actions.moveBy(-10, 0, 0.1f, Interpolation.pow2In),
                        Actions.moveBy(10, 0, 0.1f, Interpolation.pow2Out),
                        Actions.moveBy(-5, 0, 0.1f, Interpolation.pow2In)
                ));
                return;
            }
            // This check comes after the state check, so after the activity ends, boxes that are
            // not claimable still shake, and claims are refused with a banner.
            if (MelroMexActivity.getInstance().isTimeUp()) {
                GameUtils.showBanner("Activity ended!");
                return;
            }
            // 领取后开始开箱动画序列
            owner.claimData.openBox(reward, () -> triggerOpen(owner));
        }

        private static void triggerOpen(MagicGiftPanel owner) {
            // 此步骤将从集合中移除一个待打开的礼盒
            owner.startOpenSequence();
        }

        /**
         * Re-derives state from the manager and animates only a change. An unchanged state runs
         * the callback at once. CLAIMED swaps the badge for the check mark and then calls back.
         * CAN_CLAIM plays the lock animation once and calls back through onClaimed. callback may
         * be null.
         */
        private void playStateAnimation(VoidCallback callback) {
            var oldState = state;
            refreshState();
            if (oldState == state) {
                if (callback != null) {
                    callback.invoke();
                }
                return;
            } else switch (state) {
                case UN_CLAIM: break;
                case CLAIMED: {
                    lockBadge.setVisible(false);
                    addActor(glow);
                    SpriteHelper.copyPositionFrom(glow, lockBadge);
                    if (callback != null) {
                        callback.invoke();
                    }
                    break;
                }
                case CAN_CLAIM: {
                    // The cast relies on buildLock having set the badge icon to the lock
                    // AnimActor.
                    var anim = (AnimActor) lockBadge.getIcon();
                    anim.setAnimationIndex(0, false);
                    // 锁图标播放完动画后隐藏
                    anim.addAction(Actions.sequence(Actions.delay(anim.getAnimationDuration(0)),
                            Actions.visible(false),
                            Actions.run(() -> onClaimed(callback))
                    ));
                    break;
                }
            }
        }

        private void onClaimed(VoidCallback callback) {
            if (reward.isTopRank()) {
                IconFactory.addRedDot(lockBadge);
            }
            if (callback != null) {
                callback.invoke();
            }
        }

        private void buildContent() {
            // Rewards with lives show a chest whose sprite is picked by getLives(), plus a bubble
            // listing the rewards; others show a row of item cells with purple descriptions.
            if (reward.hasLives()) {
                // 宝箱图片
                var boxImg = new BoxImage(reward.getLives());
                layout.placeAtIndexVertexOffset(boxImg, 2,
                        1, 0, -70);
                ItemBubbleList bubble = new ItemBubbleList(reward.getRewards(), 4);
                bubble.showOnce(boxImg, owner.root, 2, 4);
                // The chest starts opened for an already locked reward and closed otherwise.
                if (owner.claimData.isLocked(reward)) {
                    boxImg.showOpened();
                } else {
                    boxImg.showClosed();
                }
            } else {
                // 奖励物品列表
                var table = new Table();
                for (ItemStack elm : reward.getRewards()) {
                    var item = new ItemCell(50, elm, false);
                    item.buildIconWithGlow(false).row();
                    item.showItem(LabelFactory.createInfoLabelColored(
                            elm.describe(), 0.5f, GameUtils.rgb(91, 49, 173)
                    ));
                    table.add(item).pad(0, 10, 0, 10);
                }
                // pack() gives the table its preferred size before the placement uses it.
                table.pack();
                layout.placeAtIndexVertexOffset(table, 2,
                        1, 0, -75);
            }
        }

        /**
         * Overlays the closed and open chest sprites in a 75 by 75 group; showClosed and
         * showOpened each leave just one of them visible.
         */
        private static class BoxImage extends Group {
            final Image closedImage, openImage;

            BoxImage(int index) {
                setSize(75, 75);
                closedImage = SpriteFactory.createSprite(StringUtils.format(
                        "images/ui/common/box/box%d.png", index));
                // Read before fitWidth, so it uses the closed sprite's unfitted width. For
                // example, a 150-wide sprite gives 0.5, and the same 0.5 goes to scaleBy for the
                // open sprite so both match.
                float ratio = getWidth() / closedImage.getWidth();
                SpriteHelper.fitWidth(closedImage, getWidth());
                SpriteWrapper.placeAt(this, closedImage);

                openImage = SpriteFactory.createSprite(StringUtils.format(
                        "images/ui/common/box/box%d-kai.png", index));
                SpriteHelper.scaleBy(openImage, ratio);
                SpriteWrapper.placeAt(this, openImage);
            }

            public void showClosed() {
                closedImage.setVisible(true);
                openImage.setVisible(false);
            }

            public void showOpened() {
                closedImage.setVisible(false);
                openImage.setVisible(true);
            }
        }
    }

    /**
     * Content stage: buildHeader retargets layout to it, and reward bubbles are shown on it.
     */
    final Group root = UiUtils.createNonTouchableGroup();
    /**
     * Boxes in slot order, front first; startOpenSequence removes index 0 and appends the new box.
     */
    final ArrayList<GiftBox> boxes = new ArrayList<>();
    /**
     * Slot coordinates are added only in buildBoxes and never changed, so entry k stays slot k's
     * position even after boxes shift.
     */
    final ArrayList<Vector2> boxPositions = new ArrayList<>();
    final SpriteWrapper layout = new SpriteWrapper(this);
    final MelroMexManager claimData = MelroMexManager.getInstance();

    public MagicGiftPanel() {
        // buildHeader must come first: it calls setTarget(root) on layout before buildBoxes places
        // boxes through it.
        buildHeader();
        buildBoxes();
    }

    private void buildHeader() {
        var closeButton = new CloseButton(this);
        // Offsets are fractions of the panel size, here -2% of its width and -3% of its height
        // from anchor 18.
        layout.placeAtIndexOffset(closeButton, 18,
                getWidth() * -0.02f, getHeight() * -0.03f);
        var cornerImg = SpriteFactory.createSprite(
                "images/ui/activities/melroMex/link-zhuangshi.png");
        var title = LabelFactory.createInfoLabelOutlinedColored(
                "Magic Gift", 0.65f, 2, GameUtils.rgb(73, 24, 120));
        layout.placeAtIndexOffset(cornerImg, 2, 0, getHeight() * -0.02f);
        layout.placeAt(title);
        SpriteHelper.copyVertexPositionOffset(title, cornerImg, 1, 4, 0, 50);
        var clock = new ClockIcon();
        // Placeholder until setCurrentValue writes the activity countdown into the same label.
        clock.owner.setText("08:24:12");
        clock.runOnOwner(MagicGiftPanel::setCurrentValue);
        layout.placeAtIndexOffset(clock, 4, 0, getHeight() * 0.02f);
        // 内容舞台
        SpriteWrapper.setSizeFrom(root, SpriteFactory.createSprite(
                "images/ui/activities/melroMex/link-didai.png"
        ));
        layout.placeAtOffset(root, 0, -getHeight() * 0.1f);
        layout.setTarget(root);
    }

    // 该方法在 clock 的回调中触发
    private static void setCurrentValue(FixLabel label) {
        label.setText(MelroMexActivity.getInstance().getCountdownText());
    }

    private void buildBoxes() {
        // Assumes at most six rewards: box i uses indies[i] and positions[i].
        ArrayList<ChallengeResult> rewards = claimData.upcomingBoxes();

        int[] indies = {10, 12, 4, 2, 18, 20};
        Vector2[] positions = new Vector2[]{
                new Vector2(20, -26), new Vector2(20, 22),
                new Vector2(-4, 22), new Vector2(-4, -26),
                new Vector2(-27, -26), new Vector2(-27, 22)
        };
        int i = 0;
        for (ChallengeResult chal : rewards) {
            var box = new GiftBox(chal, this);
            Vector2 pos = positions[i];
            boxes.add(box);
            layout.placeAtIndexVertexOffset(box, indies[i],
                    1, pos.x, pos.y);
            // Read back after placement, giving the final x and y that later boxes move into.
            boxPositions.add(new Vector2(box.getX(), box.getY()));
            i++;
        }
    }

    private void startOpenSequence() {
        // boxes must be non-empty on the non-null path, since its front entry is removed.
        var extraBox = claimData.currentBox();
        // 没有新的宝箱时只刷新现有宝箱的状态
        if (extraBox == null) {
            for (GiftBox box : boxes) {
                box.playStateAnimation(null);
            }
            return;
        }

        // 动画期间屏蔽点击
        initMask();

        ActionQueue queue = new ActionQueue();
        // Leaves the list now, but its actor stays on screen until removeActor ends the shrink
        // sequence.
        GiftBox firstBox = boxes.remove(0);
        // 第一个宝箱缩小后移除
        queue.add(1, 1, new TickController() {
            // The shrink pivots on the center origin set in the GiftBox constructor;
            // notifyListener fires before the actor is removed.
            @Override protected void update() {
                firstBox.addAction(Actions.sequence(
                        Actions.scaleTo(0, 0, 0.5f, Interpolation.pow2Out),
                        Actions.run(() -> finishFirst(this)),
                        Actions.removeActor()
                ));
            }
            private static void finishFirst(TickController tks) {
                tks.notifyListener();
            }
        });
        // With four boxes in slots P0 to P3: after the removal, box1 to box3 move to P0 to P2 with
        // orders 2, 3 and 4. index ends at 3, so the new box appears at P3 with order 5.
        int index = 0;
        for (GiftBox box : boxes) {
            Vector2 pos = boxPositions.get(index);
            // Each move's TickController calls notifyListener only after the box's
            // playStateAnimation calls back, so a state change such as becoming claimable plays
            // after the move.
            queue.add(1, index + 2, new TickController() {
                @Override
                protected void update() {
                    box.addAction(Actions.sequence(
                            Actions.moveTo(pos.x, pos.y, 1, Interpolation.pow2Out),
                            Actions.run(() -> openBox(box))
                    ));
                }
                private void openBox(GiftBox box) {
                    box.playStateAnimation(() -> finishBox(this));
                }
                private static void finishBox(TickController tks) {
                    tks.notifyListener();
                }
            });
            index++;
        }

        // Built after the loop, where index equals the number of remaining boxes, which is the
        // last free slot.
        GiftBox newBox = new GiftBox(extraBox, this);
        var newBoxPos = boxPositions.get(index);
        boxes.add(newBox);
        layout.placeAt(newBox);
        // setPosition replaces whatever position placeAt chose with the stored slot coordinates.
        newBox.setPosition(newBoxPos.x, newBoxPos.y);
        newBox.setScale(0); // 先缩为 0，之后由动画放大出现
        newBox.setOrigin(1);

        // 最后一个宝箱（下一个礼盒）延迟后放大出现
        queue.add(1, index + 2, new TickController() {
            @Override protected void update() {
                newBox.addAction(Actions.sequence(Actions.delay(0.5f),
                        Actions.scaleTo(1.1f, 1.1f, 0.4f, Interpolation.pow2Out),
                        Actions.scaleTo(1, 1, 0.1f, Interpolation.pow2In),
                        Actions.run(() -> finishLast(this))
                ));
            }
            private static void finishLast(TickController tks) { tks.notifyListener(); }
        });

        // 全部动画结束后移除屏蔽
        queue.add(2, 1, new TickController() {
            @Override
            protected void update() {
                hideMask();
                notifyListener();
            }
        });

        // 序列开始
        queue.invoke();
    }
}
