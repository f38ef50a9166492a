/*
 * Tracks a win streak of up to three stars and turns it into lightning charges and a ball
 * animation at the start of a level. The singleton registers listeners when it is constructed.
 * Level results raise or reset the stored count. A level start applies the bonus to the game state
 * and queues the animation as a guide step. The win screen gets a help button. Count changes, the
 * button and the popup all depend on isFeatureOpen. The count and the first-popup flag are kept in
 * preference storage under the record token.
 */
package app.dalvivia;

import com.badlogic.gdx.math.Vector2;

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
import app.event2.Listeners;
import game.GameState;
import game.Level;
import game.core.LevelManager;
import help.HelpButton;
import help.HelpScreen;
import data.store.TokenKeys;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import app.battle.GuideSequencer;

public class DalviviaManager implements GuideSequencer.GuideStep {

    private static DalviviaManager instance = null;

    /**
     * Stored star count, read with default 0 and kept within 0 to 3 by onResultEvent.
     */
    private final prefs.IntState stateStorage =
            new prefs.IntState("DALVIVIA_state", TokenKeys.getRecordToken());
    /**
     * True until the help screen has been shown once.
     */
    private final prefs.BoolState popStorage =
            new prefs.BoolState("DALVIVIA_pop", TokenKeys.getRecordToken());

    /**
     * Listeners are added here, so they exist only once getInstance has been called.
     */
    private DalviviaManager() {
        com.badlogic.gdx.services.GameRegistry.ResultListeners.resultHandlers.addDefault(Listeners.ofConsumer(
                (com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult event) -> onResultEvent(event)));

        com.badlogic.gdx.services.GameRegistry.ResultListeners.keyCache.addDefault(Listeners.ofRunnable(this::onLevelStart));

        LevelWinScreen.getOnCreate().addDefault(Listeners.ofConsumer((LevelWinScreen o) -> onPopupOpen(o)));
    }

    public static DalviviaManager getInstance() {
        if (instance == null) {
            instance = new DalviviaManager();
        }
        return instance;
    }

    private void onResultEvent(com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult event) {
        switch (event) {
            case NEW_WIN:
            case OLD_WIN:
                // Only a new win with the feature open adds a star, capped at 3: three new wins
                // give 3 and a fourth keeps 3. OLD_WIN leaves the count alone.
                if (event.equals(com.badlogic.gdx.services.GameRegistry.ResultListeners.LevelResult.NEW_WIN)&&isFeatureOpen()) {
                    stateStorage.set(Math.min(stateStorage.get(0) + 1, 3)).flush();
                }
                break;
            case LOSE:
            case BACK:
                // A loss or backing out resets the streak to 0; any other result passes through
                // the switch unchanged.
                if(isFeatureOpen()){
                    stateStorage.set(0).flush();
                }
        }
    }

    private void onLevelStart() {
        // Reads GameStage.instance, so this runs only after a stage exists; the animation targets
        // the stage's game layer and lanes.
        applyStarBonus(GameStage.instance.getGameState());
        app.battle.GuideController.steps.add(createBallAnimation(GameStage.instance.getGameLayer(), GameStage.instance.getLanes()));
    }

    private void onPopupOpen(LevelWinScreen pop) {
        if (isFeatureOpen()) {
            pop.addRightReward(1, new HelpButton());
        }
    }

    @Override
    public boolean isTriggered(int levelId) {
        // Ignores levelId; triggered whenever at least one star is stored and the feature is open.
        return hasStars() && isFeatureOpen();
    }

    @Override
    public int getPriority() {
        return 31;
    }

    @Override
    public Actor createActor(float size) {
        // Picks the image for the star count, using 1 when the count is 0: 0 or 1 stars give
        // hudie1, and 3 gives hudie3.
        Image main = SpriteFactory.createSprite(StringUtils.format("images/ui/module/dalvivia/lx-hudie%d.png", Math.max(getStarCount(), 1)));
        SpriteHelper.fitInside(main, size, size);
        return main;
    }

    public int getStarCount() {
        return stateStorage.get(0);
    }

    public boolean isFeatureOpen() {
        // Open when level 21 reports no timer.
        return !(LevelManager.getLevel(21).isHasTimer());
    }

    public boolean hasStars() {
        return getStarCount() > 0;
    }

    public void showPopup(PregameDialog dialog) {
        if (isFeatureOpen()) {
            // the help screen is shown only the first time
            if (popStorage.get(true)) {
                PopupView popupView = new HelpScreen();
                ViewStack.top().addActor(popupView);
                popupView.show();
                popStorage.set(false).flush();
            }
            dialog.pushActor(new HelpButton());
        }
    }

    /**
     * An update with no stars notifies listeners at once. Otherwise it launches as many balls as
     * the bonus for the count, each flying to the exit image of a level in turn, wrapping with i %
     * levels.length, so levels must not be empty. The last ball notifies listeners when its flight
     * ends.
     */
    public TickController createBallAnimation(Group container, Level[] levels) {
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
                        // Starts at scale 0 about its centre, so the first action pops it up to
                        // 1.1.
                        Actor ball = ShopItem.LEVEL_PROP_LIGHTING_BALL
                                .newIconScaled(100);
                        ball.setOrigin(1);
                        SpriteWrapper.placeAt(container, ball);
                        ball.setScale(0);
                        Level level = levels[i % levels.length];
                        Actor exitImage = level.getExitImage();
                        Vector2 ballPoint = exitImage
                                .localToActorCoordinates(container,
                                        SpriteHelper.getAlignedSize(exitImage,
                                                1));
                        PathTween kickAction = GameUtils.obtainAction(ballPoint.x,
                                ballPoint.y, 1, delay);
                        // The path starts halfway between the ball and the target and 200 units
                        // above the higher of the two, giving an arc.
                        kickAction.setStartXY(
                                (ball.getX(1) + ballPoint.x)
                                        * .5f,
                                Math.max(ball.getY(1),
                                        ballPoint.y) + 200);

                        // Pop to 1.1 over 0.3s, settle over 0.1s, wait 0.2s for each earlier ball,
                        // then fly while shrinking to 0.3 over the current delay.
                        SequenceAction action = Actions
                                .sequence(Actions
                                                .scaleTo(1.1f, 1.1f, .3f),
                                        Actions.scaleTo(1, 1, .1f),
                                        Actions.delay(i * 0.2f),
                                        Actions
                                                .parallel(kickAction,
                                                        Actions
                                                                .scaleTo(.3f, .3f,
                                                                        delay)));
                        if (i == n - 1) {
                            // Inside this lambda, this is the TickController, so notifyFinished
                            // notifies the animation step itself.
                            action.addAction(Actions.run(() -> {
                                notifyFinished(this);
                            }));
                        }
                        action.addAction(Actions.removeActor());
                        ball.addAction(action);
                        // Each flight is 8% shorter than the last: 0.4, 0.368, 0.33856 and about
                        // 0.311 seconds for four balls.
                        delay *= .92f;
                    }

                }
            }
        };
    }

    private static void notifyFinished(TickController tick) {
        tick.notifyListener();
    }

    /**
     * With no stars, lightningCharges is left as it is; otherwise 1, 2 or 3 stars give 1, 2 or 4
     * charges.
     */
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
         * Looks up the bonus for an exact stage; counts outside 1 to 3 give 0.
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
