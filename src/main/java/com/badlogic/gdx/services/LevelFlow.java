/*
 * Decides what follows a won level and what opens next on the map. checkAndAdvance tests a list of
 * conditions, registered on first use, and shows the quit screen for the following level only when
 * all pass; otherwise it reports the win to AdHelper and pushes the game scene. setupLevelList
 * tries next-level actions in order and stops at the first that returns a popup, with the pregame
 * dialog as the last choice.
 */
package com.badlogic.gdx.services;

import app.battle.AdHelper;
import app.game.play.GameScene;
import app.item.LevelData;
import app.level.PregameDialog;
import app.level.QuitScreen;
import app.dorriza.DorriZaManager;
import app.map.GuideFlow;
import app.marsh.ZaldaTor;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.scenes.scene2d.Actor;
import checkin.CheckinManager;
import game.core.LevelManager;
import game.rate.RatePrompt;
import pet.PetSystem;

import java.util.ArrayList;

public class LevelFlow {
    /**
     * Filled lazily by checkAndAdvance; order matters because testing stops at the first failing
     * condition, so the PetSystem, RatePrompt and ZaldaTor checks are skipped when an earlier one
     * fails.
     */
    private static final ArrayList<LevelCondition> levelConditions = new ArrayList<>();

    private static void registerConditions() {
        levelConditions.add((LevelCondition) level -> isLastLevel(level));
        levelConditions.add((LevelCondition) level -> isBelowLimit(level));
        levelConditions.add((LevelCondition) level -> isNotChallenge(level));
        levelConditions.add((LevelCondition) level -> isNotBlocked(level));
        levelConditions.add(PetSystem.getInstance());
        levelConditions.add(RatePrompt.getInstance());
        levelConditions.add(ZaldaTor.getInstance());
    }

    private static boolean isLastLevel(LevelData level) {
        // True only for the level just before the current one, e.g. with current level 8 only
        // level 7 passes, so replays of older levels fail.
        return level.getLevelId() == LevelManager.getCurrentLevel() - 1;
    }

    private static boolean isBelowLimit(LevelData level) {
        // Strictly below the max id, so winning the max level never leads to a lookup of maxId +
        // 1.
        return level.getLevelId() < LevelManager.getMaxLevelId();
    }

    private static boolean isNotChallenge(LevelData level) {
        return !level.isReplayable();
    }

    private static boolean isNotBlocked(LevelData level) {
        // Fails while GuideFlow reports a pending reward.
        return !GuideFlow.hasPendingReward();
    }

    public static void setupLevelList() {
        ArrayList<NextLevelAction> actions = new ArrayList<>();
        actions.add(DorriZaManager.getInstance());
        actions.add(CheckinManager.getInstance());
        actions.add(new DefaultNextLevelAction());
        // stop at the first action that produces a popup
        for (NextLevelAction action : actions) {
            // DorriZaManager and CheckinManager are asked first; DefaultNextLevelAction always
            // returns a dialog, so it ends the search when reached.
            final Actor created = action.create();
            if (created != null) {
                break;
            }
        }
    }



    /**
     * Builds the dialog for the current level, adds it to the scene, moves the board to the
     * current city and then shows it, the same steps as DefaultNextLevelAction.create without
     * returning the dialog.
     */
    public static void enterNextLevel() {
        PregameDialog popup = new PregameDialog(LevelManager.getLevel(LevelManager.getCurrentLevel()));
        GameScene.getInstance().addActor(popup);
        GameScene.getInstance().getBoardModel().goToCurrentCity();
        popup.show();
    }

    public static void checkAndAdvance(LevelData level) {
        // Conditions are registered on the first call only; the filled list then serves all later
        // calls.
        if (levelConditions.isEmpty()) {
            registerConditions();
        }
        for (final LevelCondition condition : levelConditions) {
            if (!condition.test(level)) {
                AdHelper.onWin(level);
                ViewStack.push(GameScene.getInstance());
                return;
            }
        }
        // Reached only when every condition passed; opens the quit screen for the level after the
        // one just won.
        QuitScreen.show(LevelManager.getLevel(level.getLevelId() + 1));
    }

    private static class DefaultNextLevelAction implements NextLevelAction {
        DefaultNextLevelAction() {
        }

        @Override
        public Actor create() {
            PregameDialog popup = new PregameDialog(LevelManager.getLevel(LevelManager.getCurrentLevel()));
            GameScene.getInstance().addActor(popup);
            GameScene.getInstance().getBoardModel().goToCurrentCity();
            popup.show();
            return popup;
        }
    }

    public interface NextLevelAction {
        Actor create();
    }

    public interface LevelCondition {
        boolean test(LevelData level);
    }
}
