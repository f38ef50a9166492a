/*
 * Shows the daily quest popup with three rows, one per task slot from 1 to 3. Each row holds an
 * icon, a description, a capped progress bar, the reward items and a button area whose visible
 * control follows the slot's state in TaskManager. The window records when it was opened, and both
 * the countdown label and the claim path compare that time with today. Claiming goes through
 * TaskManager.claimReward, whose callback re-reads the slot state to swap the buttons, while Go
 * hides this window and runs the task type's action.
 */
package app.task;

import app.shop.ClockInCard;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import ui.LabelBuilder;
import ui.LabelFactory;
import app.ui.ProgressBar;
import ui.IconFactory;
import ui.SpriteFactory;
import app.ui.popup.PopupView;
import app.ui3.ClockIcon;
import app.ui3.FixLabel;
import app.ui.LabeledBar;
import app.ball2.BallType;
import app.reward.ItemCell;
import app.sprite.SpriteWrapper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.core.ResourceLoader;
import game2.ItemStack;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.task2.TaskGoal;
import app.task2.TaskEntry;
import app.task2.TaskGroup;
import app.task2.TaskType;

/**
 * 任务弹窗
 */
public class QuestWindow extends PopupView {
    //* 任务管理器
    final TaskManager manager;
    //* 开始时间
    final long startTime;

    /**
     * Framed card that hosts the rows and the clock; it is created and placed before buildTasks
     * runs because both are attached to it.
     */
    final ClockInCard window;

    QuestWindow() {
        manager = TaskManager.getInstance();
        // Captured once per window; claimReward refuses claims unless this time is still today, so
        // a window opened on an earlier day cannot claim.
        startTime = GameUtils.getCurrentTime();

        window = new ClockInCard(785, 575, "Quests", this, true);
        SpriteWrapper.placeAt(this, window);

        buildTasks();
    }

    /**
     * 构建任务列表
     */
    private void buildTasks() {
        Table taskList = new Table();

        for (int index = 0; index < 3; index++) {
            // TaskManager slots are 1-based, so index 0..2 maps to slots 1..3; getTaskEntry also
            // replaces the day's tasks first if the stored reset time is no longer today.
            TaskEntry taskEntryInfo = manager.getTaskEntry(index + 1);
            TaskRow taskRow = new TaskRow(taskEntryInfo, this);
            taskList.add(taskRow).row();
        }
        // Packed so the table has its preferred size before it is positioned on the card.
        taskList.pack();
        SpriteWrapper.placeAt(window, taskList);

        ClockIcon clockIcon = new ClockIcon();
        // The clock hands its label to setTimeLabel, which fills it with the remaining time.
        clockIcon.runOnOwner(this::setTimeLabel);
        SpriteWrapper.placeAtIndexVertexOffset(window, clockIcon, 4, 1, 0, 18);
    }

    private void setTimeLabel(FixLabel label) {
        // While the opening day lasts, the label shows the time until midnight; once the day has
        // changed, the tasks shown here are stale and the label reads End.
        if (GameUtils.isToday(startTime)) {
            label.setText(GameUtils.formatClock(GameUtils.millisUntilNextDay()));
        } else {
            label.setText("End");
        }
    }

    /**
     * 构建单条任务
     */
    private static class TaskRow extends Group {
        //* 任务管理器
        final TaskManager manager = TaskManager.getInstance();
        //* 任务数据(配置)
        final TaskEntry taskInfo;
        /**
         * Back-reference to the popup, used by the buttons to hide it on Go and to read its
         * startTime on claim.
         */
        final QuestWindow owner;
        //* 高亮图标
        Image icon;

        TaskRow(TaskEntry taskInfo, QuestWindow owner) {
            this.taskInfo = taskInfo;
            this.owner = owner;

            // Background must come first: it sizes this group, which the highlight image and the
            // button backgrounds read, and it creates icon, which ClaimButtons.updateButtons
            // touches during buildLayout, so reversing these calls would hit a null icon.
            buildBackground();
            buildLayout();
        }

        /**
         * 构建任务信息
         */
        private Table buildInfo() {
            TaskGoal taskData = taskInfo.getGoal();
            TaskType type = taskData.getType();

            Table raw = new Table();

            Table content = new Table();

            // The icon image is picked by the task type's number, giving one task-icon file per
            // type number.
            Actor taskIcon = SpriteFactory.createSprite(StringUtils.format("images/ui/module/task/task-icon%d.png", type.getNumber()));
            content.add(taskIcon).size(taskIcon.getWidth(), taskIcon.getHeight()).center().padBottom(5);

            final String description;
            // Eliminate-balls tasks keep a ball flag in the entry's extra field, which is parsed
            // as an int and turned into a colour name for the second format argument; other types
            // format only the goal value, the same value getTaskState compares against the count.
            if (type.equals(TaskType.ELIMINATE_BALLS)) {
                description = StringUtils.format(type.getDescription(), taskData.getReward(), BallType.colorName(Integer.parseInt(taskInfo.getExtra())));
            } else {
                description = StringUtils.format(type.getDescription(), taskData.getReward());
            }
            FixLabel descLabel = LabelBuilder.create()
                    .colored(LabelBuilder.Style.INFO, GameUtils.rgb(91, 49, 173))
                    .text(description + "!")
                    .scale(0.5f)
                    .build();
            content.add(descLabel).padBottom(30).padLeft(10);

            raw.add(content).center();

            // An empty cell closes the first row, so the progress bar sits on a second row
            // spanning both columns.
            raw.add().row();
            raw.add(new ProgressBarRow(taskInfo)).colspan(2);

            raw.pack();
            return raw;
        }

        /**
         * 构建任务奖励
         */
        private Table buildRewards() {
            final float itemSize = 45;

            TaskGoal taskData = taskInfo.getGoal();
            // Rewards are looked up by the goal's level, the same number ClaimButtons uses as the
            // slot and claimReward uses as the reward group id.
            TaskGroup taskRewards = manager.findReward(taskData.getLevel());

            Table raw = new Table();

            for (ItemStack item : taskRewards.getItems()) {
                ItemCell itemCell = new ItemCell(itemSize, item);
                FixLabel label = LabelFactory.createInfoLabelColored(item.describe(), 0.4f, GameUtils.rgb(91, 47, 173));
                // The item icon goes first with its description label placed beneath it in the
                // same cell.
                itemCell.buildIcon().padBottom(-5).row();
                itemCell.showItem(label);
                raw.add(itemCell).padBottom(10);
            }

            // The claim buttons get their own row beneath the reward items.
            raw.row();

            ClaimButtons buttons = new ClaimButtons(taskInfo, this);
            raw.add(buttons).colspan(2).pad(-5, -5, 0, -5);

            return raw;
        }

        private void buildBackground() {
            //* 任务背景
            SpriteWrapper.setSizeFrom(this, SpriteFactory.createFramedSpriteXY("images/ui/module/task/task-renwudi.png", 700, 160, 45, 75));

            // Highlight overlay sized to the row; it stays hidden until updateButtons finds the
            // task completed but unclaimed.
            icon = SpriteFactory.createFramedSpriteXY("images/ui/module/task/task-renwudi2.png", getWidth(), getHeight(), 50, 70);
            SpriteWrapper.placeAt(this, icon);
            icon.setVisible(false);
        }

        /**
         * 包含一个整体的表格布局
         */
        private void buildLayout() {
            Table raw = new Table();
            // Task info on the left and rewards on the right, in a single row of the outer table.
            raw.add(buildInfo()).padTop(40);
            raw.add(buildRewards()).padRight(10);

            raw.pack();
            SpriteWrapper.placeAtIndexOffset(this, raw, 10, 20, -10);
        }

        /**
         * 完成/领取按钮
         */
        private static class ClaimButtons extends Group {
            //* 任务管理器
            final TaskManager manager = TaskManager.getInstance();
            //* 领取按钮
            final LabeledBar claimButton;
            //* 前往按钮
            final LabeledBar goButton;
            //* 领取完成图标
            final Image claimedStamp;
            //* 任务行
            final TaskRow row;

            public ClaimButtons(TaskEntry taskEntryInfo, TaskRow owner) {
                row = owner;
                // Size is set first because the framed button backgrounds below are built from
                // getWidth and getHeight.
                setSize(170, 52);

                // The goal's level serves as the slot for state lookup, the claim bit and the
                // reward group.
                final int id = taskEntryInfo.getGoal().getLevel();

                //* 领取按钮背景(已完成)
                Image claimNode = SpriteFactory.createFramedSpriteXY("images/ui/module/task/task-anniu1.png", getWidth(), getHeight(), 50, 20);
                //* "Claim"文本标签
                FixLabel claimText = createButton("Claim");
                claimButton = new LabeledBar(claimNode, claimText);
                // The lambda captures id and owner; the clicked actor is ignored.
                claimButton.clickListener = b -> onClaimClicked(id, owner, b);
                SpriteWrapper.placeAt(this, claimButton);

                //* 前往按钮背景(未完成)
                Image goNode = SpriteFactory.createFramedSpriteXY("images/ui/module/task/task-anniu2.png", getWidth(), getHeight(), 50, 20);
                FixLabel goText = createButton("Go");
                goButton = new LabeledBar(goNode, goText);
                goButton.clickListener = b -> onGo(owner, taskEntryInfo, b);
                SpriteWrapper.placeAt(this, goButton);

                //* 领取完成icon(已领取)
                claimedStamp = IconFactory.createCheckIcon(70);
                SpriteWrapper.placeAt(this, claimedStamp);
                // Runs only after both buttons, the stamp and the row's icon exist, so the initial
                // visibility matches the stored state.
                updateButtons(id);
            }

            /**
             * Closes the quest popup first, then invokes the action bound to the task's type.
             */
            private static void onGo(TaskRow owner, TaskEntry taskEntryInfo, Actor b) {
                owner.owner.hide();
                taskEntryInfo.getGoal().getType().getAction().invoke();
            }

            /**
             * 根据状态刷新按钮
             */
            private void updateButtons(int id) {
                // Each state shows exactly one control; a null entry is reported as 1 by
                // getTaskState, so it shows only the stamp.
                switch (manager.getTaskState(id)) {
                    //* 任务未完成
                    case -1:
                        row.icon.setVisible(false);
                        claimedStamp.setVisible(false);
                        claimButton.setVisible(false);
                        goButton.setVisible(true);
                        break;

                    //* 任务已领取
                    case 1:
                        row.icon.setVisible(false);
                        claimedStamp.setVisible(true);
                        claimButton.setVisible(false);
                        goButton.setVisible(false);
                        break;

                    //* 任务完成未领取
                    case 0:
                        row.icon.setVisible(true);
                        claimedStamp.setVisible(false);
                        claimButton.setVisible(true);
                        goButton.setVisible(false);
                        break;
                }
            }

            private FixLabel createButton(String text) {
                return LabelBuilder.create()
                        .gradient(LabelBuilder.Style.GRADIENT_INFO, 1, Color.WHITE.cpy())
                        .text(text)
                        .scale(0.5f)
                        .build();
            }

            private void refresh(int id) {
                updateButtons(id);
            }

            /**
             * The window's startTime is passed so a claim from an expired window is refused with a
             * banner; on success the refresh runs when the reward popup hides, replacing Claim
             * with the stamp.
             */
            private void onClaimClicked(int id, TaskRow owner, Actor b) {
                manager.claimReward(id, owner.owner.startTime, () -> refresh(id));
            }
        }

        /**
         * 任务进度条
         */
        private static class ProgressBarRow extends Group {
            //* 任务完成进度条
            ProgressBar progress;

            //* 任务信息
            final TaskEntry taskInfo;

            public ProgressBarRow(TaskEntry taskInfo) {
                this.taskInfo = taskInfo;

                buildProgress();
            }

            /**
             * 构建进度条
             */
            private void buildProgress() {
                TaskGoal taskData = taskInfo.getGoal();
                // The displayed count is capped at the goal value: with goal 5 and count 7 the bar
                // is full and reads 5/5, and with count 2 it is at 0.4 and reads 2/5.
                int progressValue = Math.min(taskData.getReward(), taskInfo.getCount());

                Actor background = SpriteFactory.createSprite("images/ui/module/task/task-jindutiaodi.png");
                SpriteWrapper.setSizeFrom(this, background);

                progress = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/module/task/task-jindutiao.png"), ProgressBar.Orientation.Horizon);
                progress.applyProgress((float) progressValue / taskData.getReward(), true);
                SpriteWrapper.placeAtOffset(this, progress, 0, 0.1f);

                FixLabel progressLabel = LabelBuilder.create()
                        .gradient(LabelBuilder.Style.INFO, 2, GameUtils.rgb(149, 48, 143))
                        .text(progressValue + "/" + taskData.getReward())
                        .scale(0.5f)
                        .build();
                SpriteWrapper.placeAt(this, progressLabel);
            }
        }
    }
}
