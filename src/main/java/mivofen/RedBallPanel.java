/*
 * Builds the red-ball progress popup from three parts: a framed background with a close button, a
 * header holding the title and a RedBallProgress bar with a countdown, and a horizontal ScrollPane
 * with one StepItem per stage. Each StepItem asks RedBallActivity.compareWithCurrent how its stage
 * stands against the current one. Negative means done, zero means current and positive means
 * future. From that value it picks its marker, icon, lock and badge colour. The list is scrolled
 * so the current stage sits near the left of the view.
 */
package mivofen;

import app.redball.RedBallActivity;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.model2.BallGrid;
import app.reward.ItemBubbleList;
import app.reward.ItemCell;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui3.ButtonSoundListener;
import app.ui3.FixLabel;
import ui2.CloseButton;
import game2.ItemStack;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui.IconFactory;
import ui.LabelFactory;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * 红球抽奖进度界面，包含标题、进度条、步骤列表和关闭按钮
 */
public class RedBallPanel extends PopupView {

    /**
     * Field initializers run before the constructor body, so the activity is already set when
     * buildHeader and buildSteps read it.
     */
    RedBallActivity gameData = RedBallActivity.getInstance();
    ScrollPane stepList;

    public RedBallPanel() {
        // Scene2d draws children in the order they are added, so the background goes first and
        // ends up beneath the header and the step list.
        buildBackground();
        buildHeader();
        buildSteps();
    }

    private void buildBackground() {
        Image bg = SpriteFactory.createFramedSpriteXY(
                "images/ui/activities/mivoFen/redball-bg.png",
                getWidth(), getHeight(), 1, 30);
        SpriteWrapper.placeAt(this, bg);
        // 创建关闭按钮
        CloseButton closeButton = new CloseButton(this);
        SpriteWrapper.placeAtIndexOffset(this, closeButton, 18, -20, -20);
    }

    /** 添加步骤列表，每个步骤一个 StepItem */
    private void buildSteps() {
        // The width starts at 20 and grows by each item's width plus 20. With items 230 wide, n
        // stages end at 20 + 250n, so three stages give 770.
        Group container = UiUtils.createNonTouchableGroup();
        container.setHeight(450);
        container.setWidth(20);
        float dw = 0;
        BallGrid current = gameData.getStageForStep(gameData.getCurrentStep());
        for (BallGrid ballStep : gameData.getStages()) {
            Actor item = new StepItem(ballStep);
            SpriteWrapper.placeAtIndexVertex(container, item, 16, 8);
            container.setWidth(container.getWidth() + item.getWidth() + 20);
            // dw records the container width right after the current stage's item is added. If the
            // current stage is second, that is 20 + 2 * 250 = 520.
            if (current.equals(ballStep)) {
                dw = container.getWidth();
            }
        }
        // 添加连接线背景
        Image line = SpriteFactory.createFramedSpriteXY(
                "images/ui/activities/mivoFen/redball-xian.png",
                container.getWidth() - 240, 20, 3, 8);
        container.addActorAt(0, line);
        SpriteHelper.setAlignedPositionOffset(line, 4, 0, 56);
        stepList = new ScrollPane(container);
        stepList.setSize(getWidth(), 450);
        // ScrollPane computes its scroll limits in layout and clamps setScrollX to them, so layout
        // must run first.
        stepList.layout();
        SpriteWrapper.placeAtIndexOffset(this, stepList, 4, 0, 50);
        // 滚动到当前步骤附近
        stepList.setScrollX(dw - 250);
        stepList.updateVisualScroll();
    }

    /** 创建标题和倒计时显示 */
    private void buildHeader() {
        FixLabel title = LabelFactory.createInfoLabelColored("Red ball of treasure!", 0.7f, GameUtils.rgb(255, 247, 40));
        title.setBorder(3, GameUtils.rgb(0xd6, 0x79, 0x01));
        SpriteWrapper.placeAtIndexOffset(this, title, 2, 0, -30);
        // The constructor of the bar does not add the clock, so addCountdown is called here
        // separately.
        RedBallProgress progress = new RedBallProgress(gameData.getCurrentStep());
        progress.addCountdown();
        SpriteWrapper.placeAtIndexOffset(this, progress, 2, 0, -100);
    }


    /**
     * 步骤项：显示步骤标记（普通、最终奖励等）和等级徽章
     */
    private static class StepItem extends Group {

        StepItem(BallGrid step) {
            // buildSteps adds this fixed 230 width into the container width for every item.
            setSize(230, 390);
            // 步骤标记
            StepMarker marker = new StepMarker(step);
            SpriteWrapper.placeAtIndex(this, marker, 2);
            // 等级徽章
            LevelBadge badge = new LevelBadge(step);
            SpriteWrapper.placeAtIndex(this, badge, 4);
        }

        /**
         * 步骤标记：根据状态显示不同图标（当前、完成、最终奖励）
         */
        private static class StepMarker extends Group {
            private final BallGrid step;

            StepMarker(BallGrid step) {
                this.step = step;
                buildMarker();
            }

            private void buildMarker() {
                int status = RedBallActivity.getInstance().compareWithCurrent(step);
                SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite(
                        status == 0 ? "images/ui/activities/mivoFen/redball-dangqiandi.png"
                                : "images/ui/activities/mivoFen/redball-di.png"));
                float iconSize = 70;
                // Done stages show the tick icon at width 70. Other stages with a non-zero height
                // show a numbered box at width 100; for example, height 3 loads box3.png. Height 0
                // marks a reward stage, which takes the else branch.
                if (status < 0 || step.getHeight() != 0) {
                    // 普通步骤：显示宝箱或勾
                    Image icon = SpriteFactory.createSprite(status < 0 ? "images/ui/common/ty-duihao.png"
                            : StringUtils.format("images/ui/common/box/box%d.png", step.getHeight()));
                    SpriteHelper.fitWidth(icon, status >= 0 ? 100 : iconSize);
                    SpriteWrapper.placeAt(this, icon);
                    if (status >= 0) {
                        ItemBubbleList items = new ItemBubbleList(step.getItems(), 4);
                        items.showOnce(icon, this, 1, 4);
                    }
                } else {
                    // 奖励步骤：显示图标和数量
                    ItemStack item = step.getItems().get(0);
                    ItemCell itemView = new ItemCell(item.getId() != 1 ? 90 : iconSize, item, true);
                    FixLabel desc = LabelFactory.createInfoLabelColored(item.describe(), 0.7f, GameUtils.rgb(78, 23, 109));
                    itemView.buildIcon().row();
                    itemView.showItem(desc);
                    SpriteWrapper.placeAt(this, itemView);
                }
                // 锁号标记（如果是未来步骤）
                if (status > 0) {
                    // Only future stages get the lock icon and a click listener that shakes it.
                    Image mark = IconFactory.createLockIcon(50);
                    SpriteWrapper.placeAtIndex(this, mark, 18);
                    addListener(new ButtonSoundListener((widget)->{
                        applyShake(mark,widget);
                    }));
                }
            }

            /**
             * 应用抖动动画，提示玩家未到达
             */
            private static void applyShake(Image markLock, Actor widget) {
                // 清除已有动作
                markLock.clearActions();
                // 重置位置
                SpriteHelper.setAlignedPosition(markLock, 18);
                // 使用抖动动画提示玩家未到达
                Interpolation interp = Interpolation.pow2In;
                // The moves -5, +10, -10 and +5 sum to zero, so the lock ends where
                // setAlignedPosition put it. Clearing actions and resetting the position first
                // keeps fast repeated clicks from stacking offsets.
                markLock.addAction(Actions.sequence(
                        Actions.moveBy(-5, 0, 0.05f, interp),
                        Actions.moveBy(10, 0, 0.1f, Interpolation.pow2Out),
                        Actions.moveBy(-10, 0, 0.1f, interp),
                        Actions.moveBy(5, 0, 0.05f, interp)
                ));
            }
        }


        private static class LevelBadge extends Group {
            LevelBadge(BallGrid step) {
                // Current and future stages use badge background 2, and done stages use 1. The
                // number's border is green for done stages and blue otherwise.
                int status = RedBallActivity.getInstance().compareWithCurrent(step);
                SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite(
                        StringUtils.format("images/ui/activities/mivoFen/redball-dengjidi%d.png", status >= 0 ? 2 : 1)));
                FixLabel level = LabelFactory.createNumLabel(step.getIndex() + "", 0.5f);
                level.setBorder(1, status < 0 ? LabelFactory.Colors.GREEN : LabelFactory.Colors.BLUE);
                SpriteWrapper.placeAt(this, level);
            }
        }
    }
}
