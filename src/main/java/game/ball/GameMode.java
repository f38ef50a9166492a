package game.ball;

/**
 * Ways into a level, as held in Assets.mode.
 */
public final class GameMode {
    /**
     * Entered from the main level map (the title screen starts level 1 this way).
     */
    public static final int MAIN = 0;
}
