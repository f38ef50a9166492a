/*
 * Holds one level's setup, read from maps/level<id>.json, together with a few counters updated
 * during play. A new instance carries only its world and level ids; loadLevel reads the file at
 * most once per instance (unless the debug log is active), parses it with Gson into Levelgson and
 * hands it to applyConfig. applyConfig copies every setting into fields, deep-copies and
 * vertically flips the rail points, and derives a few values. The copy constructor clones another
 * instance's settings by reference instead of reading a file. Getters hand out the stored arrays
 * themselves, and setters adjust the combo, streak and some counts.
 */
package app.item;

import app.resources.TextureCache;
import app.toolkit.GameUtils;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.data.Levelgson;
import game3.DebugMenu;

public class LevelData {
    /**
     * These twelve arrays are public as well as exposed through getters; like every per-kind array
     * here they stay null until applyConfig or the copy constructor fills them.
     */
    public int[] birdCounts;
    public int[] birdPRs;
    public int[] beeCounts;
    public int[] beePRs;
    public int[] beeIceLayers;
    public int[] birdRandomIces;
    public int[] butterFlyCounts;
    public int[] butterFlyIceLayers;
    public int[] butterFlyPRs;
    public int[] keyCounts;
    public int[] keyBirdPRs;
    public int[] keyPRs;
    /**
     * Once true, later loadLevel calls return early unless the debug log is active; the copy
     * constructor leaves it false, so a copy rereads its file if loadLevel is called.
     */
    boolean loaded;
    /**
     * Raw index into LevelType's constants; getLevelType maps it and falls back to ClearAllType
     * when it is out of range.
     */
    private int levelType;
    private final int levelId;

    /**
     * These defaults (popNum, speed, num, ballNum, shootType) survive only while no config has
     * been applied or when applyConfig receives null.
     */
    private int popNum = 5;

    /**
     * Divided by 1000 in getSpeedSeconds, so the default 50 reads as 0.05.
     */
    private int speed = 50;

    private int num = 100;

    /**
     * pos keeps the config's own array, while rail1, rail2 and flowerPos are fresh copies made by
     * copyPoints.
     */
    private GridPoint2[] pos;
    private GridPoint2[] rail1;
    private GridPoint2[] rail2;
    private GridPoint2[] flowerPos;

    private int ballNum = 4;

    private int shootType = 0;
    private int time;
    private int star1Score;
    private int star2Score;
    private int star2Threshold;
    private int star3Score;
    private int starScoreBackup;


    /**
     * Highest value passed to recordMaxStreak; nothing in this class lowers it.
     */
    private int maxStreak = 0;

    private int stoneNum;
    private boolean stoneIsTarget;
    private int[] stonePos;
    private int[] stoneIces;
    private int[] stoneCounts;
    private int[] stonePRs;
    private int[] stoneIceLayers;
    private int iceNum;
    private boolean iceIsTarget;
    private int[] icePos;
    private int[] ices;
    private int cageNum;
    private boolean cageIsTarget;
    private int[] cagePos;
    private int coverNum;
    private boolean coverIsTarget;
    private int[] coverPos;
    private int birdNum;
    private boolean birdIsTarget;
    private int[] birdPos;
    private int[] birdIces;

    private int ballFlowerNum;
    private int[] ballFlowerPos;
    private int[] ballFlowerCounts;
    private int[] ballFlowerRandom;
    private int closedNum;
    private int[] closedPos;
    private int[] closedCounts;
    private int[] closedRandom;
    private int shellNum;
    private int[] shellPos;
    private int[] shellCounts;
    private int[] shellRandom;
    private int questionNum;
    private int[] questionPos;
    private int[] questionRandomNum;
    private int[] questionRandom;
    private int[] grassPos;
    private int grassNum;
    private int[] grassCounts;
    private int[] grassRandom;
    private int keyNum;
    private boolean keyIsTarget;
    private int[] keyPos;
    private int[] keyBirdPos;
    private int lavaNum;
    private boolean lavaIsTarget;
    private int[] lavaPos;
    private int[] lavaIces;
    private int tricolorNum;
    private boolean tricolorIsTarget;
    private int[] tricolorPos;
    private int[] tricolorIces;
    private int coinNum;
    private int coinMultiple;
    private int[] coinPos;
    private int butterFlyNum;
    private boolean butterFlyIsTarget;
    private int[] butterFlyPos;
    private int[] butterFlyIces;
    private int discolorNum;
    /**
     * Stored as the config value divided by 10, so a config value of 25 reads as 2.5.
     */
    private float discolorTime;
    private int[] discolorPos;
    private int[] discolorIces;
    private int lightningNum;
    private int[] lightningPos;
    private int beeNum;
    private int[] beePos;
    private int[] beeIces;
    private boolean beeIsTarget;
    private int blueStoneNum;
    private int[] blueStonePos;
    private boolean blueStoneIsTarget;
    private int spiderNum;
    private int[] spiderPos;
    private boolean spiderIsTarget;
    private int[] cageCounts;
    private int[] cagePRs;
    private int[] coverCounts;
    private int[] coverPRs;
    private int[] iceCounts;
    private int[] iceLayerPRs;
    private int[] icePRs;
    private int[] lavaCounts;
    private int[] lavaPRs;
    private int[] lavaIceLayerPRs;
    private int[] colorChangeCounts;
    private int[] colorChangePRs;
    private int[] colorChangeIceLayerPRs;
    private int[] lightningCounts;
    private int[] lightningPRs;
    private int[] ballPRs;
    private boolean isDifficult;
    private String bridgeStr;
    private String[] bridgePics;


    /**
     * currentCombo holds the last value given to recordCombo; maxCombo is its high-water mark
     * unless setMaxCombo overwrites it.
     */
    private int currentCombo = 0;

    private int maxCombo = 0;
    private int frameCounter = 0;
    private int tickCounter = 0;

    private int unusedCounter = 0;

    @Deprecated
    private boolean showHints = false;

    /**
     * Not read from the level file; only setReplayable changes it, and the copy constructor
     * carries it over.
     */
    private boolean replayable = false;
    /**
     * Only constructors assign it; createLevel and the copy constructor both take it from another
     * instance.
     */
    private int worldId;


    /**
     * Stores only the ids; every level setting keeps its field default, and every array stays
     * null, until loadLevel or applyConfig runs.
     */
    public LevelData(int worldId, int levelId) {
        this.worldId = worldId;
        this.levelId = levelId;
    }


    /**
     * Builds a new instance in the prototype's world whose getLevelId returns levelId, while its
     * settings come from the file for prototype.getLevelId(). The new instance is not yet loaded,
     * so loadLevel always reads that file and throws RuntimeException if it is missing. The
     * recordCombo(0) and recordMaxStreak(0) calls leave the fresh counters at zero.
     */
    public static LevelData createLevel(int levelId, LevelData prototype) {
        LevelData levelData = new LevelData(prototype.worldId, levelId);
        levelData.loadLevel(prototype.getLevelId());
        levelData.recordCombo(0);
        levelData.recordMaxStreak(0);
        return levelData;
    }

    /**
     * Deep-copies a point array so later edits, such as the y flip in applyConfig, leave the
     * source points untouched; null gives null, and a null element would throw
     * NullPointerException.
     */
    private GridPoint2[] copyPoints(GridPoint2[] source) {
        if (source == null) {
            return null;
        }
        int count = source.length;
        GridPoint2[] copy = new GridPoint2[count];
        for (int index = 0; index < count; index++) {
            copy[index] = new GridPoint2(source[index].x, source[index].y);
        }
        return copy;
    }

    /**
     * Getters return the stored arrays themselves, so a caller writing into one changes this
     * level's data and also any copy-constructed instance that shares the array.
     */
    public int[] getCagePos() {
        return cagePos;
    }

    public int getPopNum() {
        return popNum;
    }

    /**
     * Setters overwrite a count loaded from the config; a later applyConfig replaces it again.
     */
    public void setBeeNum(int n) {
        this.beeNum = n;
    }

    public int[] getClosedCounts() {
        return closedCounts;
    }

    public GridPoint2[] getPos() {
        return pos;
    }

    /**
     * Example: recordCombo(4) then recordCombo(2) leaves currentCombo at 2 and maxCombo at 4.
     */
    public void recordCombo(int combo) {
        this.currentCombo = combo;
        if (combo > maxCombo) {
            maxCombo = combo;
        }
    }

    public int getClosedNum() {
        return closedNum;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    /**
     * Only raises maxStreak, so 3 after 5 changes nothing; there is no reset short of building a
     * new instance.
     */
    public void recordMaxStreak(int streak) {
        if (streak > maxStreak) {
            maxStreak = streak;
        }
    }


    public int[] getClosedPos() {
        return closedPos;
    }

    public int[] getQuestionPos() {
        return questionPos;
    }

    public void setStoneNum(int num) {
        this.stoneNum = num;
    }

    public int[] getClosedRandom() {
        return closedRandom;
    }

    public int[] getQuestionRandom() {
        return questionRandom;
    }


    public int[] getColorChangeCounts() {
        return colorChangeCounts;
    }


    public int[] getQuestionRandomNum() {
        return questionRandomNum;
    }

    public int[] getColorChangeIceLayerPRs() {
        return colorChangeIceLayerPRs;
    }

    public GridPoint2[] getRail1() {
        return rail1;
    }

    public int[] getColorChangePRs() {
        return colorChangePRs;
    }

    public GridPoint2[] getRail2() {
        return rail2;
    }

    /**
     * getLevelType indexes values() with the stored int, so 0 is TimeType, 1 CollectType and 2
     * ClearAllType; reordering or inserting constants changes how existing level files map.
     */
    public enum LevelType {
        TimeType,
        CollectType,
        ClearAllType;
    }

    public int[] getCoverCounts() {
        return coverCounts;
    }

    /**
     * Two rails whenever rail2 is present; a file giving only rail1 yields 1, and rail1 itself is
     * not checked.
     */
    public int getRailType() {
        return rail2 == null ? 1 : 2;
    }

    public int getCoverNum() {
        return coverNum;
    }


    public int getCurrentCombo() {
        return currentCombo;
    }
    public int[] getCoverPRs() {
        return coverPRs;
    }

    public int[] getShellCounts() {
        return shellCounts;
    }


    public int[] getCoverPos() {
        return coverPos;
    }


    public int getShellNum() {
        return shellNum;
    }

    public int[] getDiscolorIces() {
        return discolorIces;
    }

    public int[] getShellPos() {
        return shellPos;
    }


    public int getDiscolorNum() {
        return discolorNum;
    }


    public int[] getShellRandom() {
        return shellRandom;
    }


    public int[] getDiscolorPos() {
        return discolorPos;
    }


    public int getShootType() {
        return shootType;
    }


    public float getDiscolorTime() {
        return discolorTime;
    }


    /**
     * Example: the default speed of 50 gives 0.05f; the float divisor keeps the fraction that int
     * division would drop.
     */
    public float getSpeedSeconds() {
        return speed / 1000.0f;
    }

    public GridPoint2[] getFlowerPos() {
        return flowerPos;
    }

    public int getSpiderNum() {
        return spiderNum;
    }

    public int[] getGrassCounts() {
        return grassCounts;
    }

    public int[] getSpiderPos() {
        return spiderPos;
    }

    public int getGrassNum() {
        return grassNum;
    }

    public int getMaxStreak() {
        return maxStreak;
    }

    public int[] getGrassPos() {
        return grassPos;
    }

    public int getStar1Score() {
        return star1Score;
    }

    public int[] getGrassRandom() {
        return grassRandom;
    }

    public int getStar2Score() {
        return star2Score;
    }

    public int[] getIceCounts() {
        return iceCounts;
    }

    public int getStar3Score() {
        return star3Score;
    }

    public int[] getIceLayerPRs() {
        return iceLayerPRs;
    }

    public int[] getStoneCounts() {
        return stoneCounts;
    }

    public int getIceNum() {
        return iceNum;
    }

    public int[] getStoneIceLayers() {
        // When the config had no stone ice layers, returns a new one-element array holding 0 on
        // every call, so callers can index [0] without a null check; writes to that array are not
        // kept.
        return stoneIceLayers == null ? new int[1] : stoneIceLayers;
    }

    public int[] getIcePRs() {
        return icePRs;
    }


    public int[] getStoneIces() {
        return stoneIces;
    }

    public int[] getIcePos() {
        return icePos;
    }


    public int getStoneNum() {
        return stoneNum;
    }

    public int[] getIces() {
        return ices;
    }


    public int[] getStonePRs() {
        return stonePRs;
    }

    public int getNum() {
        return num;
    }

    public int[] getKeyBirdPRs() {
        return keyBirdPRs;
    }

    public int[] getStonePos() {
        return stonePos;
    }

    public int[] getBallFlowerCounts() {
        return ballFlowerCounts;
    }

    public int[] getKeyBirdPos() {
        return keyBirdPos;
    }

    public int getTime() {
        return time;
    }

    public int getBallFlowerNum() {
        return ballFlowerNum;
    }

    public int[] getKeyCounts() {
        return keyCounts;
    }


    public int[] getTricolorIces() {
        return tricolorIces;
    }

    public int[] getBallFlowerPos() {
        return ballFlowerPos;
    }

    public int getKeyNum() {
        return keyNum;
    }

    public int getTricolorNum() {
        return tricolorNum;
    }


    public int[] getBallFlowerRandom() {
        return ballFlowerRandom;
    }

    public int[] getKeyPRs() {
        return keyPRs;
    }


    public int[] getTricolorPos() {
        return tricolorPos;
    }


    public int[] getBallPRs() {
        return ballPRs;
    }

    public int[] getKeyPos() {
        return keyPos;
    }

    /**
     * The levelId argument picks the file, regardless of this instance's own levelId. When the
     * debug log is active, each call rereads the file and reapplies it over the current fields,
     * including counts changed through setters.
     */
    public void loadLevel(int levelId) {
        if (loaded && !DebugMenu.DebugLog.isDebugActive()) {
            return;
        }
        loaded = true;
        // Example: levelId 12 reads maps/level12.json through TextureCache; a missing file throws
        // RuntimeException before any field changes.
        FileHandle file = TextureCache.getFile("maps/level" + levelId + ".json");
        if (!file.exists()) {
            throw new RuntimeException("LevelConfig of [" + levelId + "] not exsit!");
        }
        String jsonText = file.readString();
        Levelgson config = GameUtils.gson.fromJson(jsonText, Levelgson.class);
        this.applyConfig(config);

    }

    public int getBallNum() {
        return ballNum;
    }

    public int[] getLavaCounts() {
        return lavaCounts;
    }

    //没有读成功, 数据都是默认的.
    public void applyConfig(Levelgson config) {
        // Assignments mirror the Levelgson fields one to one; plain array fields keep the config's
        // arrays, so the config and this instance share them.
        if (config == null) {
            return;
        }
        this.speed = config.speed;
        this.num = config.num;
        this.popNum = config.popNum;
        this.pos = config.pos;
        // Copying here means the y flip at the end of this method edits only this instance's
        // points; pos is stored as is and never flipped.
        this.rail1 = copyPoints(config.rail1);
        this.rail2 = copyPoints(config.rail2);
        this.flowerPos = copyPoints(config.flowerPos);
        this.ballNum = config.ballNum;
        this.shootType = config.shootType;
        levelType = config.levelType;
        time = config.time;
        star1Score = config.star1Score;
        star2Score = config.star2Score;
        star3Score = config.star3Score;
        // Integer math: star3Score 7000 gives 70000 / 7 = 10000, and 100 gives 1000 / 7 = 142 with
        // the remainder dropped; multiplying first overflows int once star3Score exceeds about 214
        // million.
        star2Threshold = star3Score * 10 / 7;
        starScoreBackup = star1Score;
        stoneNum = config.stoneNum;
        stoneIsTarget = config.stoneIsTarget;
        stonePos = config.stonePos;
        stoneIces = config.stoneIces;
        stoneCounts = config.stoneCounts;
        stonePRs = config.stonePRs;
        stoneIceLayers = config.stoneIceLayers;
        iceNum = config.iceNum;
        iceIsTarget = config.iceIsTarget;
        icePos = config.icePos;
        ices = config.ices;
        cageNum = config.cageNum;
        cageIsTarget = config.cageIsTarget;
        cagePos = config.cagePos;
        coverNum = config.coverNum;
        coverIsTarget = config.coverIsTarget;
        coverPos = config.coverPos;
        birdNum = config.birdNum;
        birdIsTarget = config.birdIsTarget;
        birdPos = config.birdPos;
        birdIces = config.birdIces;
        birdCounts = config.birdCounts;
        birdPRs = config.birdPRs;
        ballFlowerNum = config.ballFlowerNum;
        ballFlowerPos = config.ballFlowerPos;
        ballFlowerCounts = config.ballFlowerCounts;
        ballFlowerRandom = config.ballFlowerRandom;
        closedNum = config.closedNum;
        closedPos = config.closedPos;
        closedCounts = config.closedCounts;
        closedRandom = config.closedRandom;
        shellNum = config.shellNum;
        shellPos = config.shellPos;
        shellCounts = config.shellCounts;
        shellRandom = config.shellRandom;
        birdRandomIces = config.birdRandomIces;
        questionNum = config.questionNum;
        questionPos = config.questionPos;
        questionRandomNum = config.questionRandomNum;
        questionRandom = config.questionRandom;
        grassPos = config.grassPos;
        grassNum = config.grassNum;
        grassCounts = config.grassCounts;
        grassRandom = config.grassRandom;
        keyNum = config.keyNum;
        keyIsTarget = config.keyIsTarget;
        keyPos = config.keyPos;
        keyBirdPos = config.keyBirdPos;
        keyCounts = config.keyCounts;
        keyPRs = config.keyPRs;
        keyBirdPRs = config.keyBirdPRs;
        lavaNum = config.lavaNum;
        lavaIsTarget = config.lavaIsTarget;
        lavaPos = config.lavaPos;
        lavaIces = config.lavaIces;
        tricolorNum = config.tricolorNum;
        tricolorIsTarget = config.tricolorIsTarget;
        tricolorPos = config.tricolorPos;
        tricolorIces = config.tricolorIces;
        coinNum = config.coinNum;
        coinMultiple = config.coinMultiple;
        coinPos = config.coinPos;
        butterFlyNum = config.butterFlyNum;
        butterFlyIsTarget = config.butterFlyIsTarget;
        butterFlyPos = config.butterFlyPos;
        butterFlyIces = config.butterFlyIces;
        butterFlyCounts = config.butterFlyCounts;
        butterFlyPRs = config.butterFlyPRs;
        butterFlyIceLayers = config.butterFlyIceLayers;
        discolorNum = config.discolorNum;
        // Dividing by a float keeps fractions, so a config value of 35 becomes 3.5.
        discolorTime = config.discolorTime / 10.0f;
        discolorPos = config.discolorPos;
        discolorIces = config.discolorIces;
        lightningNum = config.lightningNum;
        lightningPos = config.lightningPos;
        beeNum = config.beeNum;
        beePos = config.beePos;
        beeIces = config.beeIces;
        beeCounts = config.beeCounts;
        beePRs = config.beePRs;
        beeIceLayers = config.beeIceLayers;
        beeIsTarget = config.beeIsTarget;
        // Each apply resets unusedCounter and replaces emptyInts with a new zero-length array;
        // emptyInts is null before the first apply.
        unusedCounter = 0;
        emptyInts = new int[0];
        blueStoneNum = config.blueStoneNum;
        blueStonePos = config.blueStonePos;
        blueStoneIsTarget = config.blueStoneIsTarget;
        spiderNum = config.spiderNum;
        spiderPos = config.spiderPos;
        spiderIsTarget = config.spiderIsTarget;
        cageCounts = config.cageCounts;
        cagePRs = config.cagePRs;
        coverCounts = config.coverCounts;
        coverPRs = config.coverPRs;
        iceCounts = config.iceCounts;
        iceLayerPRs = config.iceLayerPRs;
        icePRs = config.icePRs;
        lavaCounts = config.lavaCounts;
        lavaPRs = config.lavaPRs;
        lavaIceLayerPRs = config.lavaIceLayerPRs;
        colorChangeCounts = config.colorChangeCounts;
        colorChangePRs = config.colorChangePRs;
        colorChangeIceLayerPRs = config.colorChangeIceLayerPRs;
        lightningCounts = config.lightningCounts;
        lightningPRs = config.lightningPRs;
        ballPRs = config.ballPRs;
        isDifficult = config.isDifficult;
        bridgeStr = config.bridgeStr;
        bridgePics = config.bridgePics;
        // mirror the rail points vertically within a 720-unit high area
        if (rail1 != null) {
            for (GridPoint2 point : rail1) {
                // Example: y 100 becomes 620, and y 720 becomes 0. Each apply flips freshly copied
                // points, so applying the same config twice does not undo the flip.
                point.y = 720 - point.y;
            }
        }
        if (rail2 != null) {
            for (GridPoint2 point : rail2) {
                point.y = 720 - point.y;
            }
        }
    }

    private int[] emptyInts;

    public int getMaxCombo() {
        return maxCombo;
    }

    public int[] getLavaIceLayerPRs() {
        return lavaIceLayerPRs;
    }

    public boolean isBirdIsTarget() {
        return birdIsTarget;
    }

    public int[] getBirdCounts() {
        return birdCounts;
    }

    public int[] getLavaIces() {
        return lavaIces;
    }

    public boolean isButterFlyIsTarget() {
        return butterFlyIsTarget;
    }

    public int[] getBirdIces() {
        return birdIces;
    }

    public int getLavaNum() {
        return lavaNum;
    }

    public boolean isReplayable() {
        return replayable;
    }

    public int getBirdNum() {
        return birdNum;
    }

    public int[] getLavaPRs() {
        return lavaPRs;
    }

    @Deprecated
    public boolean isShowHints() {
        return showHints;
    }

    public int[] getBirdPRs() {
        return birdPRs;
    }

    public int[] getLavaPos() {
        return lavaPos;
    }

    public boolean isDifficult() {
        return isDifficult;
    }

    public int[] getBirdPos() {
        return birdPos;
    }

    /**
     * Returns the id given at construction, which for an instance from createLevel can differ from
     * the id whose file was loaded.
     */
    public int getLevelId() {
        return levelId;
    }

    public boolean isKeyIsTarget() {
        return keyIsTarget;
    }

    public int[] getBirdRandomIces() {
        return birdRandomIces;
    }

    /**
     * Example: levelType 1 gives CollectType, while -1 or 3 gives ClearAllType instead of
     * throwing.
     */
    public LevelType getLevelType() {
        return levelType >= 0 && levelType < LevelType.values().length ? LevelType.values()[levelType] : LevelType.ClearAllType;
    }

    /**
     * Not read from the config; only setHasTimer changes it, and the copy constructor does not
     * carry it over, so copies start false.
     */
    private boolean hasTimer = false;

    public boolean isHasTimer() {
        return hasTimer;
    }

    public int getBlueStoneNum() {
        return blueStoneNum;
    }

    public int[] getLightningCounts() {
        return lightningCounts;
    }

    public boolean isBeeIsTarget() {
        return beeIsTarget;
    }

    public int[] getBlueStonePos() {
        return blueStonePos;
    }

    public int getLightningNum() {
        return lightningNum;
    }

    public boolean isStoneIsTarget() {
        return stoneIsTarget;
    }

    public int[] getButterFlyCounts() {
        return butterFlyCounts;
    }


    public int[] getLightningPRs() {
        return lightningPRs;
    }

    /**
     * Uses the mapped type, so an out-of-range levelType counts as not timed.
     */
    public boolean isTimeType() {
        return getLevelType() == LevelType.TimeType;
    }

    public int[] getButterFlyIceLayers() {
        return butterFlyIceLayers;
    }

    public int[] getLightningPos() {
        return lightningPos;
    }

    public int[] getButterFlyIces() {
        return butterFlyIces;
    }

    /**
     * Null until applyConfig or the copy constructor has run; after that, the same zero-length
     * array is returned on every call.
     */
    public int[] getEmptyInts() {
        return emptyInts;
    }

    /**
     * Overwrites maxCombo directly, so unlike recordCombo it can lower the value.
     */
    public void setMaxCombo(int n) {
        maxCombo = n;
    }

    public int getButterFlyNum() {
        return butterFlyNum;
    }

    public int[] getBeeCounts() {
        return beeCounts;
    }

    public void setBirdNum(int n) {
        this.birdNum = n;
    }

    public int[] getButterFlyPRs() {
        return butterFlyPRs;
    }

    public int[] getBeeIceLayers() {
        return beeIceLayers;
    }

    public void setButterFlyNum(int n) {
        this.butterFlyNum = n;
    }

    public int[] getButterFlyPos() {
        return butterFlyPos;
    }

    public int[] getBeeIces() {
        return beeIces;
    }

    public void setReplayable(boolean replayable) {
        this.replayable = replayable;
    }

    public int[] getCageCounts() {
        return cageCounts;
    }

    public int getBeeNum() {
        return beeNum;
    }

    /**
     * Writes the deprecated flag read by isShowHints; the copy constructor does not carry it over.
     */
    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }

    public int getCageNum() {
        return cageNum;
    }

    public int[] getBeePRs() {
        return beePRs;
    }

    public void setKeyNum(int keyNum) {
        this.keyNum = keyNum;
    }

    public int[] getCagePRs() {
        return cagePRs;
    }

    public int[] getBeePos() {
        return beePos;
    }

    public void setHasTimer(boolean hasTimer) {
        this.hasTimer = hasTimer;
    }

    /**
     * Clones another instance's settings without reading a file. Arrays and point arrays are
     * shared by reference, so moving a rail point in one instance moves it in the other. loaded,
     * hasTimer, showHints and the combo and streak counters start at their defaults, while
     * replayable is copied. No rail flip runs here, since the source's points were already flipped
     * when they were applied.
     */
    public LevelData(LevelData from) {
        worldId = from.worldId;
        levelId = from.levelId;
        speed = from.speed;
        num = from.num;
        popNum = from.popNum;
        pos = from.pos;
        rail1 = from.rail1;
        rail2 = from.rail2;
        flowerPos = from.flowerPos;
        ballNum = from.ballNum;
        shootType = from.shootType;
        levelType = from.levelType;
        time = from.time;
        star1Score = from.star1Score;
        star2Score = from.star2Score;
        star3Score = from.star3Score;
        star2Threshold = from.star3Score;
        starScoreBackup = from.star1Score;
        stoneNum = from.stoneNum;
        stoneIsTarget = from.stoneIsTarget;
        stonePos = from.stonePos;
        stoneIces = from.stoneIces;
        stoneCounts = from.stoneCounts;
        stonePRs = from.stonePRs;
        stoneIceLayers = from.stoneIceLayers;
        iceNum = from.iceNum;
        iceIsTarget = from.iceIsTarget;
        icePos = from.icePos;
        ices = from.ices;
        cageNum = from.cageNum;
        cageIsTarget = from.cageIsTarget;
        cagePos = from.cagePos;
        coverNum = from.coverNum;
        coverIsTarget = from.coverIsTarget;
        coverPos = from.coverPos;
        birdNum = from.birdNum;
        birdIsTarget = from.birdIsTarget;
        birdPos = from.birdPos;
        birdIces = from.birdIces;
        birdCounts = from.birdCounts;
        birdPRs = from.birdPRs;
        ballFlowerNum = from.ballFlowerNum;
        ballFlowerPos = from.ballFlowerPos;
        ballFlowerCounts = from.ballFlowerCounts;
        ballFlowerRandom = from.ballFlowerRandom;
        closedNum = from.closedNum;
        closedPos = from.closedPos;
        closedCounts = from.closedCounts;
        closedRandom = from.closedRandom;
        shellNum = from.shellNum;
        shellPos = from.shellPos;
        shellCounts = from.shellCounts;
        shellRandom = from.shellRandom;
        birdRandomIces = from.birdRandomIces;
        questionNum = from.questionNum;
        questionPos = from.questionPos;
        questionRandomNum = from.questionRandomNum;
        questionRandom = from.questionRandom;
        grassPos = from.grassPos;
        grassNum = from.grassNum;
        grassCounts = from.grassCounts;
        grassRandom = from.grassRandom;
        keyNum = from.keyNum;
        keyIsTarget = from.keyIsTarget;
        keyPos = from.keyPos;
        keyBirdPos = from.keyBirdPos;
        keyCounts = from.keyCounts;
        keyPRs = from.keyPRs;
        keyBirdPRs = from.keyBirdPRs;
        lavaNum = from.lavaNum;
        lavaIsTarget = from.lavaIsTarget;
        lavaPos = from.lavaPos;
        lavaIces = from.lavaIces;
        tricolorNum = from.tricolorNum;
        tricolorIsTarget = from.tricolorIsTarget;
        tricolorPos = from.tricolorPos;
        tricolorIces = from.tricolorIces;
        coinNum = from.coinNum;
        coinMultiple = from.coinMultiple;
        coinPos = from.coinPos;
        butterFlyNum = from.butterFlyNum;
        butterFlyIsTarget = from.butterFlyIsTarget;
        butterFlyPos = from.butterFlyPos;
        butterFlyIces = from.butterFlyIces;
        butterFlyCounts = from.butterFlyCounts;
        butterFlyPRs = from.butterFlyPRs;
        butterFlyIceLayers = from.butterFlyIceLayers;
        discolorNum = from.discolorNum;
        // Taken as already divided, so it is not divided by 10 a second time.
        discolorTime = from.discolorTime;
        discolorPos = from.discolorPos;
        discolorIces = from.discolorIces;
        lightningNum = from.lightningNum;
        lightningPos = from.lightningPos;
        beeNum = from.beeNum;
        beePos = from.beePos;
        beeIces = from.beeIces;
        beeCounts = from.beeCounts;
        beePRs = from.beePRs;
        beeIceLayers = from.beeIceLayers;
        beeIsTarget = from.beeIsTarget;
        unusedCounter = 0;
        // Each copy gets its own zero-length array, so getEmptyInts never returns null on a copy.
        emptyInts = new int[0];
        blueStoneNum = from.blueStoneNum;
        blueStonePos = from.blueStonePos;
        blueStoneIsTarget = from.blueStoneIsTarget;
        spiderNum = from.spiderNum;
        spiderPos = from.spiderPos;
        spiderIsTarget = from.spiderIsTarget;
        cageCounts = from.cageCounts;
        cagePRs = from.cagePRs;
        coverCounts = from.coverCounts;
        coverPRs = from.coverPRs;
        iceCounts = from.iceCounts;
        iceLayerPRs = from.iceLayerPRs;
        icePRs = from.icePRs;
        lavaCounts = from.lavaCounts;
        lavaPRs = from.lavaPRs;
        lavaIceLayerPRs = from.lavaIceLayerPRs;
        colorChangeCounts = from.colorChangeCounts;
        colorChangePRs = from.colorChangePRs;
        colorChangeIceLayerPRs = from.colorChangeIceLayerPRs;
        lightningCounts = from.lightningCounts;
        lightningPRs = from.lightningPRs;
        ballPRs = from.ballPRs;
        isDifficult = from.isDifficult;
        bridgeStr = from.bridgeStr;
        bridgePics = from.bridgePics;
        replayable = from.replayable;
    }
}
