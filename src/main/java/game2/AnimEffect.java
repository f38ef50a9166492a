/*
 * Catalogue of frame-sequence animations. Each constant holds a path pattern with a %d placeholder
 * for the frame number, a frame count and a float duration. The shorter constructors chain to the
 * four-argument one. Where a value is left out, the duration becomes 0.08f and looping becomes
 * true.
 */
package game2;

public enum AnimEffect {
    BALL_BLUE_STONE("images/game/anime/sjst-po%d.png", 6, 0.06f),
    BALL_BLUE_STONE_ELIMINATE("images/game/anime/sjst-po%d.png", 6, 0.06f),
    BALL_BAT_ELIMINATE("images/game/anime/z-bianfu%d.png", 6, 0.06f),
    BALL_CHANGE_COLOR("images/game/anime/huanseqiu-tx%d.png", 5, 0.06f),
    BALL_LIGHTING("images/game/anime/sd-tx%d.png", 6, 0.06f),
    BALL_SPIDER1("images/game/old/zzw-po%d.png", 7, 0.06f),
    BALL_SPIDER2("images/game/old/zz-po%d.png", 10, 0.06f),
    PROP_RAINBOW_BALL("images/game/prop/caiqiu-sdxian%d.png", 6, 0.04f),
    PROP_FIRE_BALL("images/game/prop/jnhq-dj%d.png", 8, 0.03f),
    PROP_LASER("images/game/prop/lighting/guangqiu/guangqiu_%d.png", 9, 0.06f),
    /**
     * 1f / 30 is about 0.033, which sits between the 0.03f and 0.04f durations used above.
     */
    PROP_LASER_SHOOT("images/game/prop/lighting/shandian/shandian_%d.png", 14, 1f / 30),
    /**
     * Uses the two-argument constructor, so the duration is 0.08f and looping is true.
     */
    EFFECT_ICE("images/game/anime/z-xue%d.png", 7),
    EFFECT_CAGE("images/game/anime/z-wang%d.png", 10, 0.04f),
    EFFECT_COVER("images/game/anime/z-zaozi%d.png", 5),
    EFFECT_CHANGE_COLOR("images/game/anime/bs-dz%d.png", 12, 0.06f),
    EFFECT_COMMON("images/game/effect/tishi-yunyan%d.png", 8, 0.1f),
    COMBO_BOMB_BOOM("images/game/combo/lj-dltx%d.png", 8, 0.06f),
    COMBO_LASER("images/game/combo/ljsd-dj%d.png", 8, 0.06f),
    COMBO_LASER_FACE("images/game/combo/ljsd-fase%d.png", 12, 0.04f);

    /**
     * Passes loop = true to the (String, int, boolean) constructor, which then supplies the 0.08f
     * default duration.
     */
    AnimEffect(String path, int frms) {
        this(path, frms, true);
    }

    final String path;
    final int frameCount;
    final float duration;
    /**
     * Every constant declared here ends up with true, because none of them passes false.
     */
    private final boolean looping;

    AnimEffect(String path, int frms, boolean loop) {
        this(path, frms, 0.08f, loop);
    }

    AnimEffect(String path, int frms, float dur) {
        this(path, frms, dur, true);
    }

    AnimEffect(String path, int frms, float dur, boolean loop) {
        this.path = path;
        this.frameCount = frms;
        this.duration = dur;
        this.looping = loop;
    }

    public float getDuration() {
        return duration;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public String getPath() {
        return path;
    }

}
