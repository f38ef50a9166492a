/*
 * Runs the championship on the game side as a guide step. onStart requests the challenge and
 * queues either the first-time rank screen or the rank reward check. onStop adds the entry panel
 * once, and a map listener shows the swirl entry only on the last map page. setupCallbacks arms
 * the listeners for one championship level: bindScroll registers a collectible whose icons fly
 * into a HUD counter. onBattleResult records a win through ChampionManager or wraps the retry
 * button after a loss, then queues the rank screen. collectionCount is shared by the HUD, the win
 * tip, createActor and recordPass.
 */
package championship;

import com.badlogic.gdx.services.GameRegistry;

import actor.AnimActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui2.ScalableButton;
import app.championship.ChampionEntryPanel;
import app.championship.ChampionRankScreen;
import app.control.TickController;
import app.effect.EffectLayer;
import app.effect.EffectQueue;
import app.battle.GuideController;
import app.battle.GuideSequencer;
import app.event.NoOpCallback;
import app.ui.LabeledBar;
import app.ui.ScaledFrame;
import app.game.play.GameScene;
import app.game.play.GameStage;
import callback.ResultCallback;
import app.item.LevelData;
import app.level.LevelWinScreen;
import app.level.LoseScreen;
import app.event2.Listeners;
import app.map.MapScene;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import flow.FlowStage;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.UiUtils;
import ui.LabelFactory;
import ui.SpriteFactory;
import ui.gesture.TapGestureListener;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui3.FixLabel;
import app.ui3.ParticleActor;
import game.core.LevelManager;
import ranking.RankList;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 冠军赛 Panel 控制器。
 */
public class ChampionPanel extends NoOpCallback implements GuideSequencer.GuideStep {
    private static ChampionPanel instance;
    private final ChampionManager manager = ChampionManager.getInstance();
    ChampionEntryPanel layer;
    /**
     * Starts at 8 or 3 in setupCallbacks and rises by one per collected icon. recordPass adds it
     * to the feathers.
     */
    private int collectionCount = 0;

    /**
     * A single shared dialog step, so onBattleResult can tell whether it is already queued.
     */
    private final TickController listenerHolder = new TickController() {
        private void onClosed(PopupView view) {
            notifyListener();
        }

        @Override
        protected void update() {
            // Opens the rank screen and calls notifyListener once that screen hides.
            showRankScreen().setHideCallback(this::onClosed);
        }
    };
    /**
     * Stops checkAndStart from queuing a second rank fetch; showResult clears it.
     */
    private boolean running = false;

    /**
     * 私有构造，初始化入口。
     */
    private ChampionPanel() {
        init();
    }

    /**
     * 获取 ChampionPanel 单例。
     */
    public static ChampionPanel getInstance() {
        if (instance == null) {
            instance = new ChampionPanel();
        }
        return instance;
    }

    /**
     * 构建收集图标与计数 UI。
     */
    private Group buildIcon() {
        // The icon and label are named so that collect can find them again with findActor.
        Group group = UiUtils.createNonTouchableGroup();
        Image checkedImage = SpriteFactory.createSprite("images/ui/module/championship/champion-nei-shoujidi.png");
        SpriteWrapper.setSizeFrom(group, checkedImage);
        Image placeImage = SpriteFactory.createSprite("images/ui/module/championship/champion-collecticon.png");
        placeImage.setName("iconCollection");
        placeImage.setOrigin(1);
        SpriteHelper.fitHeight(placeImage, 60);
        SpriteWrapper.placeAtIndexOffset(group, placeImage, 8, 20, 0);
        // The label shows the count at build time. After that, only playPulse updates it.
        FixLabel label = LabelFactory.createInfoLabel(collectionCount + "", 0.5f);
        label.setName("amountCollection");
        label.setBorder(1f, GameUtils.rgb(86, 36, 130));
        group.addActor(label);
        SpriteHelper.copyVertexPositionOffset(label, placeImage, 4, 20, -5, 5);
        // Placed on the HUD layer, which is where collected icons fly to.
        SpriteWrapper.placeAtIndexOffset(GameStage.instance.getHudLayer(), group, 18, 0, -100);
        return group;
    }

    /**
     * 点击入口：未通关时提示，否则打开排行界面。
     */
    private void onEnterClicked(Actor v) {
        if (!canEnter()) {
            GameUtils.showBanner("please win all of levels first and then you can enter champion levels!");
            return;
        }
        showRankScreen();
    }

    /**
     * 刷新关卡节点上的入口图标。
     * 地图页不是最后一页时移除图标，否则将图标摆放到该页上。
     */
    private static void refreshLevelNode(Group group, MapScene mapScene) {
        // Only the last map page shows the entry. Other pages remove the group, and it is placed
        // again when the last page is shown.
        if (mapScene.getCity() != LevelManager.getLevelCount() - 1) {
            group.remove();
            return;
        }
        SpriteWrapper.placeAtIndexOffset(mapScene, group, 16, 10, 50);
    }

    private static void scrollToLevel(GameStage stage, Integer levelId) {
        stage.resetScroll(true, true);
        // Math.max clamps a negative id to 0 for the second argument.
        stage.scrollTo(levelId, Math.max(0, levelId));
    }

    /**
     * 关卡开始时绑定滚动监听并准备收集图标。
     */
    private void bindScroll() {
        GameStage stage = GameStage.instance;
        // Each scroll event scrolls the stage to the reported level.
        stage.setScrollListener(level -> scrollToLevel(stage, level));
        EffectLayer.EffectItem levelTrack = createLevelTrack(stage);
        startIntroAnimation(stage, levelTrack);
    }

    /**
     * 重试时执行原回调并重新注册关卡回调。
     */
    private void retryAndRefresh(ResultCallback callback, LevelData levelData, ScalableButton v1) {
        // The original retry runs first. setupCallbacks then registers the level listeners again
        // and resets collectionCount to its base.
        callback.call(v1);
        setupCallbacks(levelData);
    }

    /**
     * 包装失败界面的重试按钮。
     */
    private void onLoseRetry(LevelData levelData, LoseScreen screen) {
        LabeledBar button = (LabeledBar) screen.findActor("retry");
        // The existing listener is captured so the wrapper can delegate to it.
        ResultCallback callback = button.clickListener;
        button.clickListener = v -> retryAndRefresh(callback, levelData, v);
    }

    /**
     * 关卡弹框处理。
     */
    private void onBattleResult(LevelData levelData, GameRegistry.ResultListeners.LevelResult gameOutcome) {
        switch (gameOutcome) {
            case NEW_WIN, OLD_WIN -> {
                // On a win, the tip is attached to the win screen and the count is stored as
                // feathers at once.
                LevelWinScreen.getOnCreate().addDefaultFlag(
                        true,
                        Listeners.ofConsumer(this::showCollectionTip)
                );
                manager.recordPass(collectionCount);
            }
            case LOSE -> LoseScreen.onCreate.addDefaultFlag(
                    true,
                    Listeners.ofConsumer(s -> onLoseRetry(levelData, s))
            );
        }
        FlowStage layer1 = FlowStage.DIALOG;
        // Skips queuing when listenerHolder is already waiting, so one rank screen is queued at
        // most.
        if (layer1.getQueue().contains(listenerHolder)) {
            return;
        }
        layer1.enqueue(50, listenerHolder);
    }

    /**
     * 根据关卡排名显示冠军赛界面
     */
    private ChampionRankScreen enterLevel(int index, RankList rankList) {
        // Every opening of the rank screen also requests a challenge refresh.
        manager.requestChallenge();
        ChampionRankScreen championRankScreen = new ChampionRankScreen(index % 700000, rankList);
        ViewStack.top()
                .addActor(championRankScreen);
        championRankScreen.show();
        return championRankScreen;
    }

    /**
     * 创建关卡中的收集项，驱动收集图标飞行动画。
     */
    private EffectLayer.EffectItem createLevelTrack(GameStage stage) {
        Group iconGroup = buildIcon();
        EffectLayer.EffectItem trackItem = new EffectLayer.EffectItem() {
            CollectionIcon collectionIcon = null;
            int currentCount = 0;
            // Special levels spawn up to 4 icons and others up to 2. With the base counts this
            // gives at most 8 + 4 = 12 or 3 + 2 = 5.
            final int maxCollectionCount = ChampionPanel.this.manager.isCurrentSpecial() ? 4 : 2;

            private void refreshCount(FixLabel label) {
                label.setText(collectionCount);
            }

            private void playPulse(Image iconImg, FixLabel amountLabel) {
                Interpolation ease = Interpolation.smooth;
                iconImg.addAction(
                        Actions.sequence(
                                Actions.scaleTo(1.3f, 1.3f, 0.1f, ease),
                                Actions.delay(0.3f),
                                Actions.scaleTo(1f, 1f, 0.1f, ease),
                                Actions.run(() -> refreshCount(amountLabel))
                        )
                );
            }

            @Override
            public boolean isReady() {
                return collectionIcon != null && collectionIcon.ready;
            }

            @Override
            public void collect() {
                try {
                    // Cleared first, so isReady is false during the flight and the pending
                    // 10-second dismiss does nothing.
                    collectionIcon.ready = false;
                    collectionIcon.clearActions();
                    // collectionCount is the shared level total, and currentCount limits spawns
                    // for this track.
                    collectionCount++;
                    currentCount++;
                    Vector2 worldPos = collectionIcon.localToStageCoordinates(
                            SpriteHelper.getAlignedSize(collectionIcon, 2));
                    worldPos.y += 20;
                    // Shows a 200-point popup 20 units above the icon's center.
                    stage.showScorePopup(200, worldPos);
                    Image iconImg = (Image) iconGroup.findActor("iconCollection");
                    FixLabel amountLabel = (FixLabel) iconGroup.findActor("amountCollection");
                    Vector2 targetPos = iconImg.localToStageCoordinates(
                            SpriteHelper.getAlignedSize(iconImg, 1));
                    // The HUD target is converted into the icon's parent space so moveToAligned
                    // lands on the HUD icon.
                    collectionIcon.getParent().stageToLocalCoordinates(targetPos);
                    Interpolation ease = Interpolation.smooth;
                    // The icon shrinks and flies for 0.5 s, pulses the HUD icon (which then
                    // updates the label), and removes itself.
                    collectionIcon.addAction(
                            Actions.sequence(
                                    Actions.parallel(
                                            Actions.scaleTo(0.5f, 0.5f, 0.5f, ease),
                                            Actions.moveToAligned(targetPos.x, targetPos.y, 1, 0.5f, ease)
                                    ),
                                    Actions.run(() -> playPulse(iconImg, amountLabel)),
                                    Actions.removeActor()
                            )
                    );
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void spawn(GameStage stage, int level) {
                // Once the limit is reached, the icon is cleared so isReady is false and getActor
                // returns null.
                if (currentCount >= maxCollectionCount) {
                    collectionIcon = null;
                    return;
                }
                collectionIcon = new CollectionIcon();
                EffectLayer.place(stage, collectionIcon, level);
                // An icon that is not collected within 10 seconds removes itself.
                collectionIcon.addAction(Actions.delay(10, Actions.run(this::dismiss)));
            }

            @Override
            public void dismiss() {
                // Only removes an icon that is still waiting, not one already flying to the HUD.
                if (!isReady()) {
                    return;
                }
                collectionIcon.remove();
                collectionIcon = null;
            }

            @Override
            public Actor getActor() {
                return collectionIcon;
            }

            @Override
            public int getWeight() {
                return 20;
            }
        };
        EffectLayer.getInstance()
                .register(trackItem);
        return trackItem;
    }

    /**
     * 首次进入时播放收集图标的引导动画。
     */
    private void startIntroAnimation(GameStage stage, EffectLayer.EffectItem levelTrack) {
        // Shown once; setGuideShown sets the flag.
        if (manager.isGuideShown()) {
            return;
        }
        GuideController.steps.add(new TickController() {
            private void onGuideDone() {
                notifyListener();
            }

            @Override
            protected void update() {
                levelTrack.spawn(stage, 0);
                // Replaces the 10-second dismiss with an endless action so the guide icon stays on
                // screen.
                levelTrack.getActor().clearActions();
                levelTrack.getActor().addAction(Actions.forever(Actions.scaleTo(1f, 1f, 1f, Interpolation.linear)));
                float[] pointNumber = EffectLayer.positionOf(stage, 0);
                GameStage stage1 = stage;
                // Guides at lane 0's point, passing setGuideShown and onGuideDone as callbacks.
                EffectQueue.playGuide(stage1, stage.getLanes()[0],
                        manager::setGuideShown,
                        stage.getGameLayer().localToStageCoordinates(new Vector2(pointNumber[0], pointNumber[1])),
                        this::onGuideDone
                );
            }
        });
    }

    /**
     * 初始化入口容器、漩涡动画与粒子，并监听地图显示。
     */
    private void init() {
        Group container = new Group();
        container.addListener(new TapGestureListener(this::onEnterClicked));
        // This local named manager is the swirl animation and shadows the field.
        AnimActor manager = SpriteFactory.loadTexture("images/ui/module/championship/xuanwo.json");
        manager.setPosition(155, 353);
        manager.setAnimationIndex(0, true);
        SpriteWrapper.setSizeFrom(container, manager);
        ParticleActor entry = SpriteFactory.createParticleEffect("images/ui/module/championship/particle/xuanwo_particle");
        SpriteWrapper.placeAt(container, entry);
        entry.start();
        // Each time a map scene is shown, refreshLevelNode runs.
        MapScene.listeners.addDefault(Listeners.ofConsumer(mapScene -> refreshLevelNode(container, mapScene)));
    }

    /**
     * 在胜利界面展示本局收集数量。
     */
    private void showCollectionTip(LevelWinScreen winScreen) {
        Image champIcon = SpriteFactory.createSprite("images/ui/module/championship/champion-collecticon.png");
        SpriteHelper.fitHeight(champIcon, 80);
        // Shows collectionCount as it is when the win screen is created.
        FixLabel desc = LabelFactory.createNumLabelSized("x" + collectionCount, 70, 35);
        ScaledFrame tipView = new ScaledFrame(champIcon, desc, 12);
        winScreen.addReward(tipView);
    }

    /**
     * 打开当前版本的冠军赛界面
     */
    public ChampionRankScreen showRankScreen() {
        // Uses the current slot (index 1) of the version pair.
        int index = manager.getVersion();
        return enterLevel(index, null);
    }

    /**
     * 请求排行榜并展示结果
     */
    public void checkAndStart() {
        // Uses the reward slot, which is negative by default and after applyRank clears it.
        int versionId = manager.getVersionId();
        if (versionId < 0 || running) {
            return;
        }
        running = true;
        FlowStage.DIALOG.enqueue(true, new TickController() {
            private void onClosed(PopupView view) {
                notifyListener();
            }

            private void showResult(int id, RankList rankList) {
                PopupView view = enterLevel(id, rankList);
                // Applying the rank clears the reward slot, so the next checkAndStart returns
                // early.
                manager.applyRank(rankList);
                running = false;

                view.setHideCallback(this::onClosed);
            }

            @Override
            protected void update() {
                ChampionNetwork.fetchRank(
                        versionId,
                        Listeners.ofConsumer(rankList -> showResult(versionId, rankList))
                );
            }
        });
    }

    @Override
    public void onStart() {
        // Same gate as the entry click: the player must be on the highest level and have it
        // unlocked.
        if (!canEnter()) {
            return;
        }
        // 请求冠军赛
        manager.requestChallenge();
        // 首次进入
        if (!manager.isPopupShown()) {
            FlowStage layer1 = FlowStage.DIALOG;
            layer1.enqueue(50, new TickController() {
                private void onClosed(PopupView view) {
                    notifyListener();
                }

                @Override
                protected void update() {
                    showRankScreen().setHideCallback(this::onClosed);
                    // Once set, later starts take the checkAndStart path instead.
                    manager.setPopupShown();
                }
            });
        } else {
            checkAndStart();
        }
    }

    @Override
    public boolean isTriggered(int mapIndex) {
        // createLevelData marks championship levels replayable, which is what this check reads.
        return GameStage.instance.getLevel().isReplayable();
    }

    /**
     * 冠军赛代码标识
     */
    @Override
    public int getPriority() {
        return 21;
    }

    /**
     * 添加冠军赛入口面板
     */
    @Override
    public void onStop() {
        // Adds the entry panel only while layer is null; layer is set here, so it is added once.
        if (layer != null) {
            return;
        }
        ChampionEntryPanel branchPanel = new ChampionEntryPanel();
        layer = branchPanel;
        // The panel is added at order 11 and also registered as refreshable.
        GameScene.getInstance().addPanel(branchPanel, 11);
        GameScene.getInstance().getRefreshables()
                .add(branchPanel);
    }

    /**
     * 创建收集图标 UI。
     */
    @Override
    public Actor createActor(float pointNumber) {
        Group group = UiUtils.createNonTouchableGroup();
        Image checkedImage = SpriteFactory.createSprite("images/ui/module/championship/champion-collecticon.png");
        SpriteHelper.fitHeight(checkedImage, 95);
        SpriteWrapper.setSizeFrom(group, checkedImage);
        // Shows collectionCount as it is when the actor is created.
        FixLabel label = LabelFactory.createNumLabel("x" + collectionCount, 0.7f);
        label.setBorder(1f, GameUtils.rgb(87, 63, 124));
        SpriteWrapper.placeAtIndexOffset(group, label, 20, 0, -10);
        return group;
    }

    public boolean canEnter() {
        int currentId = LevelManager.getCurrentLevel();
        return currentId == LevelManager.getMaxLevelId()
                && LevelManager.isLevelUnlocked(LevelManager.getMaxLevelId());
    }

    /**
     * 设置回调。
     */
    public void setupCallbacks(LevelData levelData) {
        // 特殊关卡基础收集数为8，普通关卡为3
        collectionCount = manager.isCurrentSpecial() ? 8 : 3;
        // bindScroll runs on the keyCache event. Results are routed to onBattleResult with this
        // levelData.
        GameRegistry.ResultListeners.keyCache.addDefaultFlag(
                true,
                Listeners.ofRunnable(this::bindScroll)
        );
        GameRegistry.ResultListeners.resultHandlers.addDefaultFlag(
                true,
                Listeners.ofConsumer(state -> onBattleResult(levelData, state))
        );
    }

    /**
     * 收集图标子 UI。
     */
    private static class CollectionIcon extends Group {
        /**
         * True from creation until collect starts the flight.
         */
        boolean ready = true;

        CollectionIcon() {
            Image image = SpriteFactory.createSprite("images/ui/module/championship/champion-collecticon.png");
            SpriteHelper.fitHeight(image, 80);
            SpriteWrapper.setSizeFrom(this, image);
            setOrigin(1);
            UiUtils.setDisabled(this);
        }
    }
}
