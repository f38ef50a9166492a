/*
 * Draws the bar for one activity stage and animates it as progress arrives. The bar is made of a
 * background, a fill, a ball icon, a reward view named "reward" and the "count" and "/width"
 * labels. createStepAction returns a TickController that takes one of two paths. If the current
 * stage is not yet full, it tweens the bar within that stage. Otherwise it builds an ActionQueue
 * that fills and resets the bar stage by stage, swapping the reward view each time, then animates
 * the leftover count and shows one RewardPopup with every reward gathered. currentStep, both
 * labels and the "reward" child are shared state that these steps mutate in order. Each step
 * reports completion through notifyListener.
 */
package mivofen;

import app.redball.RedBallActivity;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.control.TickController;
import app.item.ItemFactory;
import app.model2.BallGrid;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.ProgressBar;
import app.ui.popup.PopupView;
import app.ui2.RewardPopup;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import app.ui3.NumberTween;
import app.model3.VoidCallback;
import game.core.ResourceLoader;
import game2.ItemStack;
import java.util.ArrayList;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import scheduler.ActionQueue;
import ui.LabelFactory;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 红球抽奖进度条：显示当前收集进度和步骤奖励
 */
public class RedBallProgress extends Group {

    /**
     * buildSequence advances this field past every full stage, so findNextStep and
     * animateProgressTo always see the newest stage.
     */
    BallGrid currentStep;
    ProgressBar progressBar;
    FixLabel totalLabel;
    FixLabel currentLabel;
    RedBallActivity gameData;
    /**
     * The only use is in buildLayout, to compute the starting count.
     */
    int stepIndex;

    public RedBallProgress(int step) {
        this.gameData = RedBallActivity.getInstance();
        this.stepIndex = step;
        this.currentStep = gameData.getStageForStep(step);
        buildLayout();
    }

    /**
     * 构建自动推进动画
     * @param actions   动作队列
     * @param doneAction 所有步骤完成后的回调
     */
    private void buildSequence(ActionQueue actions, VoidCallback doneAction) {
        // 每推进一步，动画时长系数缩小，推进越来越快
        float[] coefficient = new float[]{1};
        ArrayList<ItemStack> items = new ArrayList<>();
        int i = 1;
        // 当前步骤收集完成
        while (findNextStep() == -1) {
            // 同时领取这一步的奖励
            items.addAll(currentStep.getItems());
            // The local copy pins the stage for this pass, because currentStep is reassigned
            // before the queued update runs.
            BallGrid step = currentStep;
            // 进入下一步
            actions.add(i, 1, new TickController() {
                @Override
                protected void update() {
                    coefficient[0] *= 0.9f;
                    // 将收集速度设置为很快
                    progressBar.setSpeed(coefficient[0]);
                    // 当前收集满，快速向下一步推进
                    progressBar.setProgress(1);
                    // parseInt throws unless the label holds a plain integer, so currentLabel must
                    // carry only numbers.
                    int current = Integer.parseInt(currentLabel.getText().toString());
                    currentLabel.addAction(new NumberTween(current, step.getWidth(), coefficient[0]));
                    // onReached runs 0.1 seconds after the tween duration, so the reset follows
                    // the finished count.
                    RedBallProgress.this.addAction(Actions.delay(coefficient[0] + 0.1f, Actions.run(
                            () -> onReached(step)
                    )));
                }

                /**
                 * 推进到下一步时重置进度条
                 * @param step 当前步骤
                 */
                private void onReached(BallGrid step) {
                    // findActor runs before the new view is added and named, so it returns the old
                    // one. Its position is copied before it is removed. The final notifyListener
                    // lets the queue move on.
                    BallGrid nextStep = gameData.getStage(step.getIndex() + 1);
                    // 重置进行条
                    progressBar.applyProgress(0f, true);
                    currentLabel.setText(0 + "");
                    totalLabel.setText("/" + nextStep.getWidth());
                    // 更换进度奖励样式
                    Actor oldReward = findActor("reward");
                    Actor newReward = createRewardView(nextStep);
                    addActor(newReward);
                    newReward.setName("reward");
                    SpriteHelper.copyPositionFrom(newReward, oldReward);
                    oldReward.remove();
                    // 推进到下一步
                    notifyListener();
                }
            });
            // 下一步
            currentStep = gameData.getStage(currentStep.getIndex() + 1);
            i++;
        }
        // 活动已完成时，同时领取最后一步的奖励
        if (gameData.isFinished()) {
            items.addAll(currentStep.getItems());
        }
        // 加载当前步进度
        int finalI = i;
        actions.add(finalI, 1, new TickController() {
            @Override
            protected void update() {
                SequenceAction action = RedBallProgress.this.buildProgressAction(gameData.getStartStep(currentStep));
                action.addAction(Actions.run(
                        () -> notifyListener()
                ));
                RedBallProgress.this.addAction(action);
            }
        });
        actions.add(finalI + 1, 1, new TickController() {
            @Override
            protected void update() {
                // 没有奖励，直接回调
                if (items.isEmpty()) {
                    doneAction.invoke();
                    return;
                }
                RewardPopup
                        .showAll(items)
                        .setHideCallback((p) -> finish(doneAction, p));
            }

            private void finish(VoidCallback doneAction, PopupView p) {
                doneAction.invoke();
                notifyListener();
            }
        });
    }

    /**
     * Returns the count collected toward currentStep, or -1 when that count has reached the stage
     * width and the next stage is a different one. With a width of 10, a count of 7 returns 7 and
     * a count of 10 returns -1. If getStage returns the same stage for the next index, a count of
     * 10 returns 10.
     */
    private int findNextStep() {
        int collected = gameData.getStartStep(currentStep);
        if (collected >= currentStep.getWidth() && !gameData.getStage(currentStep.getIndex() + 1).equals(currentStep)) {
            return -1;
        }
        return collected;
    }

    /**
     * 创建进度更新动作
     *
     * @param progress 目标进度值
     * @return 动作
     */
    private SequenceAction buildProgressAction(int progress) {
        // The 1-second delay after the run matches the 1-second number tween, so anything appended
        // to the sequence runs after both have finished.
        progressBar.setSpeed(0.9f);
        return Actions.sequence(
                Actions.run(() -> animateProgressTo(progress)),
                Actions.delay(1f)
        );
    }


    /**
     * 创建奖励显示视图
     *
     * @param step 阶段
     * @return 视图
     */
    private Group createRewardView(BallGrid step) {
        ItemStack item = step.getItems().get(0);
        Group group = UiUtils.createNonTouchableGroup();
        // Height 0 shows the first item's icon at size 60 with its description. Any other height
        // shows a box image fitted to 40 high. Both branches read get(0), so every stage needs at
        // least one item.
        if (step.getHeight() == 0) {
            Image gold = ItemFactory.loadIconScaled(item.getId(), 60);
            FixLabel countLabel = LabelFactory.createInfoLabel(item.describe(), 0.4f);
            countLabel.setBorder(2, GameUtils.rgb(80, 11, 114));
            SpriteWrapper.setSizeFrom(group, gold);
            SpriteWrapper.placeAtIndexOffset(group, countLabel, 20, 15, 0);
        } else {
            // 创建宝箱图标
            Image boxIcon = SpriteFactory.createSprite(StringUtils.format("images/ui/common/box/box%d.png", step.getHeight()));
            SpriteHelper.fitHeight(boxIcon, 40);
            SpriteWrapper.setSizeFrom(group, boxIcon);
            return group;
        }
        return group;
    }


    /**
     * 构建整体布局
     */
    private void buildLayout() {
        SpriteWrapper.setSizeFrom(this, SpriteFactory.createSprite("images/ui/activities/mivoFen/redball-hengtiaodi.png"));


        Image bg = SpriteFactory.createSprite("images/ui/activities/mivoFen/redball-jindudi.png");
        SpriteWrapper.placeAt(this, bg);


        // The starting count comes from stepIndex. With 4 of 10 collected, the bar opens at 0.4. A
        // zero width would make the float division give NaN or infinity.
        final int collected = gameData.getStartStepFrom(currentStep, stepIndex);
        addActor(progressBar = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/activities/mivoFen/redball-jindutiao.png"), ProgressBar.Orientation.Horizon));
        progressBar.applyProgress(((float) collected) / currentStep.getWidth(), true);
        SpriteHelper.copyPositionFrom(progressBar, bg);


        final Image progressBall = SpriteFactory.createSprite("images/ui/activities/mivoFen/redball-ballicon.png");
        SpriteHelper.fitHeight(progressBall, 50);
        addActor(progressBall);
        SpriteHelper.copyVertexPosition(progressBall, bg, 1, 8);


        // 显示当前步骤的奖励
        Actor view = createRewardView(currentStep);
        view.setName("reward");
        addActor(view);
        SpriteHelper.copyVertexPosition(view, bg, 1, 16);

        // Alignments 16 and 8 are libGDX Align.right and Align.left, so the count and "/width"
        // meet at their shared edge and read like 4/10.
        currentLabel = LabelFactory.createNumLabel("" + collected, 0.6f);
        currentLabel.setAlignment(16);
        totalLabel = LabelFactory.createNumLabel("/" + currentStep.getWidth(), 0.6f);
        totalLabel.setAlignment(8);
        SpriteWrapper.placeAtIndexVertexOffset(this, currentLabel, 1, 16, 0, 0);
        SpriteWrapper.placeAtIndexVertexOffset(this, totalLabel, 1, 8, 0, 0);
    }

    private static void updateTimeLabel(FixLabel countLabel) {
        RedBallActivity redBallManager = RedBallActivity.getInstance();
        String str = GameUtils.formatDurationShort(redBallManager.getRemainingTime());
        // Shows "End" when the activity is inactive or finished, and the short remaining time
        // otherwise.
        String text = (!redBallManager.isActive() || redBallManager.isFinished()) ? "End" : str;
        countLabel.setText(text);
    }

    /**
     * 设置当前进度值
     * @param progress 进度值
     */
    private void animateProgressTo(int progress) {
        // 计算收集比例
        float percent = ((float) progress) / currentStep.getWidth();
        // 设置进度
        progressBar.setProgress(percent);
        // The count tweens from the number shown now to progress over 1 second. totalLabel is
        // rewritten because currentStep may have changed since it was last set.
        currentLabel.addAction(new NumberTween(Integer.parseInt(currentLabel.getText().toString()), progress, 1f));
        totalLabel.setText("/" + currentStep.getWidth());
    }


    /**
     * 创建一步动画
     *
     * @return 动画
     */
    public TickController createStepAction() {
        return new TickController() {
            @Override
            protected void update() {
                // A result of -1 means the current stage is already full.
                int progress = findNextStep();
                // When not finished the bar animates within the current step only; otherwise the
                // advance sequence is built and started and does its own checks.
                boolean finished = progress == -1 || gameData.isFinished();
                if (!finished) {
                    SequenceAction action = buildProgressAction(progress);
                    // The listener fires only after the run and the 1-second delay in
                    // buildProgressAction.
                    action.addAction(Actions.run(() -> notifyStepDone(this)));
                    RedBallProgress.this.addAction(action);
                    return;
                }
                ActionQueue queue = new ActionQueue();
                buildSequence(queue, () -> notifySequenceDone(this));
                // 开始执行
                queue.invoke();
            }

            // Both helpers only call notifyListener on this controller. One fires when the tween
            // sequence ends, the other when buildSequence calls doneAction.
            private static void notifyStepDone(TickController tickController) {
                tickController.notifyListener();
            }

            private static void notifySequenceDone(TickController tickController) {
                tickController.notifyListener();
            }
        };
    }

    /**
     * The constructor does not call this, and each call adds another ClockIcon.
     */
    public void addCountdown() {
        // 创建倒计时
        ClockIcon countdown = new ClockIcon();
        countdown.runOnOwner((countLabel) -> updateTimeLabel(countLabel));
        SpriteWrapper.placeAtIndexVertex(this, countdown, 4, 1);
    }
}
