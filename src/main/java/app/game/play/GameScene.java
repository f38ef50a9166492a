/*
 * Runs the level-map screen as a lazily created singleton. It keeps a fixed set of 20 level
 * buttons for the current city, lays out six HUD containers around the layer, and drives a staged
 * flow each time the screen is shown. On the first onOpen it builds the board and HUD, sizes them,
 * and schedules the six steps of FlowStage.ALL: popups, service updates and stats, refresh, the
 * animation for a newly passed level, guide tasks, then dialogs. Level results reach
 * onAchievementEvent and are stored in LevelProgress, which the animation and dialog steps read
 * later. refresh fans out to registered Refreshables, the HUD containers and the side panels.
 */
package app.game.play;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import actor.AnimActor;

import championship.ChampionPanel;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.services.LifecycleServices;

import app.control.TickController;

import game.core.LevelManager;
import game.core.SoundManager;

import game2.DialogType;
import game2.Guide;
import game2.IntegrityCheck;

import game3.DebugMenu;

import app.event2.Listeners;

import app.zaldator.ZaldaTorButton;

import ui.LabelFactory;

import flow.FlowStage;
import flow.LevelProgress;

import callback.Callback;

import com.badlogic.gdx.math.Vector2;

import handlers.ProgressHandler;
import handlers.StateHandler;

import app.ui.ChildLayout;
import app.ui.Refreshable;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import app.item.LevelData;

import app.log.DebugLog;

import app.map.GlowEffect;
import app.map.GuideFlow;
import app.map.LevelBoss;
import app.map.MapCursor;
import app.map.MapScene;
import app.map.PlayerMenu;

import app.menu.BaseScene;
import app.menu.LevelButton;
import app.menu.PetMenuItem;
import app.menu.RankMenuItem;
import app.menu.SetMenuItem;
import app.menu.ShopMenuItem;

import netcore.ScoreManager;

import pet.PetSystem;

import popup.PopupManager;

import scheduler.ActionQueue;

import app.shop.CoinCard;
import app.shop.TimedLifeCard;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Actor;

import tasks.CompositeTask;

import app.ui.popup.LayerEvent;
import app.ui.popup.PopupView;
import app.ui.popup.ViewLayer;

import app.ui3.FixLabel;
import app.ui3.PressStateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class GameScene extends ViewLayer implements Refreshable {
    MapCursor boardView;
    /**
     * Always 20 buttons, reused for every city; resetLevels rewrites their ids and positions
     * instead of creating new ones.
     */
    LevelButton[] levels;
    ChildLayout leftButton;
    ChildLayout rightButton;
    ChildLayout topButton;
    ChildLayout bottomButton;
    ChildLayout topPanel;
    ChildLayout bottomPanel;
    CoinCard coinButton;
    TimedLifeCard hintButton;
    /**
     * Holds every board actor. The order of addActor calls decides which actors draw on top of
     * which.
     */
    MapScene boardModel = new MapScene(this);
    final PlayerMenu boardCamera = new PlayerMenu();
    FixLabel debugPanel;
    /**
     * Extra Refreshables that refresh() notifies first; callers join through the live list
     * returned by getRefreshables.
     */
    ArrayList<Refreshable> listeners = new ArrayList<>();
    final GuideFlow guideQueue = new GuideFlow();
    final GlowEffect animQueue = new GlowEffect();
    /**
     * Keeps the heavy setup in onOpen to a single run, however many times the layer is opened.
     */
    private boolean firstRun = true;
    /**
     * Shared between onAchievementEvent, which records passes and level changes, and the animation
     * and dialog steps, which consume them.
     */
    private final LevelProgress progress = new LevelProgress();
    /**
     * Sorted by key, so refreshPanels places panels in ascending key order. Adding a second panel
     * with the same key replaces the first.
     */
    private final TreeMap<Integer, BaseScene> panels = new TreeMap<>();
    /**
     * The six HUD containers, in the order findPanelHolder searches them: right, left, bottom,
     * top, topPanel, bottomPanel.
     */
    private final ArrayList<ChildLayout> buttons = new ArrayList<>();
    /**
     * LevelBoss markers placed on the board by spawnRewards and removed again by resetLevels.
     */
    ArrayList<LevelBoss> rewards = new ArrayList<>();

    /**
     * Reached only through getInstance. The level buttons are created at once for the board's
     * current city, and the event listeners are registered a single time because the scene is a
     * singleton.
     */
    private GameScene() {
        this.enabled = false;
        initLevels();
        registerEvents();
    }

    /**
     * Builds the step that refreshes the whole scene and then calls notifyListener, like every
     * other flow step.
     */
    private TickController createRefreshTick() {
        return new TickController() {
            @Override
            protected void update() {
                GameScene.this.refresh();
                notifyListener();
            }
        };
    }

    /**
     * Adds one LevelBoss for each unfinished MainPassLevelReward guide whose level matches this
     * button. Two matching guides would give two markers at the same spot. Each marker is inserted
     * before its button in the board so it draws beneath the button. Only the marker on the
     * current level starts its idle animation.
     */
    private void spawnRewards(LevelButton levelButton, float f, float f2) {
        Array forType = Guide.forType(Guide.GuideType.MainPassLevelReward);
        for (int i = 0; i < forType.size; i++) {
            Guide guide = (Guide) forType.get(i);
            if (!guide.isDone() && guide.getLevel() == levelButton.getLevelId()) {
                LevelBoss levelBoss = new LevelBoss(levelButton.getLevelId());
                this.boardModel.addActorBefore(levelButton, levelBoss);
                levelBoss.setPosition(f, f2, 1);
                this.rewards.add(levelBoss);
                if (LevelManager.getCurrentLevel() == levelButton.getLevelId()) {
                    levelBoss.playIdle();
                }
            }
        }
    }

    /**
     * coinButton and hintButton must exist before layoutHud runs, because the top containers are
     * placed relative to them. The debug label starts hidden; its forever action re-checks debug
     * mode every frame, so it appears and disappears without any other call.
     */
    private void buildHud() {
        this.coinButton = CoinCard.create(this);
        this.coinButton.unknownItem = DialogType.MainLevelCoinOrBtn;
        this.hintButton = TimedLifeCard.create(this);
        this.leftButton = new ChildLayout(-14.0f, 12.0f, 10.0f, 20, true);
        this.leftButton.addActor(new ShopMenuItem());
        this.rightButton = new ChildLayout(20.0f, 12.0f, 20.0f, 12, true);
        this.rightButton.addActorAt(1, new PetMenuItem());
        this.bottomButton = new ChildLayout(-10.0f, -12.0f, 5.0f, 18, true);
        this.bottomButton.addActor(new SetMenuItem());
        this.bottomButton.addActor(new RankMenuItem());
        this.topButton = new ChildLayout(40.0f, -8.0f, 40.0f, 8, true);
        this.topButton.addActorAt(1, new ZaldaTorButton());
        this.topPanel = new ChildLayout(40.0f, -20.0f, 10.0f, 2, false);
        this.bottomPanel = new ChildLayout(-40.0f, -20.0f, 10.0f, 2, false);
        this.debugPanel = LabelFactory.createTitleLabel("DEBUG", 1.0f);
        this.debugPanel.setTouchable(Touchable.enabled);
        this.debugPanel.setVisible(false);
        this.debugPanel.addAction(Actions.forever(Actions.run(() -> syncDebugToggle())));
        this.debugPanel.addListener(new PressStateListener(widget -> onDebugToggle(widget)));
        this.buttons.add(this.rightButton);
        this.buttons.add(this.leftButton);
        this.buttons.add(this.bottomButton);
        this.buttons.add(this.topButton);
        this.buttons.add(this.topPanel);
        this.buttons.add(this.bottomPanel);
        SpriteWrapper.placeAllDefault(this, this.leftButton, this.rightButton, this.topButton, this.bottomButton, this.topPanel, this.bottomPanel, this.debugPanel);
        layoutHud();
    }

    /**
     * Hooks the scene into the global registries: level and key-cache events go to the static
     * handlers, shop-item events trigger a full refresh, and level results go to
     * onAchievementEvent.
     */
    private void registerEvents() {
        com.badlogic.gdx.services.GameRegistry.ResultListeners.levelListeners.addDefault(Listeners.ofConsumer(ProgressHandler::onEvent));
        com.badlogic.gdx.services.GameRegistry.shopItems.addDefault(Listeners.ofConsumer(popupView -> onRefreshRequest(popupView)));
        com.badlogic.gdx.services.GameRegistry.ResultListeners.keyCache.addDefault(Listeners.ofRunnable(StateHandler::onEvent));
        com.badlogic.gdx.services.GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(event -> onAchievementEvent(event)));
    }

    /**
     * Clamps the city to the last valid index; with 3 levels in LevelManager.getLevelCount, a
     * stored city of 5 becomes 2. The view is created here, so it is centred on the camera
     * explicitly, since resetLevels skips centring while boardView is still null.
     */
    private void setupBoard() {
        resetLevels();
        this.boardModel.setCity(Math.min(this.boardModel.getCity(), LevelManager.getLevelCount() - 1));
        this.boardView = new MapCursor(this.boardModel);
        this.boardView.snapCenterTo(this.boardCamera.getX(1));
    }

    /**
     * Fills the global ALL queue with steps 1 to 6. Each step ends with notifyListener(), either
     * directly or through the callback it passes on. Steps 4 to 6 hand that call to the animation,
     * guide and dialog flows, so they finish only when those nested queues reach their final step.
     */
    private void setupFlowSteps() {
        FlowStage flowStage = FlowStage.ALL;
        flowStage.getQueue().schedule(1, 1, true, new TickController() {
            @Override
            protected void update() {
                PopupManager.getInstance().show(() -> notifyListener());
                DebugMenu.getInstance().buildMenus();
            }
        });
        flowStage.getQueue().add(2, 1, new TickController() {
            @Override
            protected void update() {
                com.badlogic.gdx.services.ServiceLifecycle.getInstance().updateAll();
                LifecycleServices.getInstance().onStop();
                CompositeTask.getInstance().run();
                LevelManager.collectStats();
                ScoreManager.reportScoreIfAllowed();
                notifyListener();
            }
        });
        flowStage.getQueue().add(3, 1, createRefreshTick());
        flowStage.getQueue().add(4, 1, new TickController() {
            @Override
            protected void update() {
                DebugLog.print("动画阶段相关处理ing\n");
                GameScene.this.playAnimationSteps(() -> notifyListener());
            }
        });
        flowStage.getQueue().add(5, 1, new TickController() {
            @Override
            protected void update() {
                DebugLog.print("动画阶段处理结束,进行引导阶段相关处理ing\n");
                GameScene.this.playGuideSteps(() -> notifyListener());
            }
        });
        flowStage.getQueue().add(6, 1, new TickController() {
            private void finishAll() {
                DebugLog.print("所有阶段处理结束");
                notifyListener();
            }

            @Override
            protected void update() {
                // The mask goes up again here, and the final step of playDialogSteps takes it
                // down.
                GameScene.this.initMask();
                DebugLog.print("引导阶段处理结束,进行弹窗阶段相关处理ing\n");
                LifecycleServices.getInstance().onStart();
                GameScene.this.playDialogSteps(() -> finishAll());
            }
        });
    }

    private void syncDebugToggle() {
        this.debugPanel.setVisible(DebugMenu.DebugLog.isDebugActive());
    }

    /**
     * The pressed widget is ignored; any press opens the debug level screen.
     */
    private static void onDebugToggle(Actor widget) {
        DebugMenu.showLevelScreen();
    }

    private void onRefreshRequest(PopupView popupView) {
        refresh();
    }

    /**
     * The level data comes from the static resultHandler field, not from the event. A NEW_WIN
     * records the level as passed so the next animation step plays it. A result for the current
     * level, or one that shows hints, marks the level as changed so advanceLevel re-centres the
     * camera.
     */
    private void onAchievementEvent(com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult event) {
        LevelData levelData = com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult.resultHandler;
        if (event.equals(com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult.NEW_WIN)) {
            this.progress.setPassedLevel(levelData.getLevelId());
        }
        if (levelData.isShowHints() || levelData.getLevelId() == LevelManager.getCurrentLevel()) {
            this.progress.markLevelChanged();
        }
    }

    /**
     * Hides the mask only after the callback has run. advanceLevel uses this as its delayed
     * finish.
     */
    private void runCallback(Callback callback) {
        callback.invoke();
        hideMask();
    }

    /**
     * Creates the scene on first use and registers it under its class, so every later call returns
     * the same instance.
     */
    public static GameScene getInstance() {
        GameScene gameScene = getInstance(GameScene.class);
        if (gameScene == null) {
            gameScene = new GameScene();
            register(GameScene.class, gameScene);
        }
        return gameScene;
    }

    /**
     * The glow and camera actors are added before the buttons, so they draw behind them. For city
     * 2, the buttons get ids 41 to 60.
     */
    private void initLevels() {
        this.boardModel.addActor(this.animQueue);
        this.boardModel.addActor(this.boardCamera);
        this.levels = new LevelButton[20];
        int i = 0;
        while (true) {
            LevelButton[] levelButtonArr = this.levels;
            if (i < levelButtonArr.length) {
                // each city holds 20 levels, numbered from 1
                levelButtonArr[i] = new LevelButton((this.boardModel.getCity() * 20) + i + 1);
                this.boardModel.addActor(this.levels[i]);
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * After a level change, moves the board to the current city and then places the glow, camera
     * and view on the current level's button. Every button refreshes its state, and onDone runs
     * 0.5 s later through runCallback, which also hides the mask.
     */
    private void advanceLevel(final Callback onDone) {
        if (this.progress.isLevelChanged()) {
            this.boardModel.goToCurrentCity();
        }
        final LevelButton findLevel = findLevel(LevelManager.getCurrentLevel());
        if (this.progress.isLevelChanged()) {
            this.animQueue.followTarget(findLevel);
            this.boardCamera.placeAtMenu(findLevel);
            this.boardView.centerAt(this.boardCamera.getX(1));
        }
        for (LevelButton levelButton : this.levels) {
            levelButton.refresh();
        }
        addAction(Actions.delay(0.5f, Actions.run(() -> runCallback(onDone))));
    }

    /**
     * Rebuilds the GUIDE queue from empty. The three guide tasks land at positions 1, 2 and 3, the
     * last position is set to 4, and the step at 4 calls onDone.
     */
    private void playGuideSteps(final Callback onDone) {
        FlowStage flowStage = FlowStage.GUIDE;
        flowStage.getQueue().clear();
        FlowStage.setFirst(flowStage, 1);
        for (int i = 0; i < 3; i++) {
            flowStage.getQueue().add(flowStage.getQueue().size() + 1, 1, this.guideQueue.createFlowTask());
        }
        final FlowStage lastStage = FlowStage.GUIDE;
        FlowStage.setLast(lastStage, lastStage.getQueue().size() + 1);
        lastStage.getQueue().add(lastStage.getQueue().size() + 1, 1, new TickController() {
            @Override
            protected void update() {
                onDone.invoke();
                notifyListener();
            }
        });
        lastStage.getQueue().invoke();
    }

    /**
     * Unlike the guide flow, this queue is not cleared; both steps are appended after whatever is
     * already queued. With 2 queued steps, the last position becomes 3, the auto-open step sits at
     * 3 and the finishing step at 4.
     */
    private void playDialogSteps(final Callback onDone) {
        FlowStage flowStage = FlowStage.DIALOG;
        FlowStage.setLast(flowStage, flowStage.getQueue().size() + 1);
        flowStage.getQueue().schedule(flowStage.getQueue().size() + 1, 1, true, new TickController() {
            @Override
            protected void update() {
                // Opens the current level by firing its button's click listener, but only when
                // progress asks for it and the championship panel cannot be entered.
                if (GameScene.this.progress.shouldOpenLevel() && !ChampionPanel.getInstance().canEnter()) {
                    LevelButton findLevel = GameScene.this.findLevel(LevelManager.getCurrentLevel());
                    if (findLevel != null) {
                        findLevel.clickListener.call(findLevel);
                    }
                }
                notifyListener();
            }
        });
        flowStage.getQueue().schedule(flowStage.getQueue().size() + 1, 1, true, new TickController() {
            @Override
            protected void update() {
                GameScene.this.hideMask();
                onDone.invoke();
                notifyListener();
            }
        });
        flowStage.getQueue().invoke();
    }

    /**
     * Raises the mask first; the final step of the queue, or advanceLevel, hides it. With a passed
     * level, the steps are press at 1, star at 2, move at 3, reward idle at i, and finish at i+1.
     * The passed level is kept in a local variable because progress is cleared before the queue
     * runs. Without a passed level, only advanceLevel runs.
     */
    private void playAnimationSteps(final Callback onDone) {
        initMask();
        if (this.progress.hasPassedLevel()) {
            int passedLevel = this.progress.getPassedLevel();
            this.progress.clear();
            LevelButton findLevel = findLevel(passedLevel);
            FlowStage flowStage = FlowStage.ANIMATION;
            ActionQueue queue = flowStage.getQueue();
            queue.clear();
            queue.add(1, 1, findLevel.createPressAction());
            queue.add(2, 1, findLevel.createStarAction());
            int i = 4;
            // A level such as 40 is the last of its city. If no city follows, there is no move
            // step: i drops to 3 and the finish step lands at 4. Level 17 instead gets a return
            // move towards level 18, with the reward step at 4 and the finish step at 5.
            if (passedLevel % 20 == 0) {
                // last level of a city: move on to the next city unless this is the last one
                if (!this.boardModel.isLastCity()) {
                    this.boardView.centerAt(this.boardCamera.getX());
                    queue.add(3, 1, this.boardCamera.createEnterAction(new Vector2(this.boardModel.getNextBadge().getX(1), this.boardModel.getNextBadge().getTop() + 20.0f), new Vector2(this.boardModel.getPrevBadge().getX(1), this.boardModel.getPrevBadge().getTop() + 20.0f), findLevel, this.levels[0], this.animQueue));
                } else {
                    i = 3;
                }
            } else {
                this.boardView.centerAt(this.boardCamera.getX());
                LevelButton nextLevel = findLevel(passedLevel + 1);
                queue.add(3, 1, this.boardCamera.createReturnAction(new Vector2(nextLevel.getX(1), nextLevel.getTop() + 20.0f), findLevel, nextLevel, this.animQueue));
            }
            // Starts the idle animation of rewards on the new current level once the move has
            // played.
            queue.add(i, 1, new TickController() {
                @Override
                protected void update() {
                    for (LevelBoss next : GameScene.this.rewards) {
                        if (next.getLevel() == LevelManager.getCurrentLevel()) {
                            next.playIdle();
                        }
                    }
                    notifyListener();
                }
            });
            FlowStage.setLast(flowStage, i + 1);
            queue.add(queue.size() + 1, 1, new TickController() {
                @Override
                protected void update() {
                    GameScene.this.hideMask();
                    onDone.invoke();
                    notifyListener();
                }
            });
            queue.invoke();
            return;
        }
        advanceLevel(onDone);
        this.progress.clear();
    }

    /**
     * topPanel is placed from coinButton before bottomPanel, because bottomPanel mirrors
     * topPanel's x and derives its y from topPanel's y minus the layer height. Panels are
     * redistributed at the end so newly placed containers receive them.
     */
    private void layoutHud() {
        this.coinButton.refreshPosition();
        this.hintButton.refreshPosition();
        SpriteWrapper.placeAtVertex(this, this.leftButton, 20);
        SpriteWrapper.placeAtVertex(this, this.rightButton, 12);
        SpriteWrapper.placeAtVertex(this, this.bottomButton, 18);
        SpriteHelper.copyVertexPosition(this.topButton, this.hintButton, 8, 16);
        SpriteHelper.copyVertexPositionOffset(this.topPanel, this.coinButton, 10, 12, 0.0f, -20.0f);
        SpriteHelper.setAlignedPositionOffset(this.bottomPanel, 18, -this.topPanel.getX(), this.topPanel.getY() - getHeight());
        SpriteWrapper.placeAtVertexOffset(this, this.debugPanel, 20, -14.0f, 200.0f);
        refreshPanels();
    }

    /**
     * Runs on every resize: it fits the board view to the layer, lays out the HUD again, and plays
     * the background music.
     */
    @Override
    public void onResize() {
        this.boardView.setSize(getWidth(), getHeight());
        layoutHud();
        SoundManager.playEffect("sound/bgm/bgm.mp3");
    }

    /**
     * Re-runs the whole ALL queue every time the layer is shown, but only once the first-in-game
     * guide is done.
     */
    @Override
    protected void onEvent(LayerEvent layerEvent) {
        if (layerEvent == LayerEvent.SHOWN && Guide.FirstInGame.isDone()) {
            FlowStage.ALL.getQueue().invoke();
        }
    }

    /**
     * The order matters: onResize needs boardView from setupBoard, and layoutHud needs the HUD
     * from buildHud. The flow steps are scheduled last, once everything they touch exists.
     */
    @Override
    public void onOpen() {
        if (this.firstRun) {
            this.firstRun = false;
            setupBoard();
            buildHud();
            onResize();
            setupFlowSteps();
        }
    }

    @Override
    public void onAllClosed() {
        IntegrityCheck.check();
    }

    public void addPanel(BaseScene baseScene, int i) {
        this.panels.put(Integer.valueOf(i), baseScene);
        refreshPanels();
    }

    /**
     * Returns null when no container holds a child of that class.
     */
    public <T extends BaseScene> T findPanelOfType(Class<T> cls) {
        ChildLayout findPanelHolder = findPanelHolder(cls);
        if (findPanelHolder == null) {
            return null;
        }
        return (T) findPanelHolder.findChild(cls);
    }

    /**
     * Returns the first container, in the order of buttons, that holds a child of the class.
     */
    public <T extends BaseScene> ChildLayout findPanelHolder(Class<T> cls) {
        Iterator<ChildLayout> it = this.buttons.iterator();
        while (it.hasNext()) {
            ChildLayout next = it.next();
            if (((T) next.findChild(cls)) != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Linear search over the 20 buttons of the current city. It returns null for any id outside
     * that city, for example 41 while the city is 0 (ids 1 to 20).
     */
    public LevelButton findLevel(int i) {
        for (LevelButton levelButton : this.levels) {
            if (levelButton.getLevelId() == i) {
                return levelButton;
            }
        }
        return null;
    }

    public MapScene getBoardModel() {
        return this.boardModel;
    }

    public MapCursor getBoardView() {
        return this.boardView;
    }

    public ArrayList<LevelBoss> getRewards() {
        return this.rewards;
    }

    public ArrayList<Refreshable> getRefreshables() {
        return this.listeners;
    }

    /**
     * Iterates over a copy of listeners, so a listener can change the list during refresh without
     * breaking the iteration.
     */
    @Override
    public void refresh() {
        // iterate a copy so listeners may unregister while being refreshed
        Iterator it = new ArrayList(this.listeners).iterator();
        while (it.hasNext()) {
            ((Refreshable) it.next()).refresh();
        }
        Iterator<ChildLayout> it2 = this.buttons.iterator();
        while (it2.hasNext()) {
            it2.next().refresh();
        }
        refreshPanels();
    }

    public ChildLayout getRightButton() {
        return this.rightButton;
    }

    public ChildLayout getLeftButton() {
        return this.leftButton;
    }

    public ChildLayout getTopButton() {
        return this.topButton;
    }

    public ChildLayout getBottomButton() {
        return this.bottomButton;
    }

    /**
     * Hides the camera and glow, and shows them again only on the button of the current level. Old
     * rewards, board actors and pets are removed before the buttons are rebuilt. Button i reads
     * its position from the first row of positions at indices 2i and 2i+1, and level 1 is nudged
     * 20 units left.
     */
    public void resetLevels() {
        this.boardCamera.setVisible(false);
        this.animQueue.setVisible(false);
        PetSystem instance = PetSystem.getInstance();
        Iterator<LevelBoss> it = this.rewards.iterator();
        while (it.hasNext()) {
            it.next().remove();
        }
        this.rewards.clear();
        Iterator<AnimActor> it2 = this.boardModel.getActors().iterator();
        while (it2.hasNext()) {
            it2.next().remove();
        }
        instance.clearPetActors();
        float[] fArr = this.boardModel.getPositions()[0];
        int i = 0;
        while (true) {
            LevelButton[] levelButtonArr = this.levels;
            if (i >= levelButtonArr.length) {
                return;
            }
            LevelButton levelButton = levelButtonArr[i];
            levelButton.setLevelId((this.boardModel.getCity() * 20) + i + 1);
            int i2 = i * 2;
            levelButton.setPosition(fArr[i2], fArr[i2 + 1]);
            levelButton.setName("level" + levelButton.getLevelId());
            if (levelButton.getLevelId() == 1) {
                levelButton.moveBy(-20.0f, 0.0f);
            }
            levelButton.refresh();
            instance.spawnLevelPets(this.boardModel, levelButton.getLevelId());
            // The default reward spot is 40 units to the right of the button, at its vertical
            // centre.
            float f = levelButton.getX() + levelButton.getWidth() + 40.0f;
            float f2 = levelButton.getY(1);
            // early levels use fixed reward positions
            if (levelButton.getLevelId() <= MapScene.cityPositions.length / 2) {
                f = MapScene.cityPositions[(levelButton.getLevelId() - 1) * 2];
                f2 = MapScene.cityPositions[((levelButton.getLevelId() - 1) * 2) + 1];
            }
            spawnRewards(levelButton, f, f2);
            if (LevelManager.getCurrentLevel() == levelButton.getLevelId()) {
                this.boardCamera.setVisible(true);
                this.animQueue.setVisible(true);
                this.boardCamera.placeAtMenu(levelButton);
                this.animQueue.followTarget(levelButton);
                MapCursor mapCursor = this.boardView;
                if (mapCursor != null) {
                    mapCursor.centerAt(levelButton.getX(1));
                }
            }
            i++;
        }
    }

    /**
     * Rebuilds both rows from scratch. Visible panels go in ascending key order: the first three
     * into topPanel, the rest into bottomPanel. For visible keys 1, 3, 5 and 9, panels 1, 3 and 5
     * go top and 9 goes bottom. Hidden panels are skipped and not counted.
     */
    private void refreshPanels() {
        this.topPanel.clearChildren();
        this.bottomPanel.clearChildren();
        int i = 0;
        for (Map.Entry<Integer, BaseScene> entry : this.panels.entrySet()) {
            if (entry.getValue().isVisible()) {
                int i2 = i + 1;
                if (i < 3) {
                    this.topPanel.addActor(entry.getValue());
                } else {
                    this.bottomPanel.addActor(entry.getValue());
                }
                i = i2;
            }
        }
    }
}
