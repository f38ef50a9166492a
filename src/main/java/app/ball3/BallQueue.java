/*
 * Builds, for one level, a set of special balls keyed by the shot on which each should appear, and
 * hands out one ball per shot. The constructor registers generator groups, lets each group
 * generate balls from the LevelData, and inserts them into a TreeSet ordered by getNumber,
 * shifting numbers so no two share a shot. takeNextBall counts shots and returns a matching
 * special ball, otherwise a base-colour ball whose colour nextColor draws with a bias toward
 * repeating the front ball's colour. The static createBall maps a game2.BallType id to a
 * preconfigured RollBall.
 */
package app.ball3;

import app.ball.BatBall;
import app.ball.BirdEggBall;
import app.ball.BlueStoneBall;
import app.ball.CageBall;
import app.ball.CatBall;
import app.ball.CatBesomBall;
import app.ball.ClosedBall;
import app.ball.ColorChangeBall;
import app.ball.CoverBall;
import app.ball.FlowerBall;
import app.ball.GhostBall;
import app.ball.GrassBall;
import app.ball.LightningBall;
import app.ball.OwlBall;
import app.ball.QuestionBall;
import app.ball.ShellBall;
import app.ball.SnowBall;
import app.ball.SpiderBallFactory;
import app.ball.SpriteBallFactory;
import app.ball.ThreeColorBallFactory;

import ball.Ball;
import ball.BallSetGenerator;

import app.ball2.BallType;



import app.item.LevelData;

import app.toolkit.GameFlags;
import app.toolkit.RandomUtil;

import app.game.prop.RollBall;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.utils.Array;

import app.log.DebugLog;

import java.util.ArrayList;
import java.util.TreeSet;

// ===================== 球生成队列管理器 =====================
public class BallQueue {

    // 所有球生成器分组（按优先级分类）
    final ArrayList<BallSetGenerator> primaryGroups = new ArrayList<>();   // 一级球（先放置）
    final ArrayList<BallSetGenerator> secondaryGroups = new ArrayList<>(); // 二级球（后放置）

    // 特殊球队列（按期望出现位置排序）
    final TreeSet<Ball> specialQueue = new TreeSet<>((b1, b2) -> comparePosition(b1, b2));

    // 当前球序号
    private int shotCount = 0;

    /**
     * Supplies the ball total getNum, the colour count getBallNum, the colour odds getBallPRs and
     * the timed-level flag, and is passed to every generator and to each special ball's
     * createBall.
     */
    final LevelData level;

    public BallQueue(LevelData level) {
        this.level = level;
        // Groups must be registered before placeAll runs, because placement walks the two lists;
        // the queue is complete once the constructor returns.
        this.registerGroups();
        this.placeAll();
        if (GameFlags.vibrationEnabled) this.logQueue();
    }

    /**
     * 按顺序放置指定分组的球，并自动避免位置冲突
     */
    private void placeBalls(ArrayList<BallSetGenerator> groups) {
        // Groups are handled in list order, so an earlier group keeps its requested shots and
        // later groups are shifted around them.
        for (BallSetGenerator group : groups) {
            ArrayList<Ball> balls = group.generateBalls(this.level);
            // A group that returns null adds nothing for this level.
            if (balls == null) {
                continue;
            }
            for (Ball ball : balls) {
                int initialStage = ball.getNumber();
                boolean increase = true;

                // Because comparePosition makes equal numbers equal elements, a ball added at a
                // taken shot would be dropped, so it is first moved to a free shot. The search
                // goes upward from the request and, on reaching getNum(), restarts at the request
                // going downward. Example with getNum() 10, request 8, shots 8 and 9 taken: 9 is
                // taken, 10 hits the limit, the number resets to 8, still taken, and then drops to
                // 7.
                while (containsPosition(ball.getNumber(), specialQueue)) {
                    if (!increase) {
                        ball.setNumber(ball.getNumber() - 1);
                        continue;
                    }

                    ball.setNumber(ball.getNumber() + 1);

                    // 超过最大阶段数，换方向
                    if (ball.getNumber() >= this.level.getNum()) {
                        // Resetting to the request before turning makes the downward search start
                        // just below it.
                        ball.setNumber(initialStage);
                        increase = false;
                    }
                }

                specialQueue.add(ball);
            }
        }
    }

    /**
     * 高概率返回同色球，否则随机返回其他颜色
     *
     * @param currentColor 当前球颜色
     * @param threshold    高概率阈值
     * @return 新生成的颜色
     */
    private static int pickWithChance(int currentColor, LevelData level, int threshold) {
        // MathUtils.random(1, 100) is used as a percent roll: a threshold of 70 keeps the current
        // color when the roll is 1 to 70.
        return MathUtils.random(1, 100) <= threshold
                ? currentColor
                : pickOtherColor(currentColor, level);
    }

    /**
     * MathUtils.random bounds are inclusive, so with getBallNum() 4 this picks uniformly among
     * bitFlags[0] to bitFlags[3].
     */
    private static int pickRandomColor(LevelData level) {
        return BallType.bitFlags[MathUtils.random(0, level.getBallNum() - 1)];
    }

    /**
     * A colour of this level other than the given one, for a ball that changes colour.
     */
    public int pickOther(int currentColor) {
        return pickOtherColor(currentColor, this.level);
    }

    private static int pickOtherColor(int currentColor, LevelData level) {
        // Chooses which of the other colours to return, counted from zero among bitFlags entries
        // that differ from currentColor.
        int nextColorIndex = RandomUtil.randomIndex(level.getBallNum() - 1);
        int i = 0;

        // Walks bitFlags, lowering nextColorIndex once per entry that differs from currentColor,
        // and returns the first differing entry met once the count is zero. Example with bitFlags
        // A, B, C, D, currentColor B and index 1: A lowers the count to 0, B is skipped, C is
        // returned.
        while (true) {
            if (nextColorIndex <= 0) {
                if (BallType.bitFlags[i] != currentColor) {
                    return BallType.bitFlags[i];
                }
            }
            i++;
            if (BallType.bitFlags[i - 1] != currentColor) {
                nextColorIndex--;
            }
        }
    }

    /**
     * 输出队列信息到日志
     */
    private void logQueue() {
        if (!GameFlags.vibrationEnabled) return;

        StringBuilder sb = new StringBuilder();
        sb.append("特殊球队列位置:");
        sb.append("[");

        for (Ball ball : specialQueue) {
            sb.append(ball.describe());
            sb.append("[");
            sb.append(ball.getNumber());
            sb.append("]");
            sb.append(",");
        }

        // Removes the comma after the last entry before closing the bracket.
        sb.deleteCharAt(sb.length() - 1).append("]");
        DebugLog.print("debug", sb.toString());
    }

    private void logShotCount() {
        if (!GameFlags.vibrationEnabled) return;

        // Logs only on shots 20, 40, 60 and so on.
        if (shotCount % 20 == 0) {
            DebugLog.print("当前出球位置:", shotCount);
        }
    }

    // ==================== 基础工具 ====================
    public static int nextColor(Array<RollBall> balls, LevelData level) {
        // One percentage per run length, indexed by countLeadingSame; indices 0 to 4 are read, so
        // the array needs at least five entries.
        int[] colorProbabilities = level.getBallPRs();

        // An empty row or a special ball at the front gives no colour to continue, so a uniform
        // colour is drawn.
        if (balls.size == 0) {
            return pickRandomColor(level);
        }

        RollBall lastBall = balls.first();
        if (lastBall.getBallKind() != BallType.BaseColor) {
            return pickRandomColor(level);
        }

        // 当前连续同色球数
        int sameColorCount = countLeadingSame(balls);

        // 获取当前球颜色
        int currentColor = balls.get(0).getColorBits();

        // sameColorCount leaves out the front ball, so 5 means six same-coloured balls in a row,
        // and then the colour always changes.
        if (sameColorCount >= 5) {
            return pickOtherColor(currentColor,level);
        }

        // Example: a row starting red, red, red, blue gives sameColorCount 2, so
        // colorProbabilities[2] is the percent chance that the next ball is red again.
        int chance = colorProbabilities[sameColorCount];

        return pickWithChance(currentColor,level, chance);
    }

    /**
     * Only the five plain colours forward the id to RollBall; the other cases pass fixed values,
     * and ice, cobweb, cover and closed are base-colour balls given a revive effect right after
     * construction.
     */
    public static RollBall createBall(int id) {
        game2.BallType type = game2.BallType.fromId(id);
        switch (type) {

            // 纯基础颜色球（红/蓝/黄/紫/绿）
            case RED_BALL:
            case BLUE_BALL:
            case YELLOW_BALL:
            case PURPLE_BALL:
            case GREEN_BALL:
                return new RollBall(app.ball2.BallType.BaseColor, id);

            // 精灵球
            case SPRITE_BALL:
                return new RollBall(app.ball2.BallType.Sprite);

            // 一格冰球（1级冰）
            case ICE_BALL: {
                RollBall iceBall = new RollBall(app.ball2.BallType.BaseColor, 1);
                iceBall.getEffects().startTimedRevive(iceBall, 1);
                return iceBall;
            }

            // 疑问球 / 隐球
            case QUESTION_BALL:
                return new RollBall(app.ball2.BallType.Question);

            case GHOST_BALL:
                return new RollBall(app.ball2.BallType.Ghost);

            // 蝙蝠
            case BAT_BALL:
                return new RollBall(app.ball2.BallType.Bat);

            // 猫（使用扫帚但算异色）
            case CAT_BALL:
                return new RollBall(app.ball2.BallType.CatBesom, -1);

            case CAT_BESOM_BALL:
                return new RollBall(app.ball2.BallType.CatBesom, 1);

            // 蜘蛛网
            case COBWEB_BALL:
                RollBall cobwebBall = new RollBall(app.ball2.BallType.BaseColor, 1);
                cobwebBall.getEffects().startAdRevive(cobwebBall);
                return cobwebBall;

            case OWL_BALL:
                return new RollBall(app.ball2.BallType.Owl, 1);

            case COVER_BALL:
                RollBall coverBall = new RollBall(app.ball2.BallType.BaseColor, 1);
                coverBall.getEffects().startPropRevive(coverBall);
                return coverBall;

            case EGG_BALL:
                return new RollBall(app.ball2.BallType.BirdEgg, 2);

            case BLUE_STONE_BALL:
                return new RollBall(app.ball2.BallType.BlueStone);

            case DISCOLOR_BALL:
                RollBall discolor = new RollBall(app.ball2.BallType.BaseColor, 2);
                discolor.setCooldown(ball.Ball.BallType.DisColor.weight);
                return discolor;

            case THREE_COLOR_BALL:
                return new RollBall(app.ball2.BallType.ThreeColor, 7);

            case GRASS_BALL:
                return new RollBall(app.ball2.BallType.GRASS);

            case SHELL_BALL:
                RollBall shell = new RollBall(app.ball2.BallType.Shell);
                shell.setHighlighted(true);
                return shell;

            case FLOWER_BALL:
                return new RollBall(app.ball2.BallType.Flower, 1);

            case CLOSED_BALL:
                RollBall closed = new RollBall(app.ball2.BallType.BaseColor, 1);
                closed.getEffects().startCoinRevive(closed);
                // The cast relies on addClosed having just appended a ClosedBall as the last
                // decor.
                veldetor.ClosedBall closedBox = (veldetor.ClosedBall) closed.getEffects().getCurrent();
                closedBox.resetAnimation();
                return closed;


            default:
                // Any id without a case here throws, so a new ball id needs its own case before it
                // is used.
                throw new RuntimeException("引导未实现!id[" + id + "]");
        }
    }

    // ==================== 注册部分 ====================
    private void registerGroups() {
        // 一级球
        primaryGroups.add(SpriteBallFactory.getInstance());
        primaryGroups.add(GhostBall.getInstance());
        primaryGroups.add(FlowerBall.getInstance());
        primaryGroups.add(ShellBall.getInstance());
        primaryGroups.add(CatBesomBall.getInstance());
        primaryGroups.add(CatBall.getInstance());
        primaryGroups.add(BirdEggBall.getInstance());
        primaryGroups.add(OwlBall.getInstance());
        primaryGroups.add(BlueStoneBall.getInstance());
        primaryGroups.add(ThreeColorBallFactory.getInstance());
        primaryGroups.add(LightningBall.getInstance());
        primaryGroups.add(ColorChangeBall.getInstance());
        primaryGroups.add(BatBall.getInstance());
        primaryGroups.add(SpiderBallFactory.getInstance());
        primaryGroups.add(QuestionBall.getInstance());
        primaryGroups.add(GrassBall.getInstance());

        // 二级球
        secondaryGroups.add(SnowBall.getInstance());
        secondaryGroups.add(CoverBall.getInstance());
        secondaryGroups.add(CageBall.getInstance());
        secondaryGroups.add(ClosedBall.getInstance());
    }

    /**
     * 构建球队列
     */
    private void placeAll() {
        // Primary groups go first so they claim their requested shots; secondary balls are then
        // shifted around them.
        placeBalls(primaryGroups);
        placeBalls(secondaryGroups);
    }

    /**
     * 判断 TreeSet 中是否包含指定位置的球
     */
    private boolean containsPosition(int pos, TreeSet<Ball> set) {
        // 遍历 TreeSet 中的所有球，直接比较其位置
        for (Ball ball : set) {
            if (ball.getNumber() == pos) {
                return true;  // 找到相同位置，返回 true
            }
        }
        return false;  // 没有找到相同位置，返回 false
    }

    /**
     * 比较两个球的期望出现位置，用于 TreeSet 排序
     */
    private static int comparePosition(Ball a, Ball b) {
        // Orders by shot number only, so two balls with the same number count as one element in
        // the TreeSet.
        return Integer.compare(a.getNumber(), b.getNumber());
    }

    /**
     * 统计队列开头连续同色普通球的数量
     */
    private static int countLeadingSame(Array<RollBall> balls) {
        int count = 0;
        int targetColor = balls.get(0).getColorBits();

        // Starts at index 1, so the front ball is not counted, and stops at the first special ball
        // or different colour; the array must not be empty, which nextColor checks.
        for (int i = 1; i < balls.size &&
                balls.get(i).getBallKind() == BallType.BaseColor &&
                balls.get(i).getColorBits() == targetColor; i++) {
            count++;
        }

        return count;
    }

    /**
     * 获取当前发射序号
     */
    public int getShotCount() {
        return shotCount;
    }

    /**
     * Balls the level still has to give, 0 once all getNum() have come.
     */
    public int getRemainingCount() {
        // Example: getNum() 30 gives 18 after 12 shots and 0 after 32 shots.
        return Math.max(0, this.level.getNum() - shotCount);
    }

    /**
     * 取下一颗球（优先取特殊球，其次普通球）
     */
    public RollBall takeNextBall(Array<RollBall> balls) {
        // Locks on this so the shot increment and the lookup or removal in specialQueue happen as
        // one step for concurrent callers.
        synchronized (this) {
            // Incremented before matching, so the first call is shot 1.
            shotCount++;
            logShotCount();

            // 检查是否应该生成特殊球
            if (this.level.isTimeType()) {
                // Timed levels keep their special balls and match on the shot modulo getNum(), so
                // they repeat each cycle: with getNum() 50, a ball numbered 10 appears on shots
                // 10, 60 and 110, and one numbered 0 on shots 50 and 100.
                for (Ball ball : specialQueue) {
                    if (ball.getNumber() == shotCount % this.level.getNum()) {
                        return ball.createBall(balls, this.level);
                    }
                }
            } else if (!specialQueue.isEmpty() && shotCount == specialQueue.first().getNumber()) {
                // Other levels check only the lowest number and remove that ball once used, so
                // each special ball appears once.
                Ball first = specialQueue.pollFirst();
                if (first != null) {
                    return first.createBall(balls, this.level);
                }
            }

            // 否则取普通球
            int nextColor = nextColor(balls, level);
            return new RollBall(BallType.BaseColor, nextColor);
        }
    }

    public int pickRandomExcept(int exclude) {
        // Collects getBallNum() - 1 flags other than exclude, in bitFlags order, then returns the
        // one at RandomUtil.randomIndex. Example with getBallNum() 4, flags A, B, C, D, E and
        // exclude B: the candidates are A, C and D.
        int[] result = new int[this.level.getBallNum() - 1];
        int index = 0;
        for (int i = 0; i < BallType.bitFlags.length && index < result.length; i++) {
            if (exclude != BallType.bitFlags[i]) {
                result[index++] = BallType.bitFlags[i];
            }
        }
        return result[RandomUtil.randomIndex(result.length)];
    }
}
