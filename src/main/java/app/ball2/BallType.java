/*
 * Lists ball kinds, each with a blockable and a reflective flag, plus static helpers that
 * translate the single-bit colour flags 1, 2, 4, 8 and 16 into names and indexes.
 */
package app.ball2;

public enum BallType {
    None(true, true),
    BaseColor(false, false),
    Ghost(false, true),
    BlueStone(false, false),
    Sprite(false, true),
    CatBesom(true, true),
    Bat(false, true),
    Flower(true, false),
    Shell(true, true),
    ThreeColor(false, true),
    BirdEgg(false, true),
    Cobweb(true, true),
    Owl(true, false),
    Lightning(true, true),
    Spider(true, false),
    Question(false, true),
    Pet4Ball(true, true),
    Pet6Ball(true, true),
    Pet7Ball(true, true),
    GRASS(false, true);

    final boolean blockable, reflective;
    /**
     * Five single-bit colour flags; each flag's position in this array equals the index colorIndex
     * returns for it.
     */
    public static final int[] bitFlags = new int[]{1, 2, 4, 8, 16};
    public static final int[] smallBitFlags = new int[]{1,2,4,8};

    BallType(boolean blockable, boolean reflective) {
        this.blockable = blockable;
        this.reflective = reflective;
    }

    /**
     * Returns an empty string for any value that is not exactly one of the five flags.
     */
    public static String colorName(int flag) {
        switch (flag) {
            case 1:
                return "red";
            case 2:
                return "blue";
            case 4:
                return "yellow";
            case 8:
                return "purple";
            case 16:
                return "green";
            default:
                return "";
        }
    }

    /**
     * Maps a single colour bit to its position; for example, 8 gives 3. Combined flags such as 3,
     * and any other value, give -1.
     */
    public static int colorIndex(int flag) {
        switch (flag) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Keeps only the flags 1, 2 and 4; 8, 16 and everything else become -1.
     */
    public static int normalizeFlag(int flag) {
        return (flag == 1
                || flag == 2
                || flag == 4) ? flag : -1;
    }

    public boolean isBlockable() {
        return blockable;
    }

    public boolean isReflective() {
        return reflective;
    }
}
