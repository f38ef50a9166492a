package game.ball;

import game.GamePhase;
import game.Level;

import math.MathUtil;
import math.Vec2;

import game.core.SoundManager;

import app.toolkit.AnimationActor;
import toolkit.AnimationCache;
import app.toolkit.GameUtils;
import app.toolkit.PointRotator;
import app.toolkit.RandomUtil;

import util.BallList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.NonNull;

import prop.Ball;
import app.game.prop.MineBombProp;
import prop.SkillActor;
import app.game.prop.StartBombProp;

import app.game.play.GameStage;

import effects.ball.BallEffects;

import interact.BallInteractor;

import app.ball2.BallType;
import rules.BallRules;
import game2.AnimEffect;
import game2.IntegrityCheck;
import app.item.LevelData;
import resources.TextureCache;
import app.sprite.SpriteHelper;
import particles.ParticleActor;
import app.scene.CurveEditorActor;
import actor.AnimActor;
import ui.SpriteFactory;
import actors.Action;
import actors.Container;
import actors.Widget;
import actions.Actions;
import textures.TextureName;
import control.AimInput;
import control.PresetPicker;
import gfx.TextureHolder;
import pet.PetData;

/**
 * Manages the chain of balls on one level's path. The balls list is kept in ascending order of
 * path position, so index 0 is nearest the entry and the last ball is the furthest along.
 * Positions are integer path-point indices, and one ball spans 30 of them.
 */
public class BallBoard {
    int eliminateCount;
    float finishTimer = 0.0f;
    /**
     * Extra path points allowed between two balls that still count as touching for matching. Two
     * balls are within isNear(…, 5) when their positions differ by at most 35.
     */
    private final int linkTolerance = 5;
    private final BallList<Ball> balls = new BallList();
    private final BallList<Ball> linkedBalls = new BallList();
    /**
     * Maps a ball that is flying in to the chain ball it is joining. updatePairs uses it to open
     * room, and insertBall drops the entry once the ball lands.
     */
    private final HashMap<Ball, Ball> pairedBalls = new HashMap();
    /**
     * Per linked ball, the total distance pulled back so far in updateLinkedBalls. Half of it
     * later seeds a push timer for a neighbour.
     */
    private final HashMap<Ball, Integer> gapShifts = new HashMap();
    /**
     * Maps a ball to the remaining push budget, which is capped at 120. Each updateLinkTimers call
     * spends 12 of it.
     */
    private final HashMap<Ball, Integer> pushTimers = new HashMap();
    public boolean comboSkillsEnabled = false;
    /**
     * Balls between launch and insertion. updateLinkedBalls does nothing while any are in flight,
     * so the chain is not pulled under a ball that is still landing.
     */
    private final ArrayList<Ball> flyingBalls = new ArrayList();
    final BallList<Ball> flashTargets = new BallList();
    final BallList<Ball> flashCandidates = new BallList();
    final Vec2 cursorPos = new Vec2();
    boolean finished = false;
    float finishInterval = 0.03f;
    /**
     * Counts chained matches. It is raised per explosion and reset by playComboSound and by each
     * new launch.
     */
    private int comboCount = 0;
    private int lastBallPos = 0;
    /**
     * 1 means the chain is rolling in quickly (9 points per tick), and 0 means the normal speed of
     * 1 point per tick.
     */
    private int rollMode = 0;
    private long lastRollOutTime = 0;
    private boolean emptyNotified = false;
    private boolean clearAllNotified = false;
    final BallList<Ball> pushGroup = new BallList();
    private final ArrayList<Ball> rolledOut = new ArrayList();
    private MineBombProp mineBomb = null;
    private final GameHost host;
    private final int rollLimit;
    final Level level;
    private final BallList<CurveEditorActor> walls;
    private final BallInteractor interactor;

    public BallBoard(GameHost gameHost, int rollLimit, Level level) {
        this.host = gameHost;
        this.rollLimit = rollLimit;
        this.level = level;
        this.walls = level.getWalls();
        this.interactor = new BallInteractor(gameHost);
    }

    /**
     * Plays feedback for the combo reached, then resets the counter, so this must run only once a
     * chain reaction has ended. At 3 it can spawn a bomb, and at 4 or more a laser, but only when
     * comboSkillsEnabled is set.
     */
    private void playComboSound(Vec2 worldPos) {
        ComboFeedback.getInstance().showCombo(this.comboCount, 1);
        SoundManager.loadMusicGroup("sound/se/combo1.mp3");
        if (this.comboCount == 3) {
            if (this.comboSkillsEnabled) {
                this.host.spawnSkillFx(worldPos.x, worldPos.y, SkillActor.SkillType.ComboBomb);
            }
            SoundManager.loadMusicGroup("sound/se/combo_ve_2.mp3");
        }
        if (this.comboCount >= 4) {
            if (this.comboSkillsEnabled) {
                this.host.spawnSkillFx(worldPos.x, worldPos.y, SkillActor.SkillType.ComboLaser);
            }
            int count = this.comboCount;
            // A count of 4 maps to ve_3, 5 to ve_4, and 6 or more share ve_5.
            SoundManager.loadMusicGroup(count == 4 ? "sound/se/combo_ve_3.mp3" : count == 5 ? "sound/se/combo_ve_4.mp3" : "sound/se/combo_ve_5.mp3");
        }
        this.comboCount = 0;
    }

    private void onRollArrived(Ball ball, int pos) {
        insertBall(ball, pos);
    }

    /**
     * True when two balls may merge into one match group. They need the same colour, both present,
     * settled, unlocked and linkable, and a gap of more than 35 points. A tight pair is already
     * adjacent, so it is not "linked" for pulling back.
     */
    private boolean isLinked(Ball ball1, Ball ball2) {
        return BallRules.sameColor(ball1, ball2) && !ball1.isRemoved() && !ball2.isRemoved() && ball1.isSettled() && ball2.isSettled() && !BallRules.isLocked(ball1) && !BallRules.isLocked(ball2) && ball1.linkable && ball2.linkable && !isNear(ball1, ball2, linkTolerance);
    }

    private void playMofangSkill(Container container, Ball ball, BallBoard ballBoard, AnimationActor animationActor) {
        AnimActor loadTexture = SpriteFactory.loadTexture("images/ui/game/ballAnim/colorBall/mofang_skill.json");
        container.addWidget(loadTexture);
        SpriteHelper.copyPositionFrom(loadTexture, ball);
        loadTexture.setAnimationIndex(1, false);
        loadTexture.addAction(Actions.delayThen(loadTexture.getAnimationDuration(1), Actions.removeSelf()));
        this.interactor.collect(ball, ballBoard);
        Widget widget = new Widget();
        widget.setSize(animationActor.getWidth(), animationActor.getHeight());
        container.addWidget(widget);
        SpriteHelper.copyPositionFrom(widget, animationActor);
    }

    private boolean isBlocked(Ball ball) {
        // Balls before path point 20, balls inside a wall range and unlinkable balls cannot be
        // targeted.
        return ball.getPos() < 20 || isBlockedAt(ball.getPos()) || !ball.linkable;
    }

    /**
     * Puts a landed ball into the list at the first index whose position is past newPos, which
     * keeps the list sorted. If no ball is further along, the loop sets the index to size, and an
     * empty list leaves it at 0.
     */
    private void insertBall(Ball ball, int newPos) {
        this.flyingBalls.remove(ball);

        int insertIndex = 0;
        for (int i = 0; i < balls.size; i++) {
            Ball other = balls.get(i);
            if (other.getPos() > newPos) {
                insertIndex = i;
                break;
            }
            if (i == balls.size - 1) {
                insertIndex = i + 1;
            }
        }

        this.pairedBalls.remove(ball);
        ball.setPos(newPos);
        this.balls.insert(insertIndex, ball);
        this.level.addActor(ball);

        // Link marking and matching happen only during normal or guided play. In other phases the
        // ball is just placed.
        GamePhase phase = GameSession.getCurrent().phase;
        if (phase != GamePhase.NormalPlay && phase != GamePhase.GuidePlay) return;
        if (insertIndex - 1 >= 0 && isLinked(this.balls.get(insertIndex), this.balls.get(insertIndex - 1))) {
            markLinked(this.balls.get(insertIndex));
        }
        if (insertIndex + 1 < this.balls.size && isLinked(this.balls.get(insertIndex + 1), this.balls.get(insertIndex))) {
            markLinked(this.balls.get(insertIndex + 1));
        }
        // comboPos sits half a ball (15 points) behind the landed ball's position. explodeMatches
        // uses it as the path point where the combo score is shown.
        collectMatches(insertIndex, true, true, ball.getPos() - 15);
    }

    /**
     * Returns 0 when nothing was hit, 1 when the cursor or aim target was hit, and 2 when balls
     * were cleared. The same codes are used by the other skill handlers that call findTarget.
     */
    private int usePet1Skill(SkillActor skillActor) {
        CollisionIndex findTarget = findTarget(skillActor, 10);
        if (findTarget.collisionBall == null) {
            return findTarget.collisionOrnaments ? 1 : 0;
        }
        BallEffects.playBombExplosion(GameStage.instance.getGameLayer(), skillActor);
        skillActor.remove();
        Widget widget = findTarget.collisionBall;
        // The blast radius grows with pet power. For example, a power of 2 gives a radius of 120.
        float effectsPower = PetData.getInstance().getPet(1).getEffectsPower() * 60.0f;
        this.eliminateCount++;
        collectBallsInRadius(widget.getX(1), widget.getY(1), effectsPower);
        return 2;
    }

    /**
     * Moves the touching run that starts at index start by offset. Within that run, balls closer
     * than 30 are first spread to exactly 30 apart. When pulling back (offset < 0), balls up to 3
     * points beyond touching are also included, so small gaps close up.
     */
    private void shiftBalls(int start, int offset) {
        BallList<Ball> group = new BallList<>();
        group.add(this.balls.get(start));
        int toLast = start;
        while (toLast < this.balls.size - 1) {
            if (isNear(this.balls.get(toLast + 1), this.balls.get(toLast), 0)) {
                if (this.balls.get(toLast + 1).getPos()
                        - this.balls.get(toLast).getPos() < 30) {
                    this.balls.get(toLast + 1).setPos(
                            this.balls.get(toLast).getPos() + 30);
                }
                group.add(this.balls.get(toLast + 1));
                toLast++;
            } else if (offset < 0 && isNear(this.balls.get(toLast + 1), this.balls.get(toLast), 3)) {
                group.add(this.balls.get(toLast + 1));
                toLast++;
            } else {
                break;
            }
        }
        for (int i = 0; i < group.size; i++) {
            group.get(i).setPos(group.get(i).getPos() + offset);
        }
        // When pushing forward, the loop walks back from the far end. For each ball within 15
        // points of the path end, it plays the warning sound if the ball is an ordinary or paired
        // ball that has not been removed. It stops at the first ball outside that zone.
        if (offset > 0) {
            for (int index = this.balls.size - 1; index >= 0; index--) {
                Ball ball = this.balls.get(index);
                if (ball.getPos() >= this.level.getPointCount() - 15.0f) {
                    if ((!BallRules.isSpecialBall(ball) || BallRules.isPaired(ball))
                            && (ball.getBallType() != BallType.BlueStone || ball.getColor() != 0)
                            && !ball.isRemoved()) {
                        this.host.playFlowerSound();
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Returns the first ball by chain order, not the closest one, whose centre is within radius.
     * Blocked balls are skipped.
     */
    private Ball findBallNear(float x, float y, float radius) {
        for (int i = 0; i < this.balls.size; i++) {
            Ball ball = this.balls.get(i);
            if (!isBlocked(ball)) {
                float dx = ball.getX(1) - x;
                float dy = ball.getY(1) - y;
                if (dx * dx + dy * dy <= radius * radius) {
                    return ball;
                }
            }
        }
        return null;
    }

    /**
     * Uses Euclidean distance to the aim target. A hit pulses the aim and returns true.
     */
    private boolean checkCursorHit(float x, float y, float radius) {
        Vec2 cursorPos = getCursorPos();
        if (cursorPos == null) {
            return false;
        }
        AimInput aim = this.host.getAim();
        float dx = cursorPos.x - x;
        float dy = cursorPos.y - y;
        if (((float) Math.sqrt((dx * dx) + (dy * dy))) <= radius) {
            aim.pulse();
            return true;
        }
        return false;
    }

    private void markAdjacentLinks() {
        checkClearAll();
        markAdjacentLinksImpl();
    }

    /**
     * Gathers same-colour settled base balls on both sides of index i. With connectedOnly, the
     * scan stops at the first gap wider than 35. Without it, gaps are crossed. A match needs at
     * least 3 balls, and only a connected match explodes. The return value is the group size, even
     * when nothing exploded.
     */
    private int collectMatches(int i, boolean connectedOnly, boolean playFeedback, int comboPos) {
        if (i < 0 || i >= this.balls.size) return 0;
        BallList<Ball> cluster = new BallList<>();
        Ball center = this.balls.get(i);

        if (BallRules.isBaseColor(center)) {
            cluster.add(center);
            for (int right = i + 1; right < this.balls.size; right++) {
                Ball ball = this.balls.get(right);
                if (!BallRules.sameColor(ball, center) || !ball.isSettled() || !BallRules.isBaseColor(ball))
                    break;
                if (isNear(ball, this.balls.get(right - 1), linkTolerance)) {
                    cluster.add(ball);
                } else {
                    if (connectedOnly) break;
                    cluster.add(ball);
                }
            }
            // This check runs inside the isBaseColor branch, so the condition is never true here.
            if (!BallRules.isBaseColor(center) && cluster.size <= 2) cluster.clear();

            int left = i - 1;
            while (left >= 0) {
                Ball ball = this.balls.get(left);
                if (!BallRules.sameColor(ball, center) || !ball.isSettled() || !BallRules.isBaseColor(ball))
                    break;
                if (isNear(this.balls.get(left + 1), ball, linkTolerance)) {
                    cluster.add(ball);
                } else {
                    if (connectedOnly) break;
                    cluster.add(ball);
                }
                left--;
            }
            if (!BallRules.isBaseColor(center) && cluster.size <= 2) cluster.clear();

            if (cluster.size > 2 && connectedOnly) {
                // After the left scan, left points at the first ball that did not join the group,
                // or is -1. That ball is the hinge, which explodeMatches uses to chain a further
                // match.
                Ball hinge = (left >= 0 && left < this.balls.size) ? this.balls.get(left) : null;
                explodeMatches(hinge, cluster, comboPos);
                if (playFeedback) this.host.playBigCombo();
            } else if (playFeedback) {
                this.host.playSmallCombo();
            }
            return cluster.size;
        }
        return 0;
    }

    private void releaseOnCollision(Widget widget) {
        Vec2 pos = getCursorPos();
        if (pos != null && isInsideActor(pos, widget)) {
            this.host.getAim().pulse();
        }
    }

    private void collectBall(Ball ball) {
        this.interactor.collect(ball, this);
    }

    public static void popBall(Ball ball, BallBoard ballBoard) {
        if (ball.isRemoved()) return;
        ball.setRemoved(true);
        GameStage.applyBallBuff(ball, ball.isBuffed());
        BallInteractor.onPop(ball, ballBoard);
    }

    /**
     * The beam is a 240x650 rectangle anchored at the skill and rotated 90° from it. Each ball's
     * centre, offset by 30, is mapped into the beam's local frame before the bounds test.
     */
    private int useComboLaser(SkillActor skillActor) {
        Widget widget = new Widget();
        widget.setSize(240.0f, 650.0f);
        widget.setOrigin(4);
        widget.setPositionAligned(skillActor.getX(1), skillActor.getY(1), 4);
        widget.setRotation(skillActor.getRotation() + 90.0f);
        // The loop iterates over a copy because collecting can remove balls from the live list.
        BallList<Ball> copyBalls = copyBalls();
        this.eliminateCount++;
        Vec2 vec2 = new Vec2();
        int count = 0;
        for (int i = 0; i < copyBalls.size; i++) {
            Ball ball = copyBalls.get(i);
            if (!ball.isRemoved() && !isBlockedAt(ball.getPos())) {
                vec2.set(ball.getCenterX() + 30.0f, ball.getCenterY() + 30.0f);
                widget.moveTo(vec2);
                if (isInsideActor(vec2, widget)) {
                    // the corners at the far end of the beam do not hit
                    if (vec2.y > 600.0f) {
                        float x = vec2.x;
                        if (x < 40.0f || x > widget.getWidth() - 40.0f) {
                            continue;
                        }
                    }
                    collectBall(ball);
                    count++;
                }
            }
        }
        copyBalls.clear();
        releaseOnCollision(widget);
        return count;
    }

    /**
     * Clears every reachable ball whose bearing from the skill is within 27.5° of the skill's
     * facing flipped by 180°. 57.295776 converts radians to degrees.
     */
    private int useRainbowSkill(SkillActor skillActor) {
        BallList<Ball> copyBalls = copyBalls();
        this.eliminateCount++;
        float rotation = skillActor.getRotation() + 180.0f;
        int count = 0;

        for (int i = 0; i < copyBalls.size; i++) {
            Ball ball = copyBalls.get(i);
            if (!ball.isRemoved()
                    && !isBlockedAt(ball.getPos())
                    && GameUtils.angleDifference(
                    MathUtil.angleOf(
                            ball.getY(1) - skillActor.getY(1),
                            ball.getX(1) - skillActor.getX(1)
                    ) * 57.295776f,
                    rotation
            ) < 27.5f) {
                collectBall(ball);
                count++;
            }
        }

        copyBalls.clear();
        Vec2 targetPos = getCursorPos();
        // The aim target uses a narrower cone, at 15°.
        if (targetPos != null && GameUtils.angleDifference(
                MathUtil.angleOf(
                        targetPos.y - skillActor.getY(1),
                        targetPos.x - skillActor.getX(1)
                ) * 57.295776f,
                rotation
        ) < 15.0f) {
            this.host.getAim().pulse();
        }

        return count;
    }

    /**
     * On a ball hit, plays the animation and clears all balls of that colour through
     * handleBallHit. When the animation ends, it scales out, releases the skill and resets both
     * boards. The return value is the number of same-coloured balls counted on this board and the
     * paired one before any are removed.
     */
    private int useBombSkill(SkillActor skillActor) {
        CollisionIndex findTarget = findTarget(skillActor, 6);
        Ball ball = findTarget.collisionBall;
        if (ball == null) {
            if (findTarget.collisionOrnaments) {
                skillActor.remove();
                this.host.releaseBombSkill();
                resetBoard();
                return 1;
            }
            return 0;
        }
        SoundManager.loadMusicGroup("sound/se/skill_rainbowball.mp3");
        AnimActor loadTexture = SpriteFactory.loadTexture("images/ui/game/ballAnim/colorBall/mofang_skill.json");
        skillActor.getContainer().addWidget(loadTexture);
        loadTexture.setOrigin(1);
        SpriteHelper.copyPositionFrom(loadTexture, skillActor);
        loadTexture.setAnimationIndex(0, false);
        // handleBallHit runs at the start of the sequence, and resetAfterFail runs only after the
        // animation and a 0.2 s shrink.
        loadTexture.addAction(Actions.sequence(Actions.run(() -> handleBallHit(ball)), Actions.delay(loadTexture.getAnimationDuration(0)), Actions.scaleTo(0.0f, 0.0f, 0.2f), Actions.run(() -> resetAfterFail()), Actions.removeSelf()));
        return countMatches(ball);
    }

    private int useComboBomb(SkillActor skillActor) {
        CollisionIndex findTarget = findTarget(skillActor, 10);
        if (findTarget.collisionBall == null) {
            return findTarget.collisionOrnaments ? 1 : 0;
        }
        StartBombProp bombProp = (StartBombProp) skillActor;
        bombProp.playBombAnim();
        bombProp.remove();
        Widget widget = findTarget.collisionBall;
        this.eliminateCount++;
        collectBallsInRadius(widget.getX(1), widget.getY(1), 240.0f);
        return 2;
    }

    /**
     * A fraction of 1 returns all balls. Otherwise it picks ceil(size × fraction) distinct balls
     * at random. For example, 10 balls at 0.25 gives 3.
     */
    private BallList<Ball> getBallsCopy(float fraction) {
        if (fraction == 1.0f) {
            return new BallList<>(this.balls);
        }
        BallList pool = new BallList(this.balls);
        BallList<Ball> picked = new BallList<>();
        int ceil = (int) Math.ceil(pool.size * fraction);
        for (int i = 0; i < ceil; i++) {
            picked.add((Ball) pool.removeIndex(RandomUtil.randomIndex(pool.size)));
        }
        return picked;
    }

    /**
     * Returns a shared Vec2 that is reused on every call. A caller that keeps the value across
     * another call sees it overwritten.
     */
    private Vec2 getCursorPos() {
        AimInput aim = this.host.getAim();
        Widget widget = aim.getAimTarget();
        if (widget == null) {
            return null;
        }
        if (!aim.isAimValid()) {
            return null;
        }
        this.cursorPos.x = widget.getX(1);
        this.cursorPos.y = widget.getY(1);
        return this.cursorPos;
    }

    /**
     * Despite its name, this places a new ball at path point 5 with a random animation phase. It
     * does not remove anything.
     */
    private void removeBallLater(Ball ball) {
        ball.attachTo(this.level);
        ball.phase = RandomUtil.getRandom().nextFloat();
        this.level.addActor(ball);
        ball.setPos(5);
    }

    /**
     * Walks back from the end of the chain, past unpaired flash and special balls. It returns the
     * first ordinary or paired ball, or else the first ball if every ball is skipped, or null when
     * the list is empty.
     */
    private Ball findTopBall() {
        Ball ball = null;
        for (int i = this.balls.size - 1; i >= 0; i--) {
            ball = this.balls.get(i);
            if (BallRules.isPaired(ball)) {
                break;
            }
            if (!BallRules.isFlashBall(ball) && !BallRules.isSpecialBall(ball)) {
                break;
            }
        }
        return ball;
    }

    private void spawnBall() {
        IntegrityCheck.check();
        Ball nextBall = PresetPicker.pick(GameStage.instance.getLevel());
        if (nextBall == null) {
            nextBall = GameSession.getCurrent().chooseBall(this.balls, this.level);
        }
        this.balls.add(nextBall);
        removeBallLater(nextBall);
    }

    /**
     * Returns the last ball of the tight run (within 33 points) that begins at index i. When the
     * run reaches the end of the list, that is the list's last ball.
     */
    private Ball nextBallAfter(int i) {
        while (true) {
            i++;
            if (i >= this.balls.size) {
                return this.balls.peek();
            }
            if (!isNear(this.balls.get(i), this.balls.get(i - 1), 3)) {
                return this.balls.get(i - 1);
            }
        }
    }

    private void markLinked(Ball ball) {
        if (!this.linkedBalls.contains(ball, true) && !ball.isRemoved()) {
            this.linkedBalls.add(ball);
        }
    }

    /**
     * Walks back through the tight run before index i. It returns the first ball that has a
     * different colour or is paired, or null if the run ends first.
     */
    private Ball prevBallSameColor(int i) {
        Ball ball = this.balls.get(i);
        for (int index = i - 1; index >= 0; index--) {
            Ball other = this.balls.get(index);
            if (!isNear(this.balls.get(index + 1), other, 3)) {
                break;
            }
            if (!BallRules.sameColor(other, ball) || BallRules.isPaired(other)) {
                return this.balls.get(index);
            }
        }
        return null;
    }

    /**
     * Moves the touching run that ends at index, counting backwards, by offset. An index past the
     * end is clamped to the last ball. Nothing moves when the run's first ball is not settled.
     */
    private void pushBalls(int index, int offset) {
        if (index < 0 || this.balls.size == 0) {
            return;
        }
        if (index >= this.balls.size) {
            index = this.balls.size - 1;
        }
        this.pushGroup.clear();
        this.pushGroup.add(this.balls.get(index));
        // collect the touching balls before the start one
        while (index > 0) {
            if (!isNear(this.balls.get(index), this.balls.get(index - 1), 0)) {
                break;
            }
            if (this.balls.get(index).getPos() - this.balls.get(index - 1).getPos() < 30) {
                this.balls.get(index - 1).setPos(this.balls.get(index).getPos() - 30);
            }
            this.pushGroup.add(this.balls.get(index - 1));
            index--;
        }
        if (!this.pushGroup.first().isSettled()) {
            return;
        }
        for (int i = 0; i < this.pushGroup.size; i++) {
            this.pushGroup.get(i).setPos(this.pushGroup.get(i).getPos() + offset);
        }
    }

    /**
     * Sends a launched ball to its landing point next to target. With after, it lands 30 points
     * ahead, and a close follower becomes the ball it must join. Without after, it lands in the
     * gap behind target, or on target's own position.
     */
    private void linkBall(Ball ball, Ball target, boolean after) {
        int indexOf = this.balls.indexOf(target, true);
        Ball neighbour = null;
        int pos = after ? target.getPos() + 30 : target.getPos();
        if (after) {
            if (indexOf >= 0 && indexOf + 1 < this.balls.size && this.balls.get(indexOf + 1).getPos()
                    - target.getPos() < 60) {
                this.pairedBalls.put(ball, this.balls.get(indexOf + 1));
                ball.linkPos = this.balls.get(indexOf + 1).getPos();
                neighbour = this.balls.get(indexOf + 1);
            }
        } else if (indexOf - 1 > 0 && target.getPos() - this.balls.get(indexOf - 1).getPos() < 60) {
            pos = this.balls.get(indexOf - 1).getPos() + 30;
            this.pairedBalls.put(ball, target);
            ball.linkPos = target.getPos();
            neighbour = this.balls.get(indexOf - 1);
        } else {
            pos = target.getPos();
            this.pairedBalls.put(ball, target);
            ball.linkPos = target.getPos();
        }
        if (target.isRemoved()) {
            pos = target.getPos();
        }
        // The landing position is clamped to the valid path range before use, to avoid an
        // out-of-bounds point lookup.
        int pathIndex = pos >= this.level.getPointCount() ? this.level.getPointCount() - 1 : pos < 0 ? 0 : pos;
        float x = this.level.getPoint(pathIndex)[0];
        float y = this.level.getPoint(pathIndex)[1];
        // Points are centres and actors are positioned by their corner, so the 30 subtracted is
        // half a ball's size.
        Vec2 rollTarget = new Vec2(x - 30.0f, y - 30.0f);

        ball.addAction(Actions.sequenceOfTwo(Actions.moveTo(rollTarget.x, rollTarget.y, 0.08f), Actions.run(() -> onRollArrived(ball, pathIndex))));

        if (neighbour == null) return;
        Ball next = neighbour;
        // join the neighbour once the ball reaches it or the wait runs out
        ball.addAction(new Action() {
            final float maxDistSq = 3600.0f;
            float waitTime = 0.05f;

            @Override
            public boolean act(float delta) {
                // The ball joins early if it comes within 60 px of the neighbour (60² = 3600).
                // After 0.05 s it gets one last check and then the action ends whether or not the
                // join happened.
                if ((waitTime -= delta) <= 0.0f) {
                    float dx = rollTarget.x + 30.0f - next.getX(1);
                    float dy = rollTarget.y + 30.0f - next.getY(1);
                    boolean inPlace = !(Math.abs(ball.linkPos - next.getPos()) > 30 && !BallBoard.this.isNear(ball, next, 0));
                    if (Vec2.lengthSquared(dx, dy) <= 3600.0f || inPlace) {
                        BallBoard.this.interactor.link(ball, next, BallBoard.this, false);
                        BallBoard.this.flyingBalls.remove(ball);
                    }
                    return true;
                }
                if (Vec2.lengthSquared(ball.getX(1) - next.getX(1), ball.getY(1) - next.getY(1)) <= 3600.0f) {
                    BallBoard.this.interactor.link(ball, next, BallBoard.this, false);
                    BallBoard.this.flyingBalls.remove(ball);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Tests a point that is already in the widget's local coordinates against its size. The bounds
     * are inclusive.
     */
    private boolean isInsideActor(@NonNull Vec2 pos, @NonNull Widget collisionActor) {
        return !(pos.x < 0.0f) && !(pos.x > collisionActor.getWidth()) && !(pos.y < 0.0f) && !(pos.y > collisionActor.getHeight());
    }

    /**
     * Balls are 30 points apart when touching, so a tolerance t accepts a position difference up
     * to t + 30.
     */
    private boolean isNear(Ball ball, Ball ball2, int tolerance) {
        return Math.abs(ball.getPos() - ball2.getPos()) <= tolerance + 30;
    }

    private BallList<Ball> copyBalls() {
        return new BallList<>(this.balls);
    }

    /**
     * Clears a matched group and advances the combo. The sort puts the group in chain order so the
     * outer ends get nudged apart. If the hinge ball now links to the ball after it, the scan
     * repeats across the gap. A chain of 3 or more keeps the combo alive, and anything less ends
     * it with the combo sound.
     */
    private void explodeMatches(Ball ball, BallList<Ball> ballList, int i) {
        this.comboCount++;
        int pathIndex = i >= this.level.getPointCount() ? this.level.getPointCount() - 1 : i < 0 ? 0 : i;
        Vec2 pointAt = this.level.getPointAt(pathIndex);
        int combo = this.comboCount;
        if (combo >= 2) {
            this.host.showComboScore(combo - 1, pointAt);
        }
        this.eliminateCount++;
        // compareByIndex calls indexOf on every comparison, so the sort costs O(n² log n).
        ballList.sort((first, second) -> compareByIndex(first, second));
        BallInteractor.nudge(ballList.first(), -1, this);
        BallInteractor.nudge(ballList.peek(), 1, this);
        Iterator it = ballList.iterator();
        while (it.hasNext()) {
            this.interactor.collect((Ball) it.next(), this);
        }
        checkClearAll();
        if (ball != null) {
            int indexOf = this.balls.indexOf(ball, true);
            if (indexOf < 0 || indexOf == this.balls.size - 1 || !isLinked(this.balls.get(indexOf + 1), ball)) {
                playComboSound(pointAt);
                return;
            }
            if (collectMatches(indexOf, false, false, i) < 3) {
                playComboSound(pointAt);
            }
            markLinked(this.balls.get(indexOf + 1));
        }
    }

    // sends up to three sparks from the entry to random balls and collects them on arrival
    private void flashTick() {
        Vec2 aimPos = getAimPos();
        this.flashCandidates.clear();
        for (int i = 0; i < this.balls.size; i++) {
            Ball ball = this.balls.get(i);
            if (this.flashTargets.contains(ball, true) || ball.isRemoved()) continue;
            // Candidates are uncounted balls, plus counted ones that are neither special nor wild.
            if (!BallRules.isCounted(ball) || (!BallRules.isSpecialBall(ball) && !BallRules.isWild(ball))) {
                this.flashCandidates.add(ball);
            }
        }
        if (this.flashCandidates.isEmpty()) return;
        int count = Math.min(this.flashCandidates.size, 3);
        this.eliminateCount++;
        for (int i = 0; i < count; i++) {
            Ball ball = this.flashCandidates.removeIndex(RandomUtil.randomIndex(this.flashCandidates.size));
            this.flashTargets.add(ball);
            ParticleActor particle = new ParticleActor("particles/sjst-dong");
            particle.setTexture(new TextureHolder(TextureCache.getInstance().getTexture("particles/particle")));
            this.host.addEffect(particle, aimPos);
            particle.setSize(4.0f, 4.0f);
            particle.start();
            particle.addAction(new Action() {
                final float speed = 600.0f;

                @Override
                public boolean act(float delta) {
                    if (ball.isRemoved()) {
                        particle.setDecay(0.1f);
                        particle.remove();
                        return true;
                    }
                    if (BallRules.isCounted(ball) && (BallRules.isSpecialBall(ball) || BallRules.isWild(ball))) {
                        particle.setDecay(0.1f);
                        particle.remove();
                        return true;
                    }
                    // The spark moves 600 px/s. When the remaining distance is one step or less,
                    // it snaps to the ball and collects it. The board resets only after the last
                    // spark in flight lands.
                    float step = delta * 600.0f;
                    float y = ball.getY(1) - particle.getY(1);
                    float x = ball.getX(1) - particle.getX(1);
                    if (step >= Vec2.length(x, y)) {
                        particle.moveBy(x, y);
                        particle.setDecay(0.1f);
                        particle.remove();
                        Widget hitEffect = AnimationActor.createOnce(AnimationCache.getAnimation(AnimEffect.BALL_BLUE_STONE));
                        host.addEffect(hitEffect, ball.getWorldPos());
                        hitEffect.setOrigin(1);
                        hitEffect.setScale(1.5f);
                        collectBall(ball);
                        flashTargets.removeValue(ball, true);
                        if (flashTargets.isEmpty()) resetBoard();
                        return true;
                    }
                    float angle = MathUtil.angleOf(y, x);
                    particle.moveBy(MathUtil.cos(angle) * step, step * MathUtil.sin(angle));
                    return false;
                }
            });
        }
    }

    private int compareByIndex(Ball ball1, Ball ball2) {
        return Integer.compare(this.balls.indexOf(ball1, true), this.balls.indexOf(ball2, true));
    }

    private int useSkillBall(SkillActor skillActor) {
        CollisionIndex findTarget = findTarget(skillActor, 10);
        if (findTarget.collisionBall == null) {
            return findTarget.collisionOrnaments ? 1 : 0;
        }
        BallEffects.playComboBomb(GameStage.instance.getGameLayer(), skillActor);
        skillActor.remove();
        Widget widget = findTarget.collisionBall;
        this.eliminateCount++;
        collectBallsInRadius(widget.getX(1), widget.getY(1), 150.0f);
        return 2;
    }

    private void handleBallHit(Ball ball) {
        triggerBallEffect(ball);
    }

    private int countMatches(Ball ball) {
        int count = 0;
        for (int i = 0; i < this.balls.size; i++) {
            Ball other = this.balls.get(i);
            if (BallRules.sameColor(other, ball) && !isBlockedAt(other.getPos()) && !other.isRemoved()) {
                count++;
            }
        }
        Level pairedLevel = this.host.getPairedLevel(this.level);
        if (pairedLevel != null) {
            for (int i = 0; i < pairedLevel.getBoard().getBalls().size; i++) {
                Ball other = pairedLevel.getBoard().getBalls().get(i);
                if (!other.isRemoved() && !isBlockedAt(other.getPos()) && BallRules.sameColor(other, ball)) {
                    count++;
                }
            }
        }
        return count;
    }

    private void resetAfterFail() {
        this.host.releaseBombSkill();
        resetBoard();
        Level pairedLevel = this.host.getPairedLevel(this.level);
        if (pairedLevel != null) {
            pairedLevel.getBoard().resetBoard();
        }
    }

    /**
     * Each pass pulls the timed ball's run back by 12 points and removes the entry once its budget
     * runs out or the ball is gone or unsettled. For example, a budget of 30 gives 3 pulls: 30,
     * then 18, then 6.
     */
    public void updateLinkTimers() {
        if (this.pushTimers.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<Ball, Integer>> it = this.pushTimers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Ball, Integer> next = it.next();
            int indexOf = this.balls.indexOf(next.getKey(), true);
            int intValue = next.getValue();
            if (intValue > 120) {
                intValue = 120;
            }
            pushBalls(indexOf, -12);
            if (indexOf < 0 || indexOf >= this.balls.size) {
                it.remove();
            } else if (this.balls.get(indexOf).isSettled()) {
                int remaining = intValue - 12;
                if (remaining <= 0) {
                    it.remove();
                } else {
                    this.pushTimers.put(next.getKey(), remaining);
                }
            } else {
                it.remove();
            }
        }
    }

    public void markAdjacentLinksImpl() {
        for (int i = 1; i < this.balls.size; i++) {
            Ball ball = this.balls.get(i);
            Ball prev = this.balls.get(i - 1);
            if (isLinked(ball, prev) || BallRules.isPairedWith(ball, prev)) {
                markLinked(ball);
            }
        }
    }

    /**
     * Runs every tick. It starts fast roll-in with one ball when the board is empty, advances the
     * chain, and feeds a new ball in at the entry once the first ball has moved 35 points along.
     */
    public void tickBalls() {
        if (this.balls.size == 0 && this.host.canSpawn()) {
            this.rollMode = 1;
            spawnBall();
            return;
        }
        if (this.balls.size == 0) {
            return;
        }

        updateRollState();
        if (this.rollMode == 1) {
            shiftBalls(0, 9);
        } else {
            shiftBalls(0, 1);
        }

        for (int i = 0; i < this.balls.size; i++) {
            Ball ball = this.balls.get(i);
            if (ball.getPos() > 23) {
                break;
            }
            // A ball at exactly position 23 has just cleared the blocked zone that starts below
            // 20, so its link to the next ball is marked then.
            if (ball.getPos() == 23 && i + 1 < this.balls.size && isLinked(this.balls.get(i + 1), ball)) {
                markLinked(this.balls.get(i + 1));
                break;
            }
        }

        if (this.balls.first().getPos() >= 35 && this.host.canSpawn()) {
            Ball nextBall = GameSession.getCurrent().chooseBall(this.balls, this.level);
            this.balls.insert(0, nextBall);
            nextBall.attachTo(this.level);
            nextBall.setPos(5);
            nextBall.phase = RandomUtil.getRandom().nextFloat();
            this.level.addActor(nextBall);
        }

        // Stores the last ball's position for tryFinishRoll, which steps a score marker from there
        // after the board empties.
        this.lastBallPos = this.balls.get(this.balls.size - 1).getPos();
    }

    /**
     * Collision point is the skill's rotated tip. A cursor hit within 75 takes priority over
     * balls, and balls are searched within padding + 60.
     */
    CollisionIndex findTarget(SkillActor skillActor, int padding) {
        float x = skillActor.getCenterX();
        float y = skillActor.getCenterY() + skillActor.getOriginY();
        float radius = padding + 60;
        Vec2 rotatePoint = PointRotator.rotatePoint(x, y, skillActor.getCenterX() + skillActor.getOriginX(), skillActor.getCenterY() + skillActor.getOriginY(), skillActor.getRotation());
        if (checkCursorHit(rotatePoint.x, rotatePoint.y, 75.0f)) {
            return new CollisionIndex(true, null);
        }
        return new CollisionIndex(false, findBallNear(rotatePoint.x, rotatePoint.y, radius));
    }

    public void refreshState() {
        for (int i = 0; i < this.balls.size; i++) {
            Ball ball = this.balls.get(i);
            this.level.placeBall(ball, ball.getPos());
        }
    }

    protected void triggerBallEffect(Ball ball) {
        this.eliminateCount++;
        applyRainbowEffect(ball, this);
        Level pairedLevel = this.host.getPairedLevel(this.level);
        if (pairedLevel == null) {
            return;
        }
        pairedLevel.getBoard().eliminateCount++;
        applyRainbowEffect(ball, pairedLevel.getBoard());
    }

    /**
     * Sends a beam from ball to every reachable same-coloured ball on ballBoard. The beams move at
     * about 4000 units per second over 1.2 × the distance. Each target is collected 0.7 s after
     * launch, so all targets pop together as long as no beam takes longer than 0.7 s.
     */
    protected void applyRainbowEffect(Ball ball, BallBoard ballBoard) {
        Container world = this.level.getWorld();
        BallList boardBalls = ballBoard.getBalls();
        TextureName textureFor = BallRules.textureFor(ball.getColor());
        for (int i = 0; i < boardBalls.size; i++) {
            Ball target = (Ball) boardBalls.get(i);
            if (BallRules.sameColor(target, ball) && !target.isRemoved() && !isBlockedAt(target.getPos())) {
                float x = target.getX(1) - ball.getX(1);
                float y = target.getY(1) - ball.getY(1);
                float angleOf = MathUtil.angleOf(y, x) * 57.295776f;
                AnimationActor createPersistent = AnimationActor.createPersistent(AnimationCache.getAnimation(AnimEffect.PROP_RAINBOW_BALL));
                createPersistent.setTextureName(textureFor);
                createPersistent.setSpeed(100.0f);
                createPersistent.setOrigin(4);
                world.addWidget(createPersistent);
                createPersistent.setRotation(angleOf - 90.0f);
                createPersistent.setPositionAligned(ball.getX(1), ball.getY(1), 4);
                createPersistent.setAlpha(0.0f);
                float length = Vec2.length(x, y) * 1.2f;
                float duration = length / 4000.0f;
                createPersistent.addAction(Actions.sequence(Actions.moveDistance(createPersistent.getWidth(), length, duration), Actions.delay(0.7f - duration), Actions.run(() -> playMofangSkill(world, target, ballBoard, createPersistent)), Actions.fadeOut(0.1f), Actions.removeSelf()));
            }
        }
    }

    public void removeBall(Ball ball) {
        if (ball == null) {
            return;
        }
        getPairedMap().remove(ball);
        ball.remove();
    }

    public void checkClearAll() {
        if (GameSession.getCurrent().phase != GamePhase.NormalPlay) {
            return;
        }
        if (GameSession.getLevelData().getLevelType() != LevelData.LevelType.ClearAllType) {
            return;
        }
        // Clear-all fires only once. The flag is reset by isNearlyFull.
        if (GameStage.instance.hasRotatingBalls() || this.balls.size != 0 || this.host.canSpawn() || this.clearAllNotified) {
            return;
        }
        this.clearAllNotified = true;
        this.host.onClearAll();
    }

    /**
     * This check also re-arms the empty and clear-all notifications. It reports true when the last
     * ball is in the first half of the path.
     */
    public boolean isNearlyFull() {
        this.emptyNotified = false;
        this.clearAllNotified = false;
        if (this.balls.size == 0) {
            return true;
        }
        return this.balls.peek().getPos() < (this.level.getPointCount() / 2);
    }

    /**
     * For each ball still flying in, it finds how far the partner's run must shift forward before
     * the path has room for the incoming ball. It searches forward one point at a time while the
     * ball is within 60 px and within 30 points of its landing position. Everything is cleared
     * during revive rollback.
     */
    public void updatePairs() {
        if (this.pairedBalls.isEmpty() || GameStage.instance.getGameState().phase == GamePhase.ReviveRollBack) {
            this.pairedBalls.clear();
            return;
        }
        Iterator<Map.Entry<Ball, Ball>> it = this.pairedBalls.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Ball, Ball> next = it.next();
            Ball key = next.getKey();
            Ball value = next.getValue();
            if (key.isRemoved()) {
                it.remove();
            } else {
                // make room along the path while the joining ball still overlaps it
                boolean overlapping = (((key.getX(1) - value.getX(1)) * (key.getX(1) - value.getX(1))) + ((key.getY(1) - value.getY(1)) * (key.getY(1) - value.getY(1)))) < 3600.0f && Math.abs(value.getPos() - key.linkPos) < 30;
                int shift = 0;
                while (overlapping && value.getPos() + shift + 1 < this.level.getPointCount()) {
                    shift++;
                    float pointX = this.level.getPoint(value.getPos() + shift)[0];
                    float pointY = this.level.getPoint(value.getPos() + shift)[1];
                    overlapping = ((float) Math.sqrt(((key.getX(1) - pointX) * (key.getX(1) - pointX)) + ((key.getY(1) - pointY) * (key.getY(1) - pointY)))) < 60.0f
                            && Math.abs(value.getPos() + shift - key.linkPos) < 30;
                }
                int indexOf = this.balls.indexOf(value, true);
                if (indexOf != -1) {
                    shiftBalls(indexOf, shift);
                }
            }
        }
    }

    public void moveBallsBack() {
        for (int i = 0; i < this.balls.size; i++) {
            Ball ball = this.balls.get(i);
            ball.setPos(ball.getPos() - 10);
        }
    }

    /**
     * Fast roll stops once the top ball reaches rollLimit × 30 points, clamped to 300..1080. For
     * example, a limit of 20 gives 600. While rolling, the roll sound is kept playing.
     */
    public void updateRollState() {
        if (this.rollMode == 1) {
            Ball topBall = findTopBall();
            int stopPos = this.rollLimit * 30;
            if (stopPos < 300) {
                stopPos = 300;
            }
            if (stopPos > 1080) {
                stopPos = 1080;
            }
            if (topBall != null && topBall.getPos() >= stopPos) {
                this.rollMode = 0;
                markAdjacentLinksImpl();
                SoundManager.releaseMusicGroup("sound/se/ball_rollquick_loop.mp3");
                return;
            } else {
                if (GameSession.getCurrent().rollSound.isPlaying()) {
                    return;
                }
                GameSession.getCurrent().rollSound.play();
                return;
            }
        }
        if (canStartRoll()) {
            this.rollMode = 1;
            GameSession.getCurrent().rollSound.play();
            SoundManager.stopMusicGroup("sound/se/ball_rollquick_loop.mp3");
        }
    }

    /**
     * Returns true when the shot is used up, either by hitting the aim target or by joining a
     * ball. It returns false when the ball touches nothing within 60 px and keeps flying.
     */
    public boolean launchBall(Ball ball, float angle) {
        Vec2 vec2 = new Vec2(ball.getX(1), ball.getY(1));
        if (checkCursorHit(vec2.x, vec2.y, 60.0f)) {
            this.host.playHitEffect(ball.getColor(), ball.getX(1), ball.getY(1));
            ball.remove();
            return true;
        }
        Ball groupNear = findBallNear(vec2.x, vec2.y, 60.0f);

        if (groupNear == null) return false;
        ball.linkPos = 0;

        flyingBalls.add(ball);
        this.interactor.link(ball, groupNear, this, true);
        markAdjacentLinksImpl();

        if (!ball.canRoll() || !ball.isSettled()) {
            flyingBalls.remove(ball);
            checkClearAll();
            return true;
        }
        // Backs the ball along its flight angle by its overlap with the ball it hit, so the two
        // just touch.
        float distance = new Vec2(groupNear.getX(1), groupNear.getY(1)).distanceTo(vec2);
        float overlap = 60.0f - distance;
        ball.setPositionAligned(vec2.x - MathUtil.cosDeg(angle) * overlap, vec2.y - overlap * MathUtil.sinDeg(angle), 1);
        int backPos = groupNear.getPos() - 30;
        boolean appendToBack;
        // A joining ball goes ahead of the ball it hit when its impact point is nearer the point
        // 30 ahead than the point 30 behind. Without a point behind it goes ahead; without a point
        // in front it goes behind.
        if (backPos < 0 || backPos >= this.level.getPointCount()) {
            appendToBack = true;
        } else {
            float backX = this.level.getPoint(backPos)[0];
            float backY = this.level.getPoint(backPos)[1];
            float x = vec2.x;
            float y = vec2.y;
            float distTarget = (float) Math.sqrt(((x - backX) * (x - backX)) + ((y - backY) * (y - backY)));
            if (groupNear.getPos() + 30 < this.level.getPointCount()) {
                float frontX = this.level.getPoint(groupNear.getPos() + 30)[0];
                float frontY = this.level.getPoint(groupNear.getPos() + 30)[1];
                float x2 = vec2.x;
                float y2 = vec2.y;
                appendToBack = distTarget > ((float) Math.sqrt(((x2 - frontX) * (x2 - frontX)) + ((y2 - frontY) * (y2 - frontY))));
            } else {
                appendToBack = false;
            }
        }
        ball.attachTo(this.level);
        this.level.attachBall(ball);
        this.comboCount = 0;
        linkBall(ball, groupNear, appendToBack);
        return true;
    }

    /**
     * Unpaired special and flash balls at the far end are taken out of the chain and advanced 14
     * points per call. Once they pass pointCount - 33, they score 100 points. A flash ball sends
     * sparks, and other special balls notify the host.
     */
    public void rollOutEndBalls() {
        int index = this.balls.size;
        if (index > 0) {
            index--;
            // special balls at the end of the chain leave the board
            for (Ball ball = this.balls.get(index); (BallRules.isSpecialBall(ball) || BallRules.isFlashBall(ball)) && !BallRules.isPaired(ball); ball = this.balls.get(index)) {
                this.rolledOut.add(this.balls.removeIndex(index));
                if (--index < 0) {
                    break;
                }
            }
        }
        if (this.rolledOut.isEmpty()) {
            return;
        }
        // The loop iterates over a copy because entries are removed inside it.
        for (Ball ball : new ArrayList<>(this.rolledOut)) {
            if (ball.getPos() > this.level.getPointCount() - 33) {
                ball.remove();
                this.rolledOut.remove(ball);
                Vec2 exitPos = getAimPos();
                exitPos.y += 60.0f;
                GameStage.instance.showScore(100, getAimPos());
                if (BallRules.isFlashBall(ball)) {
                    this.lastRollOutTime = 0L;
                    if (!this.balls.isEmpty()) {
                        flashTick();
                        continue;
                    }
                    checkClearAll();
                    continue;
                }
                this.lastRollOutTime = 0L;
                this.host.onSpecialBallOut(exitPos);
                continue;
            }
            ball.clearActions();
            ball.linkable = false;
            ball.setPos(ball.getPos() + 14);
            long now = System.currentTimeMillis();
            if (now - this.lastRollOutTime > 1000L) {
                this.lastRollOutTime = now;
            }
        }
        if (!this.rolledOut.isEmpty()) {
            SoundManager.stopMusicGroup("sound/se/ball_rollquick_loop.mp3");
        } else {
            SoundManager.releaseMusicGroup("sound/se/ball_rollquick_loop.mp3");
        }
    }

    public void hitBall(Ball ball, float radius) {
        if (this.balls.contains(ball, true)) {
            hitAndCollect(ball, radius);
        }
    }

    public void releaseBomb() {
        if (this.mineBomb == null || this.balls.isEmpty()) {
            return;
        }
        // Waits until the last ball is within 30 points of the mine.
        if (this.mineBomb.getLevel() - this.balls.peek().getPos() > 30) {
            return;
        }
        this.eliminateCount++;
        collectBallsInRadius(this.mineBomb.getX(1), this.mineBomb.getY(1), 240.0f);
        this.mineBomb.playParticles();
        this.mineBomb = null;
    }

    /**
     * Works on a copy, since collecting mutates the chain, and resets the board once afterwards.
     */
    public void collectBallsInRadius(float x, float y, float radius) {
        float radiusSq = radius * radius;
        BallList<Ball> copyBalls = copyBalls();
        for (int i = 0; i < copyBalls.size; i++) {
            Ball ball = copyBalls.get(i);
            if (!ball.isRemoved() && !isBlockedAt(ball.getPos())) {
                if (Vec2.lengthSquared(ball.getX(1) - x, ball.getY(1) - y) <= radiusSq) {
                    collectBall(ball);
                }
            }
        }
        resetBoard();
    }

    /**
     * Picks base-colour balls first, then tops up from the listed obstacle types. It can return
     * fewer than count balls.
     */
    public BallList<Ball> pickRandomBalls(int count) {
        BallList<Ball> picked = new BallList<>();
        if (count < 1) {
            return picked;
        }
        BallList<Ball> baseBalls = new BallList<>();
        BallList<Ball> otherBalls = new BallList<>();
        Iterator it = this.balls.iterator();
        while (it.hasNext()) {
            Ball ball = (Ball) it.next();
            if (ball.getBallType() == BallType.BaseColor) {
                baseBalls.add(ball);
            } else if (ball.getBallType() == BallType.ThreeColor || ball.getBallType() == BallType.Bat || ball.getBallType() == BallType.Cobweb || ball.getBallType() == BallType.BlueStone || ball.getBallType() == BallType.Spider) {
                otherBalls.add(ball);
            }
        }
        int min = Math.min(baseBalls.size, count);
        for (int i = 0; i < min; i++) {
            picked.add(baseBalls.removeIndex(RandomUtil.randomIndex(baseBalls.size)));
        }
        if (min < count) {
            int min2 = Math.min(count - min, otherBalls.size);
            for (int i = 0; i < min2; i++) {
                picked.add(otherBalls.removeIndex(RandomUtil.randomIndex(otherBalls.size)));
            }
        }
        return picked;
    }

    public void handleFirstBall(Ball ball) {
        if (BallRules.isEffectBall(ball)) {
            GameStage.addBallEffect(ball.getEffectId(), ball.getX(1), ball.getY(1));
        }
        popBall(ball, this);
    }

    // pops the first ball; once none are left, steps a score marker along the path
    public boolean tryFinishRoll() {
        if (this.balls.size > 0) {
            Ball first = this.balls.get(0);
            // Listed types at the head are dropped without a pop, and a paired Ghost activates its
            // effect first. The next head ball is then popped.
            switch (first.getBallType()) {
                case None:
                case CatBesom:
                case BlueStone:
                    this.balls.removeIndex(0);
                    break;
                case Ghost:
                    if (BallRules.isPaired(first)) {
                        first.getEffect().activate();
                    }
                    this.balls.removeIndex(0);
                    break;
                default:
                    break;
            }
            if (this.balls.size > 0) {
                handleFirstBall(this.balls.get(0));
                SoundManager.loadMusicGroup("sound/se/combo1.mp3");
            }
            return true;
        }
        // An empty board advances the marker 30 points per call and gives 10 bonus points, until
        // it comes within 33 points of the path end.
        int pos = this.lastBallPos;
        if (pos + 30 >= 0) {
            pos += 30;
            if (pos < this.level.getPointCount() - 33) {
                int index = this.lastBallPos += 30;
                Vec2 pointAt = this.level.getPointAt(index);
                this.host.addBonus(10);
                ParticleActor particle = new ParticleActor("particles/jiesu-dongkouqian-lizi");
                this.host.addEffect(particle, pointAt);
                particle.play();
                SoundManager.loadMusicGroup("sound/se/ball_point_score_append.mp3");
                return true;
            }
        }
        return false;
    }

    public void interactWithBall(Ball ball) {
        this.interactor.collect(ball, this);
    }

    public void resetBoard() {
        markAdjacentLinks();
        this.level.startSlow();
    }

    public void update(float delta) {
        if (this.finished) {
            return;
        }
        if (this.finishTimer > 0.0f) {
            this.finishTimer -= delta;
            return;
        }
        // Each step interval is 0.9 times the previous one, so the end sequence speeds up. For
        // example, 0.03 s, then 0.027 s, then 0.0243 s.
        this.finishTimer = this.finishInterval *= 0.9f;
        if (!tryFinishRoll()) {
            this.host.onDropEnd();
            this.finished = true;
            ParticleActor particleActor = new ParticleActor("particles/jiesu-dongkouqian-lizi");
            particleActor.addAction(Actions.sequenceOfThree(Actions.moveTo(this.level.getPoint(this.level.getPointCount() - 1)[0], this.level.getPoint(this.level.getPointCount() - 1)[1], this.finishTimer), Actions.fadeOut(0.2f), Actions.removeSelf()));
            particleActor.play();
        }
    }

    /**
     * Pushes forward the first run that contains a pair closer than 30 points, moving it one point
     * per call.
     */
    public void shiftToGap() {
        for (int i = 0; i < this.balls.size - 1; i++) {
            int pos = this.balls.get(i).getPos();
            if (this.balls.get(i + 1).getPos() - pos < 30) {
                shiftBalls(i, 1);
                return;
            }
        }
    }

    /**
     * Uses the widget's centre converted from screen space to world space. The aim target is
     * tested with a fixed radius of 72.
     */
    public int useSkillBallAt(float radius, Widget widget) {
        int count = 0;
        BallList<Ball> copyBalls = copyBalls();
        float radiusSq = radius * radius;
        Vec2 screenToWorld = GameStage.instance.getGameLayer().screenToWorld(widget.localToScreen(SpriteHelper.getAlignedSize(widget, 1)));
        this.eliminateCount++;
        for (int i = 0; i < copyBalls.size; i++) {
            Ball ball = copyBalls.get(i);
            if (!ball.isRemoved() && !isBlockedAt(ball.getPos())) {
                if (Vec2.lengthSquared(ball.getX(1) - screenToWorld.x, ball.getY(1) - screenToWorld.y) <= radiusSq) {
                    collectBall(ball);
                    count++;
                }
            }
        }
        copyBalls.clear();
        checkCursorHit(screenToWorld.x, screenToWorld.y, 72.0f);
        return count;
    }

    public void collectInRect(float x, float y, float width, float height, float fraction) {
        Widget widget = new Widget();
        widget.setPosition(x, y);
        widget.setSize(width, height);
        collectInArea(widget, fraction);
    }

    public void collectInArea(Widget widget, float fraction) {
        BallList<Ball> ballsCopy = getBallsCopy(fraction);
        this.eliminateCount++;
        Vec2 vec2 = new Vec2();
        for (int i = 0; i < ballsCopy.size; i++) {
            Ball ball = ballsCopy.get(i);
            if (!ball.isRemoved() && !isBlockedAt(ball.getPos())) {
                vec2.set(ball.getX(1), ball.getY(1));
                widget.moveTo(vec2);
                if (isInsideActor(vec2, widget)) {
                    collectBall(ball);
                }
            }
        }
        ballsCopy.clear();
        releaseOnCollision(widget);
    }

    public Ball pickNextBall() {
        return this.interactor.pickNext(this);
    }

    public BallList<Ball> getBalls() {
        return this.balls;
    }

    public BallList<Ball> getLinkedBalls() {
        return this.linkedBalls;
    }

    public HashMap<Ball, Ball> getPairedMap() {
        return this.pairedBalls;
    }

    public Vec2 getAimPos() {
        return this.level.toWorld(new Vec2(this.level.getEntryImage().getX(1), this.level.getEntryImage().getY(1)));
    }

    /**
     * Searches from the end for the furthest ball that counts as the chain head. Listed types
     * count only when paired. Other types count when unpaired or when their effect reports an
     * effect.
     */
    public Ball getTopBall() {
        int size = this.balls.size;
        if (size < 1) {
            return null;
        }
        for (int i = size - 1; i >= 0; i--) {
            Ball ball = this.balls.get(i);
            if (!BallRules.isPaired(ball) || ball.getEffect().hasEffect(null)) {
                switch (ball.getBallType()) {
                    case CatBesom:
                    case BlueStone:
                    case Ghost:
                        if (BallRules.isPaired(ball)) {
                            return ball;
                        }
                        break;
                    default:
                        return ball;
                }
            }
        }
        return null;
    }

    public void fillBoard() {
        // The mine sits 240 path points before the end of the path.
        this.mineBomb = new MineBombProp(this.level.getPathPoints().size - 240);
        Vec2 pointAt = this.level.getPointAt(this.mineBomb.getLevel());
        this.host.addEffect(this.mineBomb, pointAt);
        this.mineBomb.playMineAnim();
    }

    // pulls linked balls back towards their same-coloured neighbour until they touch
    public void updateLinkedBalls() {
        // A linked ball is pulled back 6 points per tick when within 90 points of its neighbour, 9
        // when further, and 12 beyond 180 points. A pull never goes past touching. Once it
        // touches, a paired ball merges, or a match of 3 or more fires, or the combo ends. Half
        // the total pull, when it reaches at least 24, becomes a push timer for a neighbour.
        if (this.linkedBalls.isEmpty() || !this.flyingBalls.isEmpty()) {
            return;
        }
        Iterator it = this.linkedBalls.iterator();
        while (it.hasNext()) {
            Ball ball = (Ball) it.next();
            int index = this.balls.indexOf(ball, true);
            if (!ball.isRemoved()) {
                int prevIndex = index - 1;
                if (prevIndex >= 0) {
                    Ball prev = this.balls.get(prevIndex);
                    if (prev.isRemoved()) {
                        continue;
                    }
                    if (BallRules.sameColor(ball, prev) && ball.linkable && prev.linkable) {
                        int shift;
                        if (!isNear(ball, prev, 60)) {
                            shift = 9;
                        } else {
                            shift = 6;
                        }
                        if (!isNear(ball, prev, 150)) {
                            shift = 12;
                        }
                        if (ball.getPos() - prev.getPos() <= shift + 30) {
                            shift = ball.getPos() - prev.getPos() - 30;
                        }
                        if (!this.gapShifts.containsKey(ball)) {
                            this.gapShifts.put(ball, shift);
                        } else {
                            this.gapShifts.put(ball, this.gapShifts.get(ball) + shift);
                        }
                        shiftBalls(index, -shift);
                        if (!isNear(ball, this.balls.get(prevIndex), 0)) {
                            continue;
                        }
                        it.remove();
                        if (BallRules.isPairedWith(ball, prev)) {
                            this.gapShifts.remove(ball);
                            this.interactor.mergePair(ball, prev, this);
                            // Returning here ends this tick's pass. The remaining linked balls are
                            // handled next tick, since mergePair may change the list.
                            return;
                        }
                        Ball before = prevBallSameColor(index);
                        Ball after = nextBallAfter(index);
                        if (BallRules.isCounted(ball) && BallRules.isCounted(prev) && collectMatches(index, true, false, ball.getPos() - 15) >= 3) {
                            if (before != null && this.gapShifts.get(ball) / 2 >= 24) {
                                this.pushTimers.put(before, this.gapShifts.get(ball) / 2);
                            }
                            this.gapShifts.remove(ball);
                            continue;
                        }
                        playComboSound(new Vec2(ball.getX(1), ball.getY(1)));
                        if (after != null && this.gapShifts.get(ball) / 2 >= 24) {
                            this.pushTimers.put(after, this.gapShifts.get(ball) / 2);
                        }
                        this.gapShifts.remove(ball);
                        continue;
                    }
                    it.remove();
                    continue;
                }
            }
            it.remove();
        }
    }

    public Level getLevel() {
        return this.level;
    }

    public void pushLastBall() {
        pushBalls(this.balls.size - 1, -2);
    }

    /**
     * Inserts before the first ball further along, so the list stays sorted by position. Ties go
     * after the existing balls.
     */
    public void insertSorted(Ball ball) {
        if (this.balls.isEmpty()) {
            this.balls.add(ball);
            return;
        }
        for (int i = 0; i < this.balls.size; i++) {
            if (this.balls.get(i).getPos() > ball.getPos()) {
                this.balls.insert(i, ball);
                return;
            }
        }
        this.balls.add(ball);
    }

    public void rollInBalls() {
        if (this.balls.size < this.rollLimit && this.host.canSpawn()) {
            if (this.balls.size == 0) {
                spawnBall();
            }
            shiftBalls(0, 15);
            // A new ball is fed in only when the first ball lands exactly on 35. The step is 15
            // from 5, so a new ball at 5 reaches 35 after two steps.
            if (this.balls.get(0).getPos() == 35) {
                Ball nextBall = PresetPicker.pick(GameStage.instance.getLevel());
                if (nextBall == null) {
                    nextBall = GameSession.getCurrent().chooseBall(this.balls, this.level);
                }
                this.balls.insert(0, nextBall);
                removeBallLater(nextBall);
            }
        } else {
            this.host.onBoardFilled();
        }
    }

    public boolean hasLinkedBalls() {
        return this.linkedBalls.size > 0;
    }

    public int useSkill(SkillActor skillActor) {
        switch (skillActor.getSkillType()) {
            case PropRainbow:
                return useBombSkill(skillActor);
            case StartPropBomb:
                return useComboBomb(skillActor);
            case Pet5SkillBall:
                return useSkillBallAt(95.0f, skillActor);
            case ComboLaser:
                return useComboLaser(skillActor);
            case PropLaser:
                return useRainbowSkill(skillActor);
            case Pet1SkillBall:
                return usePet1Skill(skillActor);
            case ComboBomb:
                return useSkillBall(skillActor);
            default:
                return 0;
        }
    }

    public void dropBalls() {
        if (this.emptyNotified) {
            return;
        }
        // An empty board is reported once. Every remaining ball advances 12 points per call and is
        // removed past pointCount - 33.
        if (this.balls.size == 0) {
            this.emptyNotified = true;
            this.host.onEmptyBoard();
        }
        for (int i = this.balls.size - 1; i >= 0; i--) {
            if (this.balls.get(i).getPos() > this.level.getPointCount() - 33) {
                this.balls.get(i).remove();
                this.balls.removeIndex(i);
                if (this.balls.size == 0) {
                    this.emptyNotified = true;
                    this.host.onEmptyBoard();
                }
            } else {
                this.balls.get(i).setPos(this.balls.get(i).getPos() + 12);
            }
        }
    }

    public boolean isBlockedAt(int pos) {
        for (int i = 0; i < this.walls.size; i++) {
            if (this.walls.get(i).inRange(pos)) {
                return true;
            }
        }
        return false;
    }

    public boolean canStartRoll() {
        Ball topBall = findTopBall();
        // Rolling may start only when the chain is short (top ball at or before 240), nothing is
        // being pulled back, spawning is allowed, and the host is not already rolling.
        if (topBall != null && topBall.getPos() > 240 || this.linkedBalls.size != 0 || !this.host.canSpawn() || this.host.isRolling()) {
            return false;
        }
        if (!GameSession.getCurrent().rollSound.isPlaying()) {
            this.host.releaseBombSkill();
        }
        return true;
    }

    public boolean isRolling() {
        return this.rollMode == 1;
    }

    /**
     * Collects the hit ball first, then everything in radius on this board and on the paired
     * level's board.
     */
    public void hitAndCollect(Ball ball, float radius) {
        this.eliminateCount++;
        collectBall(ball);
        float x = ball.getX(1);
        float y = ball.getY(1);
        collectBallsInRadius(x, y, radius);
        Level pairedLevel = this.host.getPairedLevel(this.level);
        if (pairedLevel != null) {
            BallBoard ballBoard = pairedLevel.getBoard();
            ballBoard.eliminateCount++;
            ballBoard.collectBallsInRadius(x, y, radius);
        }
    }

    /**
     * The result of findTarget. The flag means the aim target was hit, in which case the ball is
     * always null.
     */
    private static class CollisionIndex {
        final boolean collisionOrnaments;
        final Ball collisionBall;

        public CollisionIndex(boolean collisionOrnaments, Ball collisionBall) {
            this.collisionOrnaments = collisionOrnaments;
            this.collisionBall = collisionBall;
        }

        @Override
        public String toString() {
            return "CollisionIndex{collisionOrnaments=" + this.collisionOrnaments + ", collisionBall=" + this.collisionBall + '}';
        }
    }
}
