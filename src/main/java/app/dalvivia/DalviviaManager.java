package app.dalvivia;

import geom.Point2;

import app.control.TickController;
import app.item.ShopItem;
import app.level.LevelWinScreen;
import app.level.PregameDialog;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.StringUtils;
import app.ui3.PathTween;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.game.play.GameStage;
import events.Listeners;
import game.GameState;
import game.Level;
import game.core.LevelManager;
import help.HelpButton;
import help.HelpScreen;
import data.store.TokenKeys;
import scene.Container;
import scene.Widget;
import ui.SpriteFactory;
import widgets.ImageNode;

import actions.ActionFactory;
import actions.ActionSequence;

import modules.ModuleRegistry;

/**
 * Keeps a streak count from 0 to 3 in persistent storage and turns it into lightning charges at
 * the start of each level.
 */
public class DalviviaManager implements ModuleRegistry.Module {

    private static DalviviaManager instance = null;

    private final prefs.IntState stateStorage =
            new prefs.IntState("DALVIVIA_state", TokenKeys.getDomToken());
    private final prefs.BoolState popStorage =
            new prefs.BoolState("DALVIVIA_pop", TokenKeys.getDomToken());

    private DalviviaManager() {
        com.badlogic.gdx.services.gameplay.LevelEvents.onResult.addListener(Listeners.onEvent(
                (com.badlogic.gdx.services.gameplay.LevelEvents.Result event) -> onResultEvent(event)));

        com.badlogic.gdx.services.gameplay.LevelEvents.onStart.addListener(Listeners.onSignal(this::onLevelStart));

        LevelWinScreen.getOnCreate().addListener(Listeners.onEvent((LevelWinScreen o) -> onPopupOpen(o)));
    }

    /**
     * The instance is created lazily, so listeners are registered only once and not thread-safe.
     */
    public static DalviviaManager getInstance() {
        if (instance == null) {
            instance = new DalviviaManager();
        }
        return instance;
    }

    private void onResultEvent(com.badlogic.gdx.services.gameplay.LevelEvents.Result event) {
        switch (event) {
            case NEW_WIN:
            case OLD_WIN:
                // Only a new win adds to the streak, and it stops at 3; an old win leaves it
                // unchanged.
                if (event.equals(com.badlogic.gdx.services.gameplay.LevelEvents.Result.NEW_WIN)&&isFeatureOpen()) {
                    stateStorage.put(Math.min(stateStorage.get(0) + 1, 3)).flush();
                }
                break;
            // A loss or leaving the level resets the streak to 0 while the feature is open.
            case LOSE:
            case BACK:
                if(isFeatureOpen()){
                    stateStorage.put(0).flush();
                }
        }
    }

    /**
     * Runs on every level start and sets the charges from the stored streak.
     */
    private void onLevelStart() {
        applyStarBonus(GameStage.instance.getGameState());
    }

    private void onPopupOpen(LevelWinScreen pop) {
        if (isFeatureOpen()) {
            pop.addRightReward(1, new HelpButton());
        }
    }

    @Override
    public boolean isAvailable(int levelId) {
        return hasStars() && isFeatureOpen();
    }

    @Override
    public int getModuleId() {
        return 31;
    }

    @Override
    public Widget createIcon(float size) {
        // A streak of 0 still shows the first icon image because of the Math.max call.
        ImageNode main = SpriteFactory.createSprite(StringUtils.format("images/ui/module/dalvivia/lx-hudie%d.png", Math.max(getStarCount(), 1)));
        SpriteHelper.fitInside(main, size, size);
        return main;
    }

    public int getStarCount() {
        return stateStorage.get(0);
    }

    /**
     * The feature opens once level 21 is unlocked.
     */
    public boolean isFeatureOpen() {
        return !(LevelManager.getLevel(21).isLocked());
    }

    public boolean hasStars() {
        return getStarCount() > 0;
    }

    public void showPopup(PregameDialog dialog) {
        if (isFeatureOpen()) {
            // the help screen is shown only the first time
            if (popStorage.get(true)) {
                PopupView popupView = new HelpScreen();
                ViewStack.top().addView(popupView);
                popupView.show();
                popStorage.put(false).flush();
            }
            dialog.pushActor(new HelpButton());
        }
    }

    /**
     * Flies one ball for each bonus charge toward the level exits and notifies when the last one
     * arrives; with no streak it notifies at once.
     */
    public TickController createBallAnimation(Container container, Level[] levels) {
        return new TickController() {
            @Override
            protected void update() {
                int starCount = getStarCount();
                if (!hasStars()) {
                    notifyListener();
                } else {
                    int n = BonusStep.bonusFor(starCount);
                    float delay = .4f;
                    for (int i = 0; i < n; i++) {
                        Widget ball = ShopItem.LEVEL_PROP_LIGHTING_BALL
                                .newIconScaled(100);
                        ball.setOrigin(1);
                        SpriteWrapper.placeAt(container, ball);
                        ball.setScale(0);
                        // Exits are used in turn when there are more balls than levels.
                        Level level = levels[i % levels.length];
                        Widget exitImage = level.getExitImage();
                        Point2 ballPoint = exitImage
                                .toContainerCoordinates(container,
                                        SpriteHelper.getAlignedPoint(exitImage,
                                                1));
                        PathTween kickAction = GameUtils.obtainAction(ballPoint.x,
                                ballPoint.y, 1, delay);
                        // The start point sits halfway along x and 200 above the higher end, so
                        // the path arcs.
                        kickAction.setStartXY(
                                (ball.getAlignedX(1) + ballPoint.x)
                                        * .5f,
                                Math.max(ball.getAlignedY(1),
                                        ballPoint.y) + 200);

                        ActionSequence action = ActionFactory
                                .sequence(ActionFactory
                                                .scaleTo(1.1f, 1.1f, .3f),
                                        ActionFactory.scaleTo(1, 1, .1f),
                                        ActionFactory.delay(i * 0.2f),
                                        ActionFactory
                                                .parallel(kickAction,
                                                        ActionFactory
                                                                .scaleTo(.3f, .3f,
                                                                        delay)));
                        // Only the last ball's sequence notifies completion, before it removes
                        // itself.
                        if (i == n - 1) {
                            action.addAction(ActionFactory.run(() -> {
                                notifyFinished(this);
                            }));
                        }
                        action.addAction(ActionFactory.removeActor());
                        ball.addAction(action);
                        // Each ball flies a little faster than the one before it, at 0.92 times
                        // the delay.
                        delay *= .92f;
                    }

                }
            }
        };
    }

    private static void notifyFinished(TickController tick) {
        tick.notifyListener();
    }

    public void applyStarBonus(GameState gameState) {
        if (!hasStars()) {
            return;
        }
        int count = getStarCount();
        gameState.lightningCharges = BonusStep.bonusFor(count);
    }

    private enum BonusStep {
        STEP1(1, 1), STEP2(2, 2), STEP3(3, 4);
        final int stage, bonus;

        BonusStep(int stage, int bonus) {
            this.stage = stage;
            this.bonus = bonus;
        }

        /**
         * Maps a streak of 1, 2 or 3 to 1, 2 or 4 charges; any other count gives 0.
         */
        static int bonusFor(int count) {
            for (BonusStep step : values()) {
                if (step.stage == count) {
                    return step.bonus;
                }
            }
            return 0;
        }
    }
}
