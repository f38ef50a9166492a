/*
 * Runs a timed red-ball collection event on top of the shared cooldown state: stage rows are read
 * from a tab-separated config into a map ordered by stage index, and progress is a single step
 * counter kept in a preferences store. Once activated, each new level win adds the win's press
 * count (doubled while the double token is active) to the counter. Each stage a win completes pays
 * out its items, and the win screen shows a progress bar that opens the reward panel when tapped.
 * Expiry reports progress and clears the state flag, and a trigger wipes the whole store.
 */
package app.redball;

import com.badlogic.gdx.services.GuideSetService;
import com.badlogic.gdx.services.GameRegistry;
import com.badlogic.gdx.services.EventUploader;

import app.event2.Listeners;

import app.state.CooldownState;

import prefs.BoolState;
import prefs.IntState;

import app.toolkit.ConfigLoader;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;

import app.log.DebugLog;

import flow.FlowStage;

import app.item.ItemType;

import app.ui3.FixLabel;
import app.ui3.PressStateListener;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.model2.BallGrid;

import app.level.LevelWinScreen;
import app.level.PregameDialog;

import app.game.play.GameScene;

import app.battle.GuideSequencer;

import app.control.TickController;

import app.ui.popup.PopupView;

import com.badlogic.gdx.Preferences;
import data.store.ResourceCache;

import game.ball.GameStats;

import game2.ItemStack;

import mivofen.RedBallDialog;
import mivofen.RedBallEntry;
import mivofen.RedBallPanel;
import mivofen.RedBallProgress;

import ui.LabelFactory;
import ui.SpriteFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class RedBallActivity extends CooldownState implements PregameDialog.IconSource, GuideSequencer.GuideStep {
    /**
     * Lazily created by getInstance; the constructor loads the stage table, so every lookup below
     * goes through this one object.
     */
    private static RedBallActivity instance;
    public static final int ACTIVITY_ID = GuideSetService.getModuleLevel(302);
    /**
     * One preferences store backs the counter, the finish and pop flags and the inherited state,
     * so clearing it in onTrigger resets all of them together.
     */
    private static final Preferences ACTIVITY_KEY = ResourceCache.get("redBallActive");
    private static final IntState collectionKey = new IntState("redBallActivecollection", ACTIVITY_KEY);
    private static final BoolState finishFlag = new BoolState("redBallActiveisFinish", ACTIVITY_KEY);
    private static final BoolState popFlag = new BoolState("redBallActiveisPop", ACTIVITY_KEY);

    /**
     * Keyed by stage index; its ascending iteration order is what the step walks in
     * getStageForStep, isFinished and getStartStepFrom depend on.
     */
    private final TreeMap<Integer, BallGrid> stages = new TreeMap<>();

    protected RedBallActivity() {
        super(ACTIVITY_ID, ACTIVITY_KEY);
        loadStages();
    }

    /**
     * Takes the top group's place in the win screen layout, shifted 150 units down.
     */
    private static void attachToTopBar(LevelWinScreen screen, RedBallProgress progress) {
        screen.findActor("gpTop").remove();
        screen.getLayout().placeAtIndexVertexOffset(progress, 2, 4, 0.0F, -150.0F);
    }

    private static void showRewardDialog(Actor button){
         new RedBallPanel().open();
    }

    /**
     * Nothing is shown when the event was already over before this win.
     */
    private static void showWinAnimation(boolean finished, RedBallProgress progress, LevelWinScreen screen) {
        if (finished) {
            return;
        }
        screen.getPostTasks().addDefault(Listeners.ofRunnable(() -> attachToTopBar(screen, progress)));
        screen.getActionQueue().add(5, 2, progress.createStepAction());
        progress.addListener(new PressStateListener(button -> showRewardDialog(button)));
    }

    private void loadStages(){
        try {
            String[] strings = ConfigLoader.loadLines("config/activities/redBall.txt");
            // Starts at 1 to skip the header row; each later row is index, width, height, then
            // item points from column 3 on.
            for (int i = 1; i < strings.length; i++) {
                String config = strings[i];
                if (GameUtils.isBlank(config)){
                    continue;
                }
                String[] params = config.split("\t");
                int index = Integer.parseInt(params[0]);
                int width = Integer.parseInt(params[1]);
                int height = Integer.parseInt(params[2]);

                ArrayList<ItemStack> list = ConfigLoader.parsePoints(params, 3);
                stages.put(index, new BallGrid(index, width, height, list));
            }
        } catch (Exception e){
            DebugLog.printError("redBallActive is error!", e.getMessage());
        }
    }

    /**
     * Example with widths 3 and 5 at step 2: moving to 6 completes stage 1 and pays its items,
     * while moving to 8 also finishes the event and pays the last stage.
     */
    private void grantStepRewards(int collections) {
        if (isFinished()){
            return;
        }
        // The stage is read before the counter is stored and again after it, so the index gap
        // counts how many stages the new total completed.
        BallGrid startStage = getStageForStep(getCurrentStep());

        collectionKey.set(collections).flush();

        BallGrid endStage = getStageForStep(getCurrentStep());

        int count = endStage.getIndex() - startStage.getIndex();

        for (int i = 0; i < count; i++) {
            BallGrid stage = getStage(startStage.getIndex() + i);
            for (ItemStack item : stage.getItems()) {
                item.getOwner().add(item.getCount());
            }
        }
        // Past the last boundary getStageForStep returns the last stage, which the loop excludes,
        // so it is paid here.
        if (isFinished()){
            for (ItemStack item : endStage.getItems()) {
                item.getOwner().add(item.getCount());
            }
        }
    }

    private void reportProgress(){
        BallGrid stage = getStageForStep(getCurrentStep());
        HashMap<String, Object> param = new HashMap<>();
        param.put("inStep", stage.getIndex());
        param.put("collections", getCurrentStep());
        EventUploader.getInstance().sendRaw("redBallActive", param);
    }

    private void onResultEvent(GameRegistry.ResultListeners.LevelResult result) {
        if (finishFlag.get() || !isActive()){
            return;
        }
        switch (result){
            case NEW_WIN:
                RedBallProgress progress = new RedBallProgress(getCurrentStep());
                // A missing press count for key 1 counts as zero, so such a win adds no steps.
                int pick = GameStats.getInstance().getPressCounts().get(1) == null ? 0 : GameStats.getInstance().getPressCounts().get(1);
                int count = pick * (ItemType.DOUBLE_GET_TOKEN.isActive() ? 2 : 1);
                // Captured before rewards are granted, so the win that completes the event still
                // gets its animation.
                boolean finished = isFinished() || isTimeUp();
                grantStepRewards(getCurrentStep() + count);
                LevelWinScreen.getOnCreate().addDefaultFlag(true, Listeners.ofConsumer(screen -> showWinAnimation(finished, progress, screen)));
                break;
        }
    }

    public static RedBallActivity getInstance() {
        if (instance == null) {
            instance = new RedBallActivity();
        }
        return instance;
    }

    public long getRemainingTime() {
        long current = GameUtils.getCurrentTime();
        long remaining = timer.get() - current;
        return Math.max(0L, remaining);
    }

    /**
     * An unknown index falls back to the highest stage, which needs at least one stage loaded.
     */
    public BallGrid getStage(int index) {
        BallGrid config = stages.get(index);
        if (config == null) {
            return stages.lastEntry().getValue();
        }
        return config;
    }

    /**
     * Each stage's width is its step count. With widths 3 and 5, step 4 passes the first stage (4
     * >= 3, leaving 1) and lands in the second; any step of 8 or more returns the last stage.
     */
    public BallGrid getStageForStep(int currentStep) {//Todo 这样遍历时间复杂度有点高，每一步访问的时候，最坏情况下需要遍历完所有的步数
        for (BallGrid ballGrid : stages.values()) {
            int step = ballGrid.getWidth();
            if (step > currentStep) {
                return ballGrid;
            }
            currentStep -= step;
        }
        return stages.get(stages.lastKey());
    }

    public Collection<BallGrid> getStages() {
        return stages.values();
    }

    /**
     * True once the counter reaches the sum of all widths, using the same walk as getStageForStep.
     */
    public boolean isFinished() {
        int currentStep = getCurrentStep();

        for (BallGrid stage : stages.values()) {
            int step = stage.getWidth();
            if (step > currentStep) {
                return false;
            }
            currentStep -= step;
        }
        return true;
    }

    @Override
    public Image createIcon() {
        if (isFinished()){
            return null;
        }
        if (isTimeUp()){
            return null;
        }
        return SpriteFactory.createSprite("images/ui/activities/mivoFen/redball-ballicon.png");
    }

    /**
     * Sends a final progress event, pushes the stored end time two days on and clears the state
     * flag.
     */
    @Override
    protected void onExpire() {
        reportProgress();
        long l = timer.get() + TimeUnit.DAYS.toMillis(2);
        timer.set(l);
        stateFlag.set(false).flush();
    }


    @Override
    public boolean isTriggered(int index) {
        Integer pressCount = GameStats.getInstance().getPressCounts().get(1);
        int constrain = pressCount == null ? 0 : pressCount;
        return !isFinished() && stateFlag.get() && constrain != 0;
    }

    @Override
    public int getPriority() {
        return 11;
    }

    @Override
    protected void onComplete() {
        startDays(3, true);
    }

    @Override
    public Actor createActor(float size) {
        Group container = UiUtils.createNonTouchableGroup();
        container.setSize(size, size);
        Image sprite = SpriteFactory.createSprite("images/ui/activities/mivoFen/redball-ballicon.png");
        SpriteHelper.fitHeight(sprite, size - 10);
        SpriteWrapper.placeAtIndex(container, sprite, 4);
        // Shows the current press count for key 1 next to the ball icon.
        FixLabel label = LabelFactory.createInfoLabel("x" + GameStats.getInstance().getPressCounts().get(1), .5f);
        label.setBorder(1,GameUtils.rgb(185, 25, 18));
        SpriteWrapper.placeAtIndexOffset(container, label, 20, 0, -10);
        return container;
    }

    @Override
    protected void onTrigger() {
        ACTIVITY_KEY.clear();
        ACTIVITY_KEY.flush();
    }

    @Override
    protected void onActivate() {
        if (isFinished()){
            return;
        }
        RedBallEntry ballEntry = new RedBallEntry();
        GameScene.getInstance().addPanel(ballEntry, 21);
        GameScene.getInstance().getRefreshables().add(ballEntry);
        GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(this::onResultEvent));
        // The intro dialog is queued only once, because the pop flag is stored before the dialog
        // opens.
        if (!popFlag.get()){
            FlowStage.DIALOG.enqueue(true, new TickController() {
                private void onHidden(PopupView dialog) {
                    // If the event ended while the dialog was open, listeners are not notified.
                    if (!RedBallActivity.this.isActive()){
                        return;
                    }
                    notifyListener();
                }

                @Override
                protected void update() {
                    popFlag.set(true).flush();
                    new RedBallDialog().open().setHideCallback(this::onHidden);
                }
            });
        }

    }

    /**
     * A finished event reports every stage as before the current one.
     */
    public int compareWithCurrent(BallGrid stageConfig) { //BallGrid A在当前stage的前（-1）或后（1），0当前stage
        if (isFinished()){
            return -1;
        }
        return Integer.compare(stageConfig.getIndex(), getStageForStep(getCurrentStep()).getIndex());
    }

    public int getCurrentStep(){
        return collectionKey.get();
    }

    public int getStartStep(BallGrid gridForCompare) {
        return getStartStepFrom(gridForCompare, getCurrentStep());

    }

    /**
     * Subtracts the widths of all stages ahead of the given one, giving the step's offset into it:
     * widths 3 and 5, step 4, second stage gives 1. The result is negative for later stages and -1
     * if the stage is absent.
     */
    public int getStartStepFrom(BallGrid gridForCompare, int currentStep) {
        for (BallGrid ballGrid : stages.values()) {
            int step = ballGrid.getWidth();
            if (ballGrid.equals(gridForCompare)) {
                return currentStep;
            }
            currentStep -= step;
        }
        return -1;
    }
}
