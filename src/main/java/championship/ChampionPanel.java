package championship;

import com.badlogic.gdx.services.GameEvents;

import actor.AnimActor;
import app.anim.Actions;
import app.button.Button;
import app.championship.ChampionEntryPanel;
import app.championship.ChampionRankScreen;
import app.control.TickController;
import app.effect.EffectLayer;
import app.effect.EffectQueue;
import app.effect.ModeRegistry;
import app.event.NoOpCallback;
import app.ui.LabeledBar;
import app.ui.ScaledFrame;
import app.game.play.GameScene;
import app.game.play.GameStage;
import app.input.ResultCallback;
import app.item.LevelData;
import app.level.LevelWinScreen;
import app.level.LoseScreen;
import app.listener.Callbacks;
import app.map.MapScene;
import app.math.Interpolation;
import app.math.Point;
import app.popup.PopupLayer;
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
import app.ui3.ParticleNode;
import game.core.LevelManager;
import ranking.RankList;
import ui.Container;
import ui.Widget;
import ui.image.ImageNode;

/**
 * 冠军赛 Panel 控制器。
 */
public class ChampionPanel extends NoOpCallback implements ModeRegistry.PanelListener {
    private static ChampionPanel instance;
    private final ChampionManager manager = ChampionManager.getInstance();
    ChampionEntryPanel layer;
    private int collectionCount = 0;

    /**
     * Queued after each level result to show the rank screen and release the dialog queue when it
     * closes.
     */
    private final TickController listenerHolder = new TickController() {
        private void onClosed(PopupView view) {
            notifyListener();
        }

        @Override
        protected void update() {
            showRankScreen().setOnClose(this::onClosed);
        }
    };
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
    private Container buildIcon() {
        Container group = UiUtils.createNonTouchableGroup();
        ImageNode checkedImage = SpriteFactory.createImage("images/ui/module/championship/champion-nei-shoujidi.png");
        SpriteWrapper.addCentered(group, checkedImage);
        ImageNode placeImage = SpriteFactory.createImage("images/ui/module/championship/champion-collecticon.png");
        placeImage.setName("iconCollection");
        placeImage.setOriginAlign(1);
        SpriteHelper.fitSize(placeImage, 60);
        SpriteWrapper.addAligned(group, placeImage, 8, 20, 0);
        FixLabel label = LabelFactory.createLabel(collectionCount + "", 0.5f);
        label.setName("amountCollection");
        label.setOutline(1f, GameUtils.rgb(86, 36, 130));
        group.addActor(label);
        SpriteHelper.alignTo(label, placeImage, 4, 20, -5, 5);
        SpriteWrapper.addAligned(GameStage.current.getHudLayer(), group, 18, 0, -100);
        return group;
    }

    /**
     * 点击入口：未通关时提示，否则打开排行界面。
     */
    private void onEnterClicked(Widget v) {
        if (!canEnter()) {
            GameUtils.showToast("please win all of levels first and then you can enter champion levels!");
            return;
        }
        showRankScreen();
    }

    /**
     * 刷新关卡节点上的入口图标。
     * 地图页不是最后一页时移除图标，否则将图标摆放到该页上。
     */
    private static void refreshLevelNode(Container group, MapScene mapScene) {
        // The entry is shown only on the last map page; elsewhere it is detached.
        if (mapScene.getPageIndex() != LevelManager.getLevelCount() - 1) {
            group.remove();
            return;
        }
        SpriteWrapper.addAligned(mapScene, group, 16, 10, 50);
    }

    private static void scrollToLevel(GameStage stage, Integer levelId) {
        stage.resetScroll(true, true);
        stage.scrollTo(levelId, Math.max(0, levelId));
    }

    /**
     * 关卡开始时绑定滚动监听并准备收集图标。
     */
    private void bindScroll() {
        GameStage stage = GameStage.current;
        stage.setScrollListener(level -> scrollToLevel(stage, level));
        EffectLayer.EffectItem levelTrack = createLevelTrack(stage);
        startIntroAnimation(stage, levelTrack);
    }

    /**
     * 重试时执行原回调并重新注册关卡回调。
     */
    private void retryAndRefresh(ResultCallback callback, LevelData levelData, Button v1) {
        callback.call(v1);
        setupCallbacks(levelData);
    }

    /**
     * 包装失败界面的重试按钮。
     */
    private void onLoseRetry(LevelData levelData, LoseScreen screen) {
        LabeledBar button = (LabeledBar) screen.findByName("retry");
        ResultCallback callback = button.onClick;
        // The original retry handler is kept and wrapped so level callbacks are registered again
        // for the retry.
        button.onClick = v -> retryAndRefresh(callback, levelData, v);
    }

    /**
     * 关卡弹框处理。
     */
    private void onBattleResult(LevelData levelData, GameEvents.Level.Outcome gameOutcome) {
        switch (gameOutcome) {
            // Both first and repeat wins count as a pass and add this run's collection to
            // feathers.
            case NEW_WIN, OLD_WIN -> {
                LevelWinScreen.showEvent().listen(
                        true,
                        Callbacks.wrap(this::showCollectionTip)
                );
                manager.recordPass(collectionCount);
            }
            case LOSE -> LoseScreen.onCreate.listen(
                    true,
                    Callbacks.wrap(s -> onLoseRetry(levelData, s))
            );
        }
        PopupLayer layer1 = PopupLayer.DIALOG;
        // Prevents queuing the rank screen twice when results fire more than once.
        if (layer1.getQueue().contains(listenerHolder)) {
            return;
        }
        layer1.enqueue(50, listenerHolder);
    }

    /**
     * 根据关卡排名显示冠军赛界面
     */
    private ChampionRankScreen enterLevel(int index, RankList rankList) {
        manager.requestChallenge();
        // Version ids above 700000 are shown as their remainder, e.g. 700012 shows as 12.
        ChampionRankScreen championRankScreen = new ChampionRankScreen(index % 700000, rankList);
        ViewStack.getInstance()
                .addActor(championRankScreen);
        championRankScreen.show();
        return championRankScreen;
    }

    /**
     * 创建关卡中的收集项，驱动收集图标飞行动画。
     */
    private EffectLayer.EffectItem createLevelTrack(GameStage stage) {
        Container iconGroup = buildIcon();
        EffectLayer.EffectItem trackItem = new EffectLayer.EffectItem() {
            CollectionIcon collectionIcon = null;
            int currentCount = 0;
            // Special levels allow 4 collection icons per run, others 2.
            final int maxCollectionCount = ChampionPanel.this.manager.isCurrentSpecial() ? 4 : 2;

            private void refreshCount(FixLabel label) {
                label.setValue(collectionCount);
            }

            private void playPulse(ImageNode iconImg, FixLabel amountLabel) {
                Interpolation ease = Interpolation.SMOOTH;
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
                    // Cleared first so isReady is false and a timed dismiss cannot remove the icon
                    // while it flies to the counter.
                    collectionIcon.ready = false;
                    collectionIcon.clearActions();
                    collectionCount++;
                    currentCount++;
                    Point worldPos = collectionIcon.toStageCoords(
                            SpriteHelper.pointAt(collectionIcon, 2));
                    worldPos.y += 20;
                    stage.showScorePopup(200, worldPos);
                    ImageNode iconImg = (ImageNode) iconGroup.findByName("iconCollection");
                    FixLabel amountLabel = (FixLabel) iconGroup.findByName("amountCollection");
                    Point targetPos = iconImg.toStageCoords(
                            SpriteHelper.pointAt(iconImg, 1));
                    // The target is converted into the icon parent's space because moveToAligned
                    // works in local coordinates.
                    collectionIcon.getParent().stageToLocal(targetPos);
                    Interpolation ease = Interpolation.SMOOTH;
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
                // After the cap, spawn clears the icon so isReady stays false.
                if (currentCount >= maxCollectionCount) {
                    collectionIcon = null;
                    return;
                }
                collectionIcon = new CollectionIcon();
                EffectLayer.place(stage, collectionIcon, level);
                // An uncollected icon removes itself after 10 seconds.
                collectionIcon.addAction(Actions.delay(10, Actions.run(this::dismiss)));
            }

            @Override
            public void dismiss() {
                if (!isReady()) {
                    return;
                }
                collectionIcon.remove();
                collectionIcon = null;
            }

            @Override
            public Widget getActor() {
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
        if (manager.isGuideShown()) {
            return;
        }
        EffectQueue.pending.add(new TickController() {
            private void onGuideDone() {
                notifyListener();
            }

            @Override
            protected void update() {
                levelTrack.spawn(stage, 0);
                // The timed dismiss is dropped so the guide icon stays; the endless scale keeps it
                // alive.
                levelTrack.getActor().clearActions();
                levelTrack.getActor().addAction(Actions.forever(Actions.scaleTo(1f, 1f, 1f, Interpolation.LINEAR)));
                float[] pointNumber = EffectLayer.positionOf(stage, 0);
                GameStage stage1 = stage;
                EffectQueue.playGuide(stage1, stage.getBoards()[0],
                        manager::setGuideShown,
                        stage.getBoardLayer().toStageCoords(new Point(pointNumber[0], pointNumber[1])),
                        this::onGuideDone
                );
            }
        });
    }

    /**
     * 初始化入口容器、漩涡动画与粒子，并监听地图显示。
     */
    private void init() {
        Container container = new Container();
        container.addListener(new TapGestureListener(this::onEnterClicked));
        AnimActor manager = SpriteFactory.createAnimation("images/ui/module/championship/xuanwo.json");
        manager.setPosition(155, 353);
        manager.setAnimation(0, true);
        SpriteWrapper.addCentered(container, manager);
        ParticleNode entry = SpriteFactory.createParticle("images/ui/module/championship/particle/xuanwo_particle");
        SpriteWrapper.addFilled(container, entry);
        entry.start();
        MapScene.onShow.subscribe(Callbacks.wrap(mapScene -> refreshLevelNode(container, mapScene)));
    }

    /**
     * 在胜利界面展示本局收集数量。
     */
    private void showCollectionTip(LevelWinScreen winScreen) {
        ImageNode champIcon = SpriteFactory.createImage("images/ui/module/championship/champion-collecticon.png");
        SpriteHelper.fitSize(champIcon, 80);
        FixLabel desc = LabelFactory.createSizedLabel("x" + collectionCount, 70, 35);
        ScaledFrame tipView = new ScaledFrame(champIcon, desc, 12);
        winScreen.addExtra(tipView);
    }

    /**
     * 打开当前版本的冠军赛界面
     */
    public ChampionRankScreen showRankScreen() {
        int index = manager.getVersion();
        return enterLevel(index, null);
    }

    /**
     * 请求排行榜并展示结果
     */
    public void checkAndStart() {
        int versionId = manager.getVersionId();
        // running blocks a second fetch until the result is shown; a fetch that never calls back
        // keeps it set.
        if (versionId < 0 || running) {
            return;
        }
        running = true;
        PopupLayer.DIALOG.push(true, new TickController() {
            private void onClosed(PopupView view) {
                notifyListener();
            }

            private void showResult(int id, RankList rankList) {
                PopupView view = enterLevel(id, rankList);
                // The rank is applied after the screen opens, so the reward popup shows above it.
                manager.applyRank(rankList);
                running = false;

                view.setOnClose(this::onClosed);
            }

            @Override
            protected void update() {
                ChampionNetwork.fetchRank(
                        versionId,
                        Callbacks.wrap(rankList -> showResult(versionId, rankList))
                );
            }
        });
    }

    @Override
    public void onStart() {
        if (!canEnter()) {
            return;
        }
        // 请求冠军赛
        manager.requestChallenge();
        // 首次进入
        if (!manager.isPopupShown()) {
            PopupLayer layer1 = PopupLayer.DIALOG;
            layer1.enqueue(50, new TickController() {
                private void onClosed(PopupView view) {
                    notifyListener();
                }

                @Override
                protected void update() {
                    showRankScreen().setOnClose(this::onClosed);
                    manager.setPopupShown();
                }
            });
        } else {
            checkAndStart();
        }
    }

    @Override
    public boolean isAvailable(int mapIndex) {
        return GameStage.current.getBoard().isIdle();
    }

    /**
     * 冠军赛代码标识
     */
    @Override
    public int getId() {
        return 21;
    }

    /**
     * 添加冠军赛入口面板
     */
    @Override
    public void onStop() {
        // Adds the entry panel only while layer is null; layer is never set here, so each call
        // adds another panel.
        if (layer != null) {
            return;
        }
        ChampionEntryPanel branchPanel = new ChampionEntryPanel();
        GameScene.getInstance().addPanel(branchPanel, 11);
        GameScene.getInstance().getPanels()
                .add(branchPanel);
    }

    /**
     * 创建收集图标 UI。
     */
    @Override
    public Widget createIcon(float pointNumber) {
        Container group = UiUtils.createNonTouchableGroup();
        ImageNode checkedImage = SpriteFactory.createImage("images/ui/module/championship/champion-collecticon.png");
        SpriteHelper.fitSize(checkedImage, 95);
        SpriteWrapper.addCentered(group, checkedImage);
        FixLabel label = LabelFactory.createStyledLabel("x" + collectionCount, 0.7f);
        label.setOutline(1f, GameUtils.rgb(87, 63, 124));
        SpriteWrapper.addAligned(group, label, 20, 0, -10);
        return group;
    }

    public boolean canEnter() {
        int currentId = LevelManager.getCurrentLevelId();
        // Entry needs the player at the highest level with that level completed.
        return currentId == LevelManager.getMaxLevelId()
                && LevelManager.isLevelCompleted(LevelManager.getMaxLevelId());
    }

    /**
     * 设置回调。
     */
    public void setupCallbacks(LevelData levelData) {
        // 特殊关卡基础收集数为8，普通关卡为3
        collectionCount = manager.isCurrentSpecial() ? 8 : 3;
        // Registered as one-shot for this level, so retries must register again.
        GameEvents.Level.onStart.listen(
                true,
                Callbacks.wrapRunnable(this::bindScroll)
        );
        GameEvents.Level.onResult.listen(
                true,
                Callbacks.wrap(state -> onBattleResult(levelData, state))
        );
    }

    /**
     * 收集图标子 UI。
     */
    private static class CollectionIcon extends Container {
        boolean ready = true;

        CollectionIcon() {
            ImageNode image = SpriteFactory.createImage("images/ui/module/championship/champion-collecticon.png");
            SpriteHelper.fitSize(image, 80);
            SpriteWrapper.addCentered(this, image);
            setOriginAlign(1);
            GameUtils.disableTouch(this);
        }
    }
}
