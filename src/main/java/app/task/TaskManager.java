/*
 * Keeps three daily tasks, one per slot, as a single saved string of entries such as id_progress
 * or id_progress_ball joined by semicolons. It also saves a bitmask of claimed slots and the time
 * of the last reset. Task goals and reward groups are read once from tab-separated config files,
 * and ensureState rolls a new set and clears the claims when the reset time is not today; the
 * entry, panel and progress paths call it first. Video ads, coin spending and ball eliminations
 * add progress to matching entries, the quest window reads slot states and claims rewards here,
 * and a debug panel can set or clear tasks.
 */
package app.task;

import com.badlogic.gdx.services.GameRegistry;
import com.badlogic.gdx.services.GuideSetService;

import app.event.NoOpCallback;

import prefs.AvatarState;
import prefs.IntState;
import prefs.TimestampPrefs;

import app.toolkit.GameUtils;
import app.toolkit.ConfigLoader;
import app.toolkit.RandomUtil;

import app.ui2.DebugScreen;
import app.ui2.RewardPopup;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import data.store.TokenKeys;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.task2.TaskGoal;
import app.task2.TaskEntry;
import app.task2.TaskGroup;
import app.task2.TaskType;

import app.game.play.GameScene;

import game3.DebugMenu;

import app.ball2.BallType;

import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;

import app.ui3.FixLabel;
import app.ui3.PressStateListener;

import ui.LabelFactory;

import game.core.LevelManager;

import game2.Guide;
import game2.ItemStack;

import callback.Callback;

import app.event2.Listeners;

public class TaskManager extends NoOpCallback {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static TaskManager instance;

    //* 任务按钮Id
    public static final int menuId = GuideSetService.getModuleLevel(101);
    //* 任务数据存储
    private static final AvatarState taskDataCache = new AvatarState("taskdatas", TokenKeys.getRecordToken());
    //* 任务次数刷新时间
    private static final TimestampPrefs timesCache = new TimestampPrefs("taskTIMES", TokenKeys.getRecordToken());
    //* 领取缓存
    private static final IntState claimCache = new IntState("taskCLAIM%d", TokenKeys.getRecordToken());

    //* 任务列表图标
    TaskMenuButton menu;

    //* 任务数据(玩法)
    private final ArrayList<TaskGoal> tasks = new ArrayList<>();
    //* 任务奖励
    private final ArrayList<TaskGroup> rewards = new ArrayList<>();

    private TaskManager() {
        // Config must load before ensureState because a reset draws new tasks from the loaded
        // list; progressCode was already read from storage by the instance initializer, which runs
        // before this body.
        loadConfig();
        ensureState();
        buildUi();

        //* 注册回调
        GameRegistry.adRequests.addDefault(Listeners.ofConsumer(this::onAdWatched));
        // A video ad adds 1 to WATCH_ADS tasks and each coin cost adds its amount to COST_COIN
        // tasks, both through addTaskProgress, which ignores them while locked.
        GameRegistry.counters.addDefault(Listeners.ofConsumer(this::onCoinCost));
    }

    /**
     * 生成任务数据(不包含数据存储)
     * 格式: 任务ID_进度_球种(eliminateBalls任务特有)
     */
    private String buildTaskState() {
        Array<TaskGoal> taskList = new Array<>();
        StringBuilder stateBuilder = new StringBuilder();
        // Holds the type number chosen for each slot; only the first two are read, because the
        // last slot has no later slot to constrain.
        int[] exists = {0, 0, 0}; //* 存储已存在的任务
        for (int slot = 0; slot < 3; slot++) {
            // Candidates are the tasks configured for this slot minus types that conflict with
            // earlier picks; if slot 1 drew type 3, slots 2 and 3 cannot draw type 4, and types 6
            // and 7 exclude each other in the same way.
            filterTasks(exists[0], exists[1], slot + 1, taskList);
            TaskGoal taskData = taskList.random();
            exists[slot] = taskData.getType().getNumber();
            // Every newly drawn task starts with progress 0.
            stateBuilder.append(taskData.getId()).append("_0");
            if (taskData.getType().equals(TaskType.ELIMINATE_BALLS)) {
                // Eliminate-balls tasks also record a random ball flag, which later sets the
                // description colour and selects which eliminated balls count.
                int randomBall = BallType.bitFlags[RandomUtil.randomIndex(BallType.bitFlags.length - 1)];
                stateBuilder.append("_").append(randomBall);
            }

            //* 最后一次不加结尾标志位
            if (slot != 2) stateBuilder.append(";");
        }

        return stateBuilder.toString();
    }

    /**
     * 添加冲突id
     *
     * @param id 任务id
     * @param ids 冲突id列表
     */
    private static void addLinkedIds(int id, ArrayList<Integer> ids) {
        // Only type numbers 3, 4, 6 and 7 have a partner; any other value, including the 0 used
        // for an unfilled slot, adds nothing.
        if (id == 3) {
            ids.add(4);
        } else if (id == 4) {
            ids.add(3);
        } else if (id == 6) {
            ids.add(7);
        } else if (id == 7) {
            ids.add(6);
        }
    }

    /**
     * 添加冲突id
     *
     * @param id1 任务id1
     * @param id2 任务id2
     * @return 返回id列表(同时存在的冲突id)
     */
    private static ArrayList<Integer> linkedIds(int id1, int id2) {
        ArrayList<Integer> ids = new ArrayList<>();
        addLinkedIds(id1, ids);
        addLinkedIds(id2, ids);
        return ids;
    }

    /**
     * 根据任务类型判断是否存在
     */
    private boolean hasTaskType(TaskType type) {
        for (TaskGoal taskData : getTasks()) {
            if (taskData.getType().equals(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adapter that lets a plain callback serve as a popup hide callback; the popup argument is
     * ignored.
     */
    private static void invokeCallback(Callback callback, PopupView a) {
        callback.invoke();
    }

    private void bindTaskClick(FixLabel label, Actor b) {
        // Debug entry that asks for an integer and passes it to completeTask.
        DebugScreen.InputDialog.promptInt(label, "taskId", this::completeTask);
    }

    private static void onClearClaim(Actor b) {
        // Debug entry that clears every claimed bit, so completed tasks become claimable again.
        claimCache.set(0).flush();
    }

    private void onAdWatched(GameRegistry.AdRequest a) {
        if (a.getAdType().equals(GameRegistry.AdRequest.AdType.VIDEO_AD)) addTaskProgress(TaskType.WATCH_ADS, 1);
    }

    private void onCoinCost(Integer integer) {
        addTaskProgress(TaskType.COST_COIN, integer);
    }

    /**
     * 加载配置文件
     */
    private void loadConfig() {
        try {
            String[] taskConfig = ConfigLoader.loadLines("config/module/task.txt");
            for (int i = 1; i < taskConfig.length; i++) {
                String taskStr = taskConfig[i];
                if (!GameUtils.isBlank(taskStr)) {
                    String[] datas = taskStr.split("\t");
                    int id = Integer.parseInt(datas[0]);
                    int slot = Integer.parseInt(datas[1]);
                    TaskType type = TaskType.fromNumber(Integer.parseInt(datas[2]));
                    int target = Integer.parseInt(datas[3]);
                    tasks.add(new TaskGoal(id, slot, type, target));
                }
            }

            String[] rewardConfig = ConfigLoader.loadLines("config/module/taskReward.txt");
            for (int i = 1; i < rewardConfig.length; i++) {
                String rewardStr = rewardConfig[i];
                if (!GameUtils.isBlank(rewardStr)) {
                    String[] datas = rewardStr.split("\t");
                    int id = Integer.parseInt(datas[0]);
                    ArrayList<ItemStack> item = ConfigLoader.parsePoints(datas, 1);
                    rewards.add(new TaskGroup(id, item));
                }
            }
        } catch (Exception e) {
            // A parse failure is logged and reported, and any rows added before it are kept.
            DebugMenu.DebugLog.logAndReport("task", e.toString());
        }
    }

    /**
     * 保存任务数据
     */
    private void saveState() {
        // Draws three new tasks, clears all claim bits and stamps the reset time that ensureState
        // checks next.
        progressCode = buildTaskState();
        taskDataCache.set(progressCode);
        claimCache.set(0);
        timesCache.set(GameUtils.getCurrentTime()).flush();
    }

    /**
     * 检查数据(隔日后重置状态)
     */
    private void ensureState() {
        // Returns at once while the last reset time is still today; otherwise the day's tasks and
        // claims are replaced.
        if (GameUtils.isToday(timesCache.get())) return;

        saveState();
    }

    /**
     * 保存任务进度码
     * @param taskIds 各任务槽的新任务数据
     */
    private void saveTaskIds(String[] taskIds) {
        // Expects exactly three entries; the joined code replaces the in-memory copy and is
        // flushed to storage.
        progressCode = new StringBuilder(taskIds[0]).append(";").append(taskIds[1]).append(";").append(taskIds[2]).toString();
        taskDataCache.set(progressCode).flush();
    }

    /**
     * 将进度转换为统计数值
     */
    private int convertProgress(TaskType type, int progress) {
        // For 3-star passes the incoming value is the stars earned, so 3 counts as one pass and 2
        // or fewer count as nothing.
        if (type == TaskType.PASS_OF_3STAR) {
            return progress >= 3 ? 1 : 0;
        } else {
            return progress;
        }
    }

    /**
     * 增加任务进度
     */
    private String addProgress(String sourceStr, int progress) {
        // Example: "5_2" plus 3 gives "5_5"; only the id and progress are written back, so any
        // third field is dropped.
        String[] datas = sourceStr.split("_");
        int id = Integer.parseInt(datas[0]);
        int progressTime = Integer.parseInt(datas[1]) + progress;
        return new StringBuilder().append(id).append("_").append(progressTime).toString();
    }

    /**
     * 增加消除球任务进度(按球种)
     * @param sourceStr 旧的任务进度
     * @param multipleRewards 各球种的消除数量
     * @return 新的任务进度
     */
    private String applyProgressBonus(String sourceStr, HashMap<Integer, Integer> multipleRewards) {
        String[] datas = sourceStr.split("_");
        int id = Integer.parseInt(datas[0]);
        // Example: "8_10_4" with {4: 6} gives "8_16_4"; a ball flag that is absent from the map
        // adds 0, and the flag itself is kept.
        int progressTime = Integer.parseInt(datas[1]) + (multipleRewards.get(Integer.parseInt(datas[2])) != null ? multipleRewards.get(Integer.parseInt(datas[2])) : 0);
        return new StringBuilder().append(id).append("_").append(progressTime).append("_").append(Integer.parseInt(datas[2])).toString();
    }

    /**
     * 根据Id替换/获取填充后的任务列表
     * @param slot 任务槽位置
     */
    private void filterTasks(int firstTaskTypeId, int secondTaskTypeId, int slot, Array<TaskGoal> allTasks) {
        // The caller's array is cleared and refilled in place.
        allTasks.clear();
        ArrayList<TaskGoal> temp = new ArrayList<>(tasks);
        ArrayList<Integer> toRemove = new ArrayList<>();
        ArrayList<Integer> linkedIds = linkedIds(firstTaskTypeId, secondTaskTypeId);

        //* 收集冲突Id
        for (int index = 0; index < temp.size(); index++) {
            for (Integer id : linkedIds) {
                // Conflicts are matched by type number, not by task id.
                if (temp.get(index).getType().getNumber() == id) {
                    toRemove.add(index);
                }
            }
        }

        //* 移除多余的冲突Id
        int offset = 0;
        for (Integer index : toRemove) {
            // index is an Integer, but index - offset unboxes to int, so this removes by position;
            // the indices were collected in ascending order and each removal shifts later ones
            // left by one, so removing 2 and 5 takes positions 2 then 4.
            temp.remove(index-offset);
            offset++;
        }

        for (TaskGoal taskData : temp) {
            // getLevel holds the slot column from the task config.
            if (taskData.getLevel() == slot) allTasks.add(taskData);
        }
    }

    /**
     * 生成新的任务(重置)
     */
    private void resetTasks() {
        // Reached when a stored id is out of range; the day's tasks are redrawn and the claims are
        // cleared.
        DebugMenu.DebugLog.logAndReport("TaskReset", "遇到错误重置任务!");
        saveState();
    }

    /**
     * 根据任务Id查找任务数据(配置表)
     */
    private TaskGoal findTask(int id) {
        for (TaskGoal taskData : tasks) {
            if (taskData.getId() == id) {
                return taskData;
            }
        }

        DebugMenu.DebugLog.logAndReport("TaskError", "getDataById is null![id:" + id + "]");
        // An unknown id falls back to the first configured task after reporting, so callers always
        // get a goal.
        return tasks.get(0);
    }

    //* 任务进度码(游戏保存任务ID)
    private String progressCode;
    {
        // Instance initializer that runs before the constructor body, so the saved code is in
        // place before ensureState decides whether to replace it.
        progressCode = taskDataCache.get();
    }

    /**
     * 获取任务ID
     */
    private String[] getTaskIds() {
        //* 3种任务各有数据 - [id1, id2, id3]
        return progressCode.split(";");
    }

    /**
     * 获取所有进行中任务(事件填充)
     */
    private TaskGoal[] getTasks() {
        TaskGoal[] datas = new TaskGoal[3];

        //* ["taskId_taskProgress_ballColor", "", ""]
        String[] taskStr = progressCode.split(";");

        int index = 0;
        for (String sTask : taskStr) {
            // Ids above the number of configured tasks are treated as corrupt; the tasks are
            // redrawn and parsing restarts on the new code.
            int id = Integer.parseInt(sTask.split("_")[0]);
            if (id > tasks.size()) {
                resetTasks();
                return getTasks();
            }
            // Goals are returned in slot order and line up with getTaskIds, which the progress
            // methods rely on when they index both arrays together.
            datas[index] = findTask(id);
            index++;
        }

        return datas;
    }

    //* 唯一实例
    public static TaskManager getInstance() {
        if (instance == null) {
            // The first call runs the whole constructor, which loads config, may reset the day's
            // tasks and registers listeners and debug entries.
            instance = new TaskManager();
        }

        return instance;
    }

    /**
     * 查找对应任务奖励
     * @param id 任务ID
     * @return 奖励内容
     */
    public TaskGroup findReward(int id) {
        for (TaskGroup taskRewards : rewards) {
            if (taskRewards.getGroupId() == id) {
                return taskRewards;
            }
        }

        // Returns null when no group has this id.
        return null;
    }

    /**
     * 获取任务入口(查找id)
     * @param slot 任务的槽位置
     * @return 返回查找到的任务入口
     */
    public TaskEntry getTaskEntry(int slot) {
        // Checks for a reset first, so a slot read after midnight returns the new day's task.
        ensureState();
        return TaskEntry.parse(getTaskIds()[slot - 1], tasks);
    }

    /**
     * 获取任务状态(任务进度, 领取状态)
     * <pre>
     * <span>任务状态</span>
     * - 未完成任务 = -1
     * - 任务完成未领取 = 0
     * - 任务完成已领取 = 1
     * </pre>
     *
     * @param slot 任务位置
     */
    public int getTaskState(int slot) {
        TaskEntry entryInfo = getTaskEntry(slot);
        // A null entry is reported as claimed, so the quest window shows only the stamp.
        if (entryInfo == null) return 1;

        //* 任务未完成
        if (entryInfo.getCount() < entryInfo.getGoal().getReward()) {
            // Example: a count of 3 against a goal of 5 gives -1, and a count of 5 or more gives 0
            // or 1 depending on the claim bit.
            return -1;
        } else {
            //* 已完成
            return isClaimed(slot) ? 1 : 0;
        }
    }

    /**
     * 是否领取
     * @param taskSlot 任务槽位置(1-3)
     */
    public boolean isClaimed(int taskSlot) {
        //* 1. 是否领取(通过任务槽位置 taskSlot)
        //* 2. 找出对应二进制位
        //* 3. >>取得对应槽二进制位
        //* 4. &取对应二进制值{0, 1}
        return (claimCache.get() >> (3 - taskSlot) & 1) == 1;
    }

    /**
     * @return 任务尚未开启
     */
    public boolean isLocked() {
        // Locked while the menu level still reports a timer or the task guide is not done; in that
        // state no progress is recorded and hasClaimable returns false.
        return LevelManager.getLevel(menuId).isHasTimer() || !Guide.OpenTask.isDone();
    }

    /**
     * @return 任务Panel(弹窗)
     */
    public QuestWindow createPanel() {
        // Stale tasks are replaced before the window reads them, then the window is added to the
        // top view layer and shown.
        ensureState();
        QuestWindow questView = new QuestWindow();
        ViewStack.top().addActor(questView);
        questView.show();
        return questView;
    }

    /**
     * 按球种增加消除球任务进度
     * @param eliminated 各球种的消除数量
     */
    public void addEliminateProgress(HashMap<Integer, Integer> eliminated) {
        try {
            // Nothing is written when the tasks are locked or no eliminate task is active.
            if (isLocked()) return;
            if (!hasTaskType(TaskType.ELIMINATE_BALLS)) return;

            ensureState();
            TaskGoal[] datas = getTasks();
            String[] taskIds = getTaskIds();
            int index = 0;
            for (TaskGoal taskData : datas) {
                if (taskData.getType().equals(TaskType.ELIMINATE_BALLS)) {
                    // Each eliminate task counts only balls matching its own recorded flag.
                    taskIds[index] = applyProgressBonus(taskIds[index], eliminated);
                }
                index++;
            }
            saveTaskIds(taskIds);
        } catch (Exception e) {
            // Failures such as a malformed entry are logged and reported instead of reaching the
            // caller.
            DebugMenu.DebugLog.logAndReport("task", e.getMessage());
        }
    }

    /**
     * 增加对应类型任务的进度
     * @param type 任务类型
     * @param progress 增加的进度
     */
    public void addTaskProgress(TaskType type, int progress) {
        if (isLocked()) return;
        if (!hasTaskType(type)) return;

        // The value is converted before it is added, so a 3-star pass adds 1 and a weaker result
        // adds 0.
        int value = convertProgress(type, progress);
        ensureState();
        TaskGoal[] datas = getTasks();
        String[] taskIds = getTaskIds();
        int index = 0;
        for (TaskGoal taskData : datas) {
            if (taskData.getType().equals(type)) {
                taskIds[index] = addProgress(taskIds[index], value);
            }
            index++;
        }
        saveTaskIds(taskIds);
    }

    /**
     * 添加任务按钮到菜单
     */
    @Override
    public void onStart() {
        // The button is created once per manager and inserted at position 2 of the right-hand
        // button group.
        if (menu != null) return;

        menu = new TaskMenuButton();
        GameScene.getInstance().getRightButton().addActorAt(2, menu);
    }

    /**
     * @return 是否有已完成未领取的任务
     */
    public boolean hasClaimable() {
        if (isLocked()) return false;

        for (int slot = 1; slot <= 3; slot++) {
            // Returns true as soon as any slot is completed but unclaimed.
            if (getTaskState(slot) == 0) return true;
        }

        return false;
    }

    /**
     * 领取对应任务的奖励
     * @param taskId 任务Id
     */
    public void claimReward(int taskId, long startTime, Callback callback) {
        // Claims are refused with a banner when the caller's window was opened on an earlier day,
        // because the tasks may have been replaced since.
        if (!GameUtils.isToday(startTime)) {
            GameUtils.showBanner("Expired!");
            return;
        }

        for (TaskGroup taskRewards : rewards) {
            if (taskRewards.getGroupId() == taskId) {
                // Slot n uses bit 3 - n, so slot 1 ORs in 4, slot 2 ORs in 2 and slot 3 ORs in 1;
                // the bit is written and flushed before the reward popup shows.
                claimCache.set(claimCache.get(0) | (int) Math.pow(2, 3 - taskId)).flush();
                // The caller's callback runs when the reward popup hides.
                RewardPopup.showAll(taskRewards.getItems()).claimAll().setHideCallback(a -> invokeCallback(callback, a));
                return;
            }
        }

        // No group has this id, so nothing is claimed.
        DebugMenu.DebugLog.logAndReport("task", "领取难度不存在!");
    }

    /**
     * 构建调试UI
     */
    public void buildUi() {
        // Registers a debug panel header with two tappable entries, setId and clearClaim.
        FixLabel header = LabelFactory.createTitleLabel("task", 1);
        header.setTouchable(Touchable.enabled);

        Table rowPanel = new Table();
        FixLabel setId = LabelFactory.createTitleLabel("setId", 1);
        setId.setTouchable(Touchable.enabled);
        rowPanel.add(setId).row();
        setId.addListener(new PressStateListener(b -> bindTaskClick(setId, b)));

        FixLabel clearClaim = LabelFactory.createTitleLabel("clearClaim", 1);
        clearClaim.setTouchable(Touchable.enabled);
        rowPanel.add(clearClaim).row();
        clearClaim.addListener(new PressStateListener(TaskManager::onClearClaim));

        rowPanel.pack();
        DebugScreen.entries.put(header, rowPanel);
    }

    /**
     * Debug only: places the given task id into its configured slot with progress 0, adding a
     * random ball flag for eliminate tasks; an id missing from the config throws.
     */
    public void completeTask(int id) {
        for (TaskGoal taskData : tasks) {
            if (taskData.getId() == id) {
                String[] taskIds = getTaskIds();
                int slot = taskData.getLevel();

                StringBuilder stateBuilder = new StringBuilder();
                stateBuilder.append(id).append("_0");
                if (taskData.getType().equals(TaskType.ELIMINATE_BALLS)) {
                    stateBuilder.append("_").append(BallType.bitFlags[RandomUtil.randomIndex(BallType.bitFlags.length)]);
                }
                taskIds[slot - 1] = stateBuilder.toString();

                saveTaskIds(taskIds);
                return;
            }
        }

        throw new RuntimeException("debug模式下设置任务ID存在错误!请检查ID设置或配置是否正确");
    }
}
