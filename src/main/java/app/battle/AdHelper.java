/*
 * Gates and paces the ad and revive flow of a play session through static state. A revive needs a
 * ready "reviveBtn" video and an unused revive. revive plays a video and, on success, runs the
 * caller's callback, marks the revive used and stores a timestamp, until resetRevive clears it.
 * Rewarded-ad requests can fall back to an interstitial when the flag read by loadConfig is set,
 * full-screen ads follow losses and wins from level 7 on, and a pending start-prop bomb is
 * consumed once by applyBomb.
 */
package app.battle;

import game.SpeedMode;
import app.game.play.GameStage;
import app.game.prop.Ball;
import app.item.LevelData;
import app.model3.VoidCallback;
import app.scene.BallLauncher;
import app.toolkit.AdManager;
import data.store.TokenKeys;
import game.core.LevelManager;

import prefs.BoolState;
import prefs.TimestampPrefs;

import java.util.Map;

public class AdHelper {

	public static final TimestampPrefs analytics = new TimestampPrefs("WARLT", TokenKeys.getRuntimeToken());

	private static final BoolState guideProps = new BoolState("isGuideProps", TokenKeys.getRuntimeToken());

	private static boolean reviveUsed = false;

	private static boolean bombPending = false;

	private static boolean preGameMix = false;

	private static int loseCounter = 0;

	public static boolean canRevive() {
		if (!AdManager.isVideoReady("reviveBtn")) {
			return false;
		}
		return !reviveUsed;
	}

	public static void loadConfig(Map<String, String> configParams) {
		// A missing key gives null, which parseBoolean reads as false, so the interstitial
		// fallback stays off.
		preGameMix = Boolean.parseBoolean(configParams.get("PREGAME_MIX"));
	}

	public static BoolState getGuideProps() {
		return guideProps;
	}

	public static boolean isReady() {
		return LevelManager.getLevel(8).isShowHints();
	}

	private static void onReviveSuccess(VoidCallback callback) {
		// The callback runs before reviveUsed is set, so canRevive still reports true while it
		// executes.
		callback.invoke();
		reviveUsed = true;
		analytics.set(System.currentTimeMillis()).flush();
	}

	private static void handleAdResult(VoidCallback successCallback, VoidCallback failCallback, AdManager.RewardResult result) {
		switch(result) {
			case FINISH:
				successCallback.invoke();
				break;
			case FAILED:
				AdManager.showFailure();
				failCallback.invoke();
				break;
			case NO_AD:
				AdManager.showNoAds();
				failCallback.invoke();
				break;
			default:
				// No action for default case
				break;
		}
	}

	public static void resetRevive() {
		reviveUsed = false;
	}

	/**
	 * The Big Bomb start prop was taken: applyBomb loads it when play starts.
	 */
	public static void setBombPending() {
		bombPending = true;
	}

	public static void revive(VoidCallback callback) {
		AdManager.showVideo("revive", () -> onReviveSuccess(callback));
	}

	public static void showAdOrRevive(String adPosition, String interstitialPosition, VoidCallback callback, VoidCallback failCallback) {
		// In the fallback, readiness is checked with interstitialPosition but the ad is shown with
		// adPosition. If no interstitial is ready, only the failure message appears and neither
		// callback runs.
		if (!AdManager.isVideoReady(interstitialPosition) && preGameMix) {
			if (AdManager.isInterstitialReady(interstitialPosition)) {
				AdManager.showInterstitial(adPosition, () -> {
					callback.invoke();});
			} else {
				AdManager.showFailure();
			}
		} else {
			AdManager.showRewardedVideo(adPosition, result -> handleAdResult(callback, failCallback, result));
		}
	}

	public static void maybeShowInterstitial(int level, VoidCallback callback) {
		if (level < 7) {
			callback.invoke();
		} else {
			++loseCounter;
			// Counts every call at level 7 or above. Calls 1 to 3 continue at once, and the 4th
			// shows the "lose" ad, resets the count and continues after the ad closes.
			if (loseCounter % 4 != 0) {
				callback.invoke();
			} else {
				loseCounter = 0;
				AdManager.showFullAd("lose", () -> callback.invoke());
			}
		}
	}

	public static void onWin(LevelData level) {
		int levelId = level.getLevelId();
		if (levelId >= 7) {
			AdManager.showFullAd("win", null);
		}
	}

	public static void applyBomb(BallLauncher weaponSlot, GameStage gameState) {
		if (bombPending) {
			// Cleared first so each setBombPending call loads the bomb only once.
			bombPending = false;
			weaponSlot.switchBallType(Ball.BallType.StartPropBomb);
			gameState.stopAllLanes();
			gameState.getGameState().speed.setMode(SpeedMode.WaitGamePropEliminate);
		}
	}
}
