/*
 * Starts level 13 directly, with every guide marked done, and advances the stage in 1/60 s steps.
 * The first test selects each start prop once and checks that each is spent and takes effect: a
 * bomb ball, a helper on the shooter, and a mine in the world. The second unlocks and owns pet 1,
 * fills the pet bar through one collected ball, and waits for the pet's skill ball. After each
 * test the static stage is disposed so the next one starts clean.
 */
package app.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.game.play.GameStage;
import app.game.prop.Ball;
import app.game.prop.MineBombProp;
import app.item.LevelData;
import app.item.PropType;
import app.pet.PetManager;
import app.pet.PetWidget;
import game.GamePhase;
import game.ball.Assets;
import game.core.LevelManager;
import game2.Guide;
import testing.HeadlessGame;

/**
 * What a player takes into a level works there: the start props picked in the level-start dialog
 * are spent and used when play starts, and a full pet bar casts the pet's skill.
 */
public class BoostersInLevelTest {
    /**
     * One frame at 60 frames per second.
     */
    private static final float FRAME = 1 / 60f;

    @BeforeClass
    public static void startGame() {
        HeadlessGame.start();
        // A player who has seen every guide: level 13 starts straight into play.
        for (Guide guide : Guide.values()) {
            // Marked once for the class, so no guide step can stop play in either test.
            guide.markDone();
        }
    }

    @AfterClass
    public static void stopGame() {
        HeadlessGame.stop();
    }

    @After
    public void closeLevel() {
        // GameStage.instance is static; disposing it here keeps one test's level from leaking into
        // the next.
        if (GameStage.instance != null) {
            GameStage.instance.onDisposed();
        }
    }

    /**
     * Starts level 13 as the level-start dialog does (without the screen swap's fade) and runs it
     * until the opening chain is in.
     */
    private static GameStage play(PregameDialog dialog, LevelData level) {
        // Assets are prepared for the level before the stage is constructed, and props are spent
        // before onOpen, matching the order the dialog uses.
        Assets.start(level);
        GameStage stage = new GameStage();
        dialog.consumeSelectedProps();
        stage.setSize(1280, 720);
        stage.onOpen();
        // At most 50 s, that is 3000 frames of 1/60 s, stopping as soon as the phase leaves
        // FirstRollIn.
        run(stage, 50);
        assertTrue(stage.getGameState().phase != GamePhase.FirstRollIn);
        return stage;
    }

    private static void run(GameStage stage, float seconds) {
        for (float t = 0; t < seconds && stage.getGameState().phase == GamePhase.FirstRollIn; t += FRAME) {
            stage.act(FRAME);
        }
    }

    private static LevelData level13() {
        LevelData level = new LevelData(0, 13);
        level.loadLevel(13);
        return level;
    }

    @Test
    public void pickedStartPropsAreSpentAndUsedWhenPlayStarts() {
        LevelData level = level13();
        PregameDialog dialog = new PregameDialog(level);
        for (int i = 0; i < PregameDialog.START_PROPS.length; i++) {
            // Exactly one of each, so spending must bring every start prop to 0.
            PregameDialog.START_PROPS[i].setAmount(1);
            dialog.selectedProps[i] = true;
        }
        GameStage stage = play(dialog, level);
        for (PropType prop : PregameDialog.START_PROPS) {
            assertEquals(prop.name(), 0, prop.getAmount());
        }
        assertEquals(Ball.BallType.StartPropBomb, stage.shooter.getCurrentBall().getBallType());
        // The helper is found on the shooter by its actor name.
        assertNotNull(stage.shooter.findActor("helper"));
        boolean mine = false;
        for (Actor actor : stage.getWorldLayer().getChildren()) {
            mine |= actor instanceof MineBombProp;
        }
        assertTrue(mine);
    }

    @Test
    public void aFullPetBarCastsThePetsSkill() {
        // Pets are open once level 2 is cleared; the player has pet 1 and takes it along.
        LevelManager.finishLevel(LevelManager.getLevel(2));
        PetManager.getInstance().setUnlocked(1, true);
        PetManager.getInstance().markOwned(1);
        LevelData level = level13();
        GameStage stage = play(new PregameDialog(level), level);
        // Up to 300 frames, 5 s, to reach normal play.
        for (int i = 0; i < 300 && stage.getGameState().phase != GamePhase.NormalPlay; i++) {
            stage.act(FRAME);
        }
        PetWidget pet = stage.getToolbar();
        // One second of frames for the pet's pop-in to finish, after which its scale and alpha are
        // both 1.
        for (int i = 0; i < 60; i++) {
            stage.act(FRAME);
        }
        // The unlocked pet has popped in and shows.
        assertEquals(1, pet.getScaleX(), 0.001f);
        assertEquals(1, pet.getColor().a, 0.001f);
        assertEquals(Ball.BallType.RollBall, stage.shooter.getCurrentBall().getBallType());
        // One point short; the next collected ball fills the bar. The first pet's skill throws
        // its skill ball into the shooter.
        pet.fillEnergy();
        // The first ball of lane 0 is the collected ball that supplies the missing point.
        pet.playCollectEffect(stage.getLanes()[0].getMover().getBalls().first());
        // Up to 600 frames, 10 s, for the shooter's ball to change from RollBall.
        for (int i = 0; i < 600 && stage.shooter.getCurrentBall().getBallType() == Ball.BallType.RollBall; i++) {
            stage.act(FRAME);
        }
        assertEquals(Ball.BallType.Pet1SkillBall, stage.shooter.getCurrentBall().getBallType());
    }
}
