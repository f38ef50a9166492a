/*
 * Maps numeric ids to ball kinds. The five plain colours use distinct powers of two from 1 to 16,
 * and the special balls are numbered 101 to 118.
 */
package game2;

public enum BallType {
    RED_BALL(1),
    BLUE_BALL(2),
    YELLOW_BALL(4),
    PURPLE_BALL(8),
    GREEN_BALL(16),

    SPRITE_BALL(101),
    ICE_BALL(102),
    QUESTION_BALL(103),
    GHOST_BALL(104),
    BAT_BALL(105),
    CAT_BALL(106),
    CAT_BESOM_BALL(107),
    COBWEB_BALL(108),
    OWL_BALL(109),
    COVER_BALL(110),
    EGG_BALL(111),
    BLUE_STONE_BALL(112),
    DISCOLOR_BALL(113),
    THREE_COLOR_BALL(114),
    GRASS_BALL(115),
    FLOWER_BALL(116),
    CLOSED_BALL(117),
    SHELL_BALL(118),
    ;
    int id;

    BallType(int id) {
        this.id = id;
    }

    /**
     * Linear search over all constants. An id with no match, such as 3 or 0, throws a
     * RuntimeException rather than returning null.
     */
    public static BallType fromId(int id) {
        for (BallType value : values()) {
            if (value.id == id) {
                return value;
            }
        }
        throw new RuntimeException("");
    }
}
