/*
 * Enumerates tutorial and help prompts, each tied to a guide type, a level number and a storage
 * key. A boolean flag under that key in StorageKeys.gsKeyFormat records completion. Several levels
 * come from GuideSetService during enum initialisation, so that service must be ready before Guide
 * is first touched. shouldShow combines the done flag, the level unlock and, for two types, the
 * game mode; forType groups constants by type lazily.
 */
package game2;

import com.badlogic.gdx.services.GuideSetService;

import app.game.play.GameScene;
import app.item.Currency;
import data.store.StorageKeys;
import game.ball.Assets;
import game.ball.GameMode;
import game.core.LevelManager;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public enum Guide {
    FirstInGame("", GuideType.HelpOnceDialog, GuideSetService.getBallSetById(1).level) {
        @Override
        public void markDone() {
            super.markDone();
            // Completing this guide also adds 200 to Currency.COIN, after super.markDone has
            // stored the flag.
            Currency.COIN.add(200);
        }
    },
    Level10TimeInfo("", GuideType.HelpOnceDialog, 10),

    LevelGPLightning("", GuideType.HelpOnceDialog, 12),
    LevelGPRainbow("", GuideType.HelpOnceDialog, 14),
    LevelGPBlackHole("", GuideType.HelpOnceDialog, 18),
    LevelGPClearAll("", GuideType.HelpOnceDialog, 19),

    LevelShootUseGPLightning("", GuideType.GamePropGuide, 12),
    LevelShootUseGPRainbow("", GuideType.GamePropGuide, 14),
    LevelShootUseGPBlackHole("", GuideType.GamePropGuide, 18),
    LevelShootUseGPClearAll("", GuideType.GamePropGuide, 19),

    /**
     * Uses one level before the module level reported by GuideSetService.
     */
    OpenPetDialog_2("", GuideType.MainPointer, GuideSetService.getModuleLevel(102) - 1),
    OpenTask("", GuideType.MainPointer, GuideSetService.getModuleLevel(101)),

    LevelPassReward_GPLightning("", GuideType.MainPassLevelReward, 11),
    LevelPassReward_GPRainbow("", GuideType.MainPassLevelReward, 13),
    LevelPassReward_GPBlackHole("", GuideType.MainPassLevelReward, 17),
    LevelPassReward_GPClearAll("", GuideType.MainPassLevelReward, 18),

    Help4Sprite("", GuideType.HelpDialog, GuideSetService.getBallSetById(2).level),
    HelpQuestion("", GuideType.HelpDialog, GuideSetService.getBallSetById(4).level),
    HelpGhost("", GuideType.HelpDialog, GuideSetService.getBallSetById(5).level),
    HelpIce("", GuideType.HelpDialog, GuideSetService.getBallSetById(6).level),
    Help31Bat("", GuideType.HelpDialog, GuideSetService.getBallSetById(7).level),
    Help41CatBesom("", GuideType.HelpDialog, GuideSetService.getBallSetById(8).level),
    Help61Cage("", GuideType.HelpDialog, GuideSetService.getBallSetById(9).level),
    Help81Owl("", GuideType.HelpDialog, GuideSetService.getBallSetById(10).level),
    Help101Cover("", GuideType.HelpDialog, GuideSetService.getBallSetById(11).level),
    Help121BirdEgg("", GuideType.HelpDialog, GuideSetService.getBallSetById(12).level),
    Help141BlueStone("", GuideType.HelpDialog, GuideSetService.getBallSetById(13).level),
    Help161ColorChangeBall("", GuideType.HelpDialog, GuideSetService.getBallSetById(15).level),
    Help181ThreeColor("", GuideType.HelpDialog, GuideSetService.getBallSetById(14).level),

    Level3PetEnergy("", GuideType.HelpOnceDialog, GuideSetService.getModuleLevel(102)),

    HelpGrass("grassH6", GuideType.HelpDialog, GuideSetService.getBallSetById(3).level),;
    /**
     * Filled lazily by forType, with one list per type requested. The stored Array itself is
     * returned, so a caller that modifies it changes later results.
     */
    private final static Map<GuideType, Array<Guide>> byType = new HashMap<>();
    final GuideType type;
    final String key;
    final int level;

    public static Array<Guide> forType(GuideType type) {
        Array<Guide> result = byType.get(type);
        if (result == null) {
            result = new Array<>();
            for (Guide guide : Guide.values()) {
                if (guide.type == type) {
                    result.add(guide);
                }
            }
            byType.put(type, result);
        }
        return result;
    }

    /**
     * Runs for each constant during enum initialisation, so checkAutoComplete reads LevelManager's
     * current level at that moment.
     */
    Guide(String key, GuideType type, int level) {
        this.key = key;
        this.type = type;
        this.level = level;
        this.checkAutoComplete();
    }

    private void checkAutoComplete() {
        // Only MainPassLevelReward guides complete automatically, and only once the current level
        // exceeds level + 1; for example, a level-11 guide completes when the current level is 13
        // or higher.
        if (LevelManager.getCurrentLevel() > this.level + 1 && GuideType.MainPassLevelReward.equals((this.type))) {
            markDone();
        }
    }

    public int getLevel() {
        return level;
    }

    public GuideType getType() {
        return type;
    }

    public void markDone() {
        StorageKeys.gsKeyFormat.put(key, true).flush();
    }

    public boolean isDone() {
        return StorageKeys.gsKeyFormat.get(key, false);
    }

    /**
     * A level of 0 or below skips the unlock check. MainPassLevelReward and MainPointer guides
     * show only in GameMode.MAIN. Every other type shows whenever it is not done and its level is
     * unlocked.
     */
    public boolean shouldShow() {
        if (isDone()) {
            return false;
        }
        if (level > 0 && !LevelManager.isLevelUnlocked(level)) {
            return false;
        }
        if (type == GuideType.MainPassLevelReward || type == GuideType.MainPointer) {
            int mode = Assets.mode;
            return GameMode.MAIN == mode;
        }
        return true;
    }

    public enum GuideType {
        HelpDialog, HelpOnceDialog, GamePropGuide, MainPassLevelReward, MainPointer,
        StartLevelDialog, FixStep
    }


}
