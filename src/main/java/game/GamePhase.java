/*
 * Lists the game's phases; isActivePhase is true only for GuidePlay and NormalPlay.
 */
package game;

public enum GamePhase {
    FirstRollIn,
    GuidePlay,
    NormalPlay,
    Pause,
    LoseRollOut,
    ReviveRollBack,
    GameWinCalcScore,
    GameOver;

    public static boolean isActivePhase(GamePhase phase) {
        return phase == GuidePlay || phase == NormalPlay;
    }
}
