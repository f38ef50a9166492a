/*
 * Describes one ball entry of a level and turns it into a RollBall. An entry holds a color kind,
 * an optional obstacle type, a number, an ice count and a text source used in messages. createBall
 * checks the obstacle type first and the color second. Most branches take the next color from
 * BallQueue and start an effect on the new ball, and a positive ice count adds a timed revive
 * effect with that count.
 */
package ball;

import app.ball3.BallQueue;

import app.game.prop.RollBall;

import app.item.LevelData;

import app.toolkit.RandomUtil;

import game.ball.Assets;

import game3.DebugMenu;

import com.badlogic.gdx.utils.Array;

public class Ball {
    app.ball2.BallType color;
    String source;
    int number;
    /**
     * Null unless a constructor taking a BallType was used. When it is set, it alone decides the
     * ball and the color is ignored.
     */
    BallType type;
    /**
     * When positive, most branches start a timed revive with this count. CatBesom instead passes
     * it to the RollBall constructor.
     */
    int iceCount;

    /**
     * Leaves the type null with the base color, so createBall needs an iceCount above zero to
     * avoid the error path.
     */
    public Ball(int number, int iceCount) {
        this(app.ball2.BallType.BaseColor, null, number, iceCount);
    }

    public RollBall createBall(Array<RollBall> ballItemItemList, LevelData levelData) {
        BallType ballType = this.type;
        if (ballType != null) {
            // Every enum constant has a case here, so a non-null type always returns from this
            // switch.
            switch (type) {
                case COVER:
                    RollBall coverBall = new RollBall(app.ball2.BallType.BaseColor, BallQueue.nextColor(ballItemItemList, levelData));
                    coverBall.getEffects().startPropRevive(coverBall);
                    return coverBall;
                case CAGE:
                    RollBall cageBall = new RollBall(app.ball2.BallType.BaseColor, BallQueue.nextColor(ballItemItemList, levelData));
                    cageBall.getEffects().startAdRevive(cageBall);
                    return cageBall;
                case CLOSED:
                    RollBall closedBall = new RollBall(app.ball2.BallType.BaseColor, BallQueue.nextColor(ballItemItemList, levelData));
                    closedBall.getEffects().startCoinRevive(closedBall);
                    return closedBall;
                case DisColor:
                    RollBall iceBall = new RollBall(app.ball2.BallType.BaseColor, BallQueue.nextColor(ballItemItemList, levelData));
                    // The cooldown comes from the enum's shared weight, which is 6 unless
                    // setWeight changed it. A change therefore affects every DisColor ball created
                    // afterwards.
                    iceBall.setCooldown(BallType.DisColor.weight);
                    if (this.iceCount > 0) {
                        iceBall.getEffects().startTimedRevive(iceBall, this.iceCount);
                    }
                    return iceBall;
            }
        }
        // A base-color entry with no type is valid only with ice. Otherwise, when debug is active
        // it throws with the level id and source; when it is not, it logs, reports and falls back
        // to a plain ball of the next color.
        if (this.color.equals(app.ball2.BallType.BaseColor)) {
            if (this.iceCount > 0) {
                RollBall basicBall = new RollBall(app.ball2.BallType.BaseColor, BallQueue.nextColor(ballItemItemList, levelData));
                basicBall.getEffects().startTimedRevive(basicBall, this.iceCount);
                return basicBall;
            } else if (DebugMenu.DebugLog.isDebugActive()) {
                throw new NullPointerException(Assets.getAtlas().getLevelId() + "关不符合规范障碍球!from:[" + this.source + "]");
            } else {
                DebugMenu.DebugLog.logAndReport("BallFactory", Assets.getAtlas().getLevelId() + "关不符合规范障碍球!from:[" + this.source + "]");
                return new RollBall(app.ball2.BallType.BaseColor, BallQueue.nextColor(ballItemItemList, levelData));
            }
        } else {
            switch (this.color) {
                case Spider:
                    // Spider and Owl take a random entry from smallBitFlags instead of drawing
                    // from the level's color queue.
                    RollBall spiderBall = new RollBall(app.ball2.BallType.Spider, app.ball2.BallType.smallBitFlags[RandomUtil.randomIndex(app.ball2.BallType.smallBitFlags.length)]);
                    if (this.iceCount > 0) {
                        spiderBall.getEffects().startTimedRevive(spiderBall, this.iceCount);
                    }
                    return spiderBall;
                case Owl:
                    RollBall owlBall = new RollBall(app.ball2.BallType.Owl, app.ball2.BallType.smallBitFlags[RandomUtil.randomIndex(app.ball2.BallType.smallBitFlags.length)]);
                    if (this.iceCount > 0) {
                        owlBall.getEffects().startTimedRevive(owlBall, this.iceCount);
                    }
                    return owlBall;
                case BirdEgg:
                    RollBall birdEggBall = new RollBall(app.ball2.BallType.BirdEgg, 2);
                    if (this.iceCount > 0) {
                        birdEggBall.getEffects().startTimedRevive(birdEggBall, this.iceCount);
                    }
                    return birdEggBall;
                case ThreeColor:
                    RollBall threeColorBall = new RollBall(app.ball2.BallType.ThreeColor, 7);
                    if (this.iceCount > 0) {
                        threeColorBall.getEffects().startTimedRevive(threeColorBall, this.iceCount);
                    }
                    return threeColorBall;
                case CatBesom:
                    // The ice count goes straight to the constructor here, and no timed revive is
                    // started.
                    return new RollBall(app.ball2.BallType.CatBesom, this.iceCount);
                case Shell:
                    return new RollBall(app.ball2.BallType.Shell);
                case Flower:
                    return new RollBall(app.ball2.BallType.Flower, BallQueue.nextColor(ballItemItemList, levelData));
                default:
                    RollBall normalBall = new RollBall(this.color);
                    if (this.iceCount > 0) {
                        normalBall.getEffects().startTimedRevive(normalBall, this.iceCount);
                    }
                    return normalBall;
            }
        }
    }

    public String describe() {
        // Appends the ice count and a fixed suffix only when the count is positive. For example,
        // source "A" with 2 ice gives "A2" plus the suffix, and with zero ice it is just "A".
        return this.source + (this.iceCount > 0 ? this.iceCount + "冰" : "");
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int i) {
        this.number = i;
    }

    public void setSource(String str) {
        this.source = str;
    }

    public Ball(BallType ballType, int num) {
        this(app.ball2.BallType.BaseColor, ballType, num, 0);
    }

    public Ball(BallType ballType, int num, int iceNum) {
        this(app.ball2.BallType.BaseColor, ballType, num, iceNum);
    }

    public Ball(app.ball2.BallType color, int num, int iceNum) {
        this(color, null, num, iceNum);
    }

    public Ball(app.ball2.BallType color, BallType type, int num, int iceNum) {
        this.color = color;
        this.type = type;
        this.number = num;
        this.iceCount = iceNum;
    }

    public enum BallType {
        COVER(1),
        CAGE(1),
        CLOSED(1),
        DisColor(6);

        public float weight;

        BallType(float weight) {
            this.weight = weight;
        }

        /**
         * Weights live on the enum constants, so every Ball instance shares them.
         */
        public void setWeight(float f) {
            this.weight = f;
        }
    }
}
