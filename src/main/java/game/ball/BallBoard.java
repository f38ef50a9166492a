/*
 * Runs one chain of balls along a level's path. The balls array is kept in ascending path-index
 * order, balls move by changing their path index, and two balls count as touching when their
 * indices differ by at most 30 plus a tolerance. A shot passed to launchBall goes to the
 * BallManager for collision and then to linkBall, which animates it onto the path and inserts it
 * through insertBall; there collectMatches and explodeMatches remove runs of three or more
 * same-coloured base balls. Same-colour neighbours left apart are marked linked, and
 * updateLinkedBalls pulls them back together, which can chain further matches and leave push
 * timers for updateLinkTimers. Skills and area effects collect balls from a copy of the array and
 * then call resetBoard, while update drives the end-of-level count-up until tryFinishRoll reports
 * nothing left.
 */
package game.ball;

import game.GamePhase;
import game.Level;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import game.core.SoundManager;

import app.toolkit.AnimationActor;
import app.toolkit.AnimationCache;
import app.toolkit.GameUtils;
import app.toolkit.PointRotator;
import app.toolkit.RandomUtil;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import androidx.annotation.NonNull;

import app.game.prop.RollBall;
import app.game.prop.MineBombProp;
import app.game.prop.Ball;
import app.game.prop.StartBombProp;

import app.game.play.GameStage;

import effects.ball.BallEffects;

import game.rule.BallManager;

import app.ball2.BallType;
import rules.BallRules;
import game2.AnimEffect;
import game2.IntegrityCheck;
import app.item.LevelData;
import app.resources.TextureCache;
import app.sprite.SpriteHelper;
import app.ui3.ParticleActor;
import app.scene.CurveEditorActor;
import actor.AnimActor;
import ui.SpriteFactory;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import app.battle.EffectManager;
import app.battle.GuideController;
import com.badlogic.gdx.graphics.g2d.Sprite;
import app.pet.PetManager;

public class BallBoard {
    /**
     * Counts elimination events, not balls: explosions, skills, area collects and rainbow effects
     * each add one per use, and code holding a paired board bumps that board's counter directly.
     */
    int eliminateCount;
    /**
     * Seconds left before update takes its next end-of-level step; it is refilled from
     * finishInterval.
     */
    float finishTimer = 0.0f;
    /**
     * Extra slack passed to isNear when judging links and clusters, so same-coloured balls up to
     * 35 path indices apart count as touching.
     */
    private final int linkTolerance = 5;
    /**
     * Live chain in ascending path-index order: index 0 is the ball nearest the entry (new balls
     * start at path index 5) and peek() is the one furthest along the path.
     */
    private final Array<RollBall> balls = new Array();
    /**
     * Balls waiting to be pulled back towards their predecessor by updateLinkedBalls; markLinked
     * keeps out duplicates and hidden balls.
     */
    private final Array<RollBall> linkedBalls = new Array();
    /**
     * Maps a launched ball to the chain ball it is joining; updatePairs reads it to open room
     * while the two overlap, and insertBall drops the entry.
     */
    private final HashMap<RollBall, RollBall> pairedBalls = new HashMap();
    /**
     * Running total of the backward shift applied to a linked ball while its gap closes; half of
     * it later becomes a push timer.
     */
    private final HashMap<RollBall, Integer> gapShifts = new HashMap();
    /**
     * Remaining backward push for a ball, spent 12 at a time by updateLinkTimers and capped at
     * 120.
     */
    private final HashMap<RollBall, Integer> pushTimers = new HashMap();
    /**
     * When set, combos of three and of four or more ask the host to spawn combo bomb and combo
     * laser effects.
     */
    public boolean comboSkillsEnabled = false;
    /**
     * Launched balls not yet inserted; while it holds any, updateLinkedBalls does nothing, so gaps
     * do not close under a ball in flight.
     */
    private final ArrayList<RollBall> flyingBalls = new ArrayList();
    /**
     * Balls a flash spark is heading for, so flashTick does not pick them twice; the last spark to
     * finish triggers resetBoard.
     */
    final Array<RollBall> flashTargets = new Array();
    final Array<RollBall> flashCandidates = new Array();
    /**
     * Reused vector returned by getCursorPos; callers read it at once, since the next call
     * overwrites it.
     */
    final Vector2 cursorPos = new Vector2();
    boolean finished = false;
    /**
     * Multiplied by 0.9 before each step, so the count-up speeds up: 0.027, 0.0243, 0.02187
     * seconds and so on.
     */
    float finishInterval = 0.03f;
    /**
     * Consecutive explosions counted by explodeMatches; playComboSound and launchBall set it back
     * to zero.
     */
    private int comboCount = 0;
    /**
     * Path index of the furthest ball, stored by tickBalls; once the chain is empty tryFinishRoll
     * walks a score marker forward from it in steps of 30.
     */
    private int lastBallPos = 0;
    /**
     * 1 during the fast roll-in, where tickBalls shifts the chain by 9 per tick instead of 1; 0
     * otherwise.
     */
    private int rollMode = 0;
    private long lastRollOutTime = 0;
    /**
     * One-shot guards for onEmptyBoard and onClearAll; both are cleared again by isAtMostHalfFull.
     */
    private boolean emptyNotified = false;
    private boolean clearAllNotified = false;
    final Array<RollBall> pushGroup = new Array();
    /**
     * Special or flash balls taken off the end of the chain by rollOutEndBalls that are still
     * travelling to the exit.
     */
    private final ArrayList<RollBall> rolledOut = new ArrayList();
    private MineBombProp mineBomb = null;
    private final GameEvents host;
    /**
     * Used twice: as the ball count at which rollInBalls stops, and multiplied by 30 as the stop
     * position of the fast roll.
     */
    private final int rollLimit;
    final Level level;
    /**
     * Path ranges where balls cannot be hit; isBlockedAt checks a path index against each of them.
     */
    private final Array<CurveEditorActor> walls;
    private final BallManager interactor;

    public BallBoard(GameEvents gameHost, int rollLimit, Level level) {
        this.host = gameHost;
        this.rollLimit = rollLimit;
        this.level = level;
        this.walls = level.getWalls();
        this.interactor = new BallManager(gameHost);
    }

    /**
     * Records the finished combo in the stats, plays the base sound, and adds a second sound (plus
     * an optional skill effect) for longer combos. Example: comboCount 5 plays combo_ve_4 and,
     * when combo skills are on, spawns a combo laser at worldPos. Resetting comboCount here ends
     * the combo.
     */
    private void playComboSound(Vector2 worldPos) {
        GameStats.getInstance().addCombo(this.comboCount, 1);
        SoundManager.loadMusicGroup("sound/se/combo1.mp3");
        if (this.comboCount == 3) {
            if (this.comboSkillsEnabled) {
                this.host.spawnSkillFx(worldPos.x, worldPos.y, Ball.BallType.ComboBomb);
            }
            SoundManager.loadMusicGroup("sound/se/combo_ve_2.mp3");
        }
        if (this.comboCount >= 4) {
            if (this.comboSkillsEnabled) {
                this.host.spawnSkillFx(worldPos.x, worldPos.y, Ball.BallType.ComboLaser);
            }
            int count = this.comboCount;
            SoundManager.loadMusicGroup(count == 4 ? "sound/se/combo_ve_3.mp3" : count == 5 ? "sound/se/combo_ve_4.mp3" : "sound/se/combo_ve_5.mp3");
        }
        this.comboCount = 0;
    }

    /**
     * Runs when the 0.08 s move in linkBall reaches the path point, so the ball joins the array
     * only after it lands.
     */
    private void onRollArrived(RollBall ball, int pos) {
        insertBall(ball, pos);
    }

    /**
     * True for two active, visible, untouched, unlocked balls of the same colour that are not
     * touching: their path indices differ by more than 35. Example: 100 and 140 are linked (a gap
     * to close), while 100 and 130 are not.
     */
    private boolean isLinked(RollBall ball1, RollBall ball2) {
        return BallRules.sameColor(ball1, ball2) && !ball1.isHidden() && !ball2.isHidden() && !ball1.isTouched() && !ball2.isTouched() && !BallRules.isLocked(ball1) && !BallRules.isLocked(ball2) && ball1.active && ball2.active && !isNear(ball1, ball2, linkTolerance);
    }

    /**
     * Plays the second animation of the rainbow effect on the target ball, removes it when that
     * animation ends, and collects the ball through the manager on the given board.
     */
    private void playMofangSkill(Group container, RollBall ball, BallBoard ballBoard, AnimationActor animationActor) {
        AnimActor loadTexture = SpriteFactory.loadTexture("images/ui/game/ballAnim/colorBall/mofang_skill.json");
        container.addActor(loadTexture);
        SpriteHelper.copyPositionFrom(loadTexture, ball);
        loadTexture.setAnimationIndex(1, false);
        loadTexture.addAction(Actions.delay(loadTexture.getAnimationDuration(1), Actions.removeActor()));
        this.interactor.applyDefaultEffect(ball, ballBoard);
        Actor widget = new Actor();
        widget.setSize(animationActor.getWidth(), animationActor.getHeight());
        container.addActor(widget);
        SpriteHelper.copyPositionFrom(widget, animationActor);
    }

    /**
     * Balls before path index 20, inside a wall range or inactive are skipped by findBallNear and
     * so cannot be hit.
     */
    private boolean isBlocked(RollBall ball) {
        return ball.getPathIndex() < 20 || isBlockedAt(ball.getPathIndex()) || !ball.active;
    }

    /**
     * Places a landed ball just before the first ball whose path index is larger than newPos, or
     * at the end if there is none; on an empty chain the loop does not run and the ball goes to
     * index 0. Example: indices [50, 80, 140] with newPos 110 give insertIndex 2.
     */
    private void insertBall(RollBall ball, int newPos) {
        this.flyingBalls.remove(ball);

        int insertIndex = 0;
        for (int i = 0; i < balls.size; i++) {
            RollBall other = balls.get(i);
            if (other.getPathIndex() > newPos) {
                insertIndex = i;
                break;
            }
            if (i == balls.size - 1) {
                insertIndex = i + 1;
            }
        }

        this.pairedBalls.remove(ball);
        ball.setPathIndex(newPos);
        this.balls.insert(insertIndex, ball);
        this.level.addActor(ball);

        GamePhase phase = Assets.getBatch().phase;
        // Outside normal and guided play the ball is inserted with no linking or matching.
        if (phase != GamePhase.NormalPlay && phase != GamePhase.GuidePlay) return;
        // A same-coloured neighbour on either side with a gap is marked linked, so
        // updateLinkedBalls will pull it up against the new ball.
        if (insertIndex - 1 >= 0 && isLinked(this.balls.get(insertIndex), this.balls.get(insertIndex - 1))) {
            markLinked(this.balls.get(insertIndex));
        }
        if (insertIndex + 1 < this.balls.size && isLinked(this.balls.get(insertIndex + 1), this.balls.get(insertIndex))) {
            markLinked(this.balls.get(insertIndex + 1));
        }
        // Looks for a touching run through the new ball; the combo score is shown 15 path indices
        // before it.
        collectMatches(insertIndex, true, true, ball.getPathIndex() - 15);
    }

    /**
     * Returns 0 when nothing was hit, 1 when the aim target was hit, and 2 after an explosion
     * whose radius is the pet's power times 60 around the struck ball.
     */
    private int usePet1Skill(Ball skillActor) {
        CollisionIndex findTarget = findTarget(skillActor, 10);
        if (findTarget.collisionBall == null) {
            return findTarget.collisionOrnaments ? 1 : 0;
        }
        BallEffects.playBombExplosion(GameStage.instance.getGameLayer(), skillActor);
        skillActor.remove();
        Actor widget = findTarget.collisionBall;
        float effectsPower = PetManager.getInstance().getPet(1).getEffectsPower() * 60.0f;
        this.eliminateCount++;
        collectBallsInRadius(widget.getX(1), widget.getY(1), effectsPower);
        return 2;
    }

    /**
     * Moves a touching run forward from start. Moving towards the end, each next ball within 30
     * indices is pushed to exactly 30 past its predecessor and added; for a negative offset, balls
     * up to 33 apart also join without re-spacing. Example: start at 100 and next at 125 puts the
     * next at 130 and moves both.
     */
    private void shiftBalls(int start, int offset) {
        Array<RollBall> group = new Array<>();
        group.add(this.balls.get(start));
        int toLast = start;
        while (toLast < this.balls.size - 1) {
            if (isNear(this.balls.get(toLast + 1), this.balls.get(toLast), 0)) {
                if (this.balls.get(toLast + 1).getPathIndex()
                        - this.balls.get(toLast).getPathIndex() < 30) {
                    this.balls.get(toLast + 1).setPathIndex(
                            this.balls.get(toLast).getPathIndex() + 30);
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
            group.get(i).setPathIndex(group.get(i).getPathIndex() + offset);
        }
        // After a forward move, balls within 15 of the path end play the flower sound unless they
        // are unpaired specials, colourless blue stones or hidden; the scan runs from the last
        // ball and stops at the first one short of that zone.
        if (offset > 0) {
            for (int index = this.balls.size - 1; index >= 0; index--) {
                RollBall ball = this.balls.get(index);
                if (ball.getPathIndex() >= this.level.getPointCount() - 15.0f) {
                    if ((!BallRules.isSpecialBall(ball) || BallRules.isPaired(ball))
                            && (ball.getBallKind() != BallType.BlueStone || ball.getColorBits() != 0)
                            && !ball.isHidden()) {
                        this.host.playFlowerSound();
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Returns the first ball in array order, so the one nearest the entry, whose centre lies
     * within radius of the point, comparing squared distances to avoid a square root.
     */
    private RollBall findBallNear(float x, float y, float radius) {
        for (int i = 0; i < this.balls.size; i++) {
            RollBall ball = this.balls.get(i);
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
     * Hits the aim target when its centre is within radius of the point, playing it and returning
     * true; with no aim actor or a stopped aim it returns false.
     */
    private boolean checkCursorHit(float x, float y, float radius) {
        Vector2 cursorPos = getCursorPos();
        if (cursorPos == null) {
            return false;
        }
        EffectManager aim = this.host.getAim();
        float dx = cursorPos.x - x;
        float dy = cursorPos.y - y;
        if (((float) Math.sqrt((dx * dx) + (dy * dy))) <= radius) {
            aim.play();
            return true;
        }
        return false;
    }

    /**
     * Checks for a cleared board before marking links.
     */
    private void markAdjacentLinks() {
        checkClearAll();
        markAdjacentLinksImpl();
    }

    /**
     * Gathers the same-coloured base balls around index i, scanning right and then left; a scan
     * stops at a different colour, a touched ball or a non-base ball. If connectedOnly is set it
     * also stops at a gap larger than 35, otherwise it jumps gaps. Returns the cluster size even
     * when nothing explodes, so callers can count matches. Example: red balls at 100, 130, 160
     * with i at 130 give a cluster of 3.
     */
    private int collectMatches(int i, boolean connectedOnly, boolean playFeedback, int comboPos) {
        if (i < 0 || i >= this.balls.size) return 0;
        Array<RollBall> cluster = new Array<>();
        RollBall center = this.balls.get(i);

        if (BallRules.isBaseColor(center)) {
            cluster.add(center);
            for (int right = i + 1; right < this.balls.size; right++) {
                RollBall ball = this.balls.get(right);
                if (!BallRules.sameColor(ball, center) || ball.isTouched() || !BallRules.isBaseColor(ball))
                    break;
                if (isNear(ball, this.balls.get(right - 1), linkTolerance)) {
                    cluster.add(ball);
                } else {
                    if (connectedOnly) break;
                    cluster.add(ball);
                }
            }
            if (!BallRules.isBaseColor(center) && cluster.size <= 2) cluster.clear();

            int left = i - 1;
            while (left >= 0) {
                RollBall ball = this.balls.get(left);
                if (!BallRules.sameColor(ball, center) || ball.isTouched() || !BallRules.isBaseColor(ball))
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

            // Only a connected cluster explodes; hinge is the ball that stopped the left scan, or
            // null when the scan reached the start of the chain.
            if (cluster.size > 2 && connectedOnly) {
                RollBall hinge = (left >= 0 && left < this.balls.size) ? this.balls.get(left) : null;
                explodeMatches(hinge, cluster, comboPos);
                if (playFeedback) this.host.playBigCombo();
            } else if (playFeedback) {
                this.host.playSmallCombo();
            }
            return cluster.size;
        }
        return 0;
    }

    /**
     * Plays the aim when the cursor point lies within the widget's bounds.
     */
    private void releaseOnCollision(Actor widget) {
        Vector2 pos = getCursorPos();
        if (pos != null && isInsideActor(pos, widget)) {
            this.host.getAim().play();
        }
    }

    private void collectBall(RollBall ball) {
        this.interactor.applyDefaultEffect(ball, this);
    }

    public static void popBall(RollBall ball, BallBoard ballBoard) {
        // A popped ball has left the board; the effects hide a ball before they pop it, and
        // return at once for a locked (already popped) ball when collecting reaches it again.
        if (!ballBoard.getBalls().contains(ball, true)) return;
        ball.setHidden(true);
        ball.setLocked(true);
        GameStage.applyBallBuff(ball, BallRules.isEffectBall(ball));
        BallManager.destroyBall(ball, ballBoard);
    }

    /**
     * Collects balls inside a 240 by 650 beam anchored at its bottom centre on the skill actor and
     * turned 90 degrees past the actor's rotation. Ball points are moved into the beam's local
     * space; beyond 600 up the beam, points within 40 of either side are skipped. Example: local
     * (20, 620) is skipped and (120, 620) is hit. Returns the number of balls collected.
     */
    private int useComboLaser(Ball skillActor) {
        Actor widget = new Actor();
        widget.setSize(240.0f, 650.0f);
        widget.setOrigin(4);
        widget.setPosition(skillActor.getX(1), skillActor.getY(1), 4);
        widget.setRotation(skillActor.getRotation() + 90.0f);
        // Works on a copy because collecting can take balls out of the live array during the loop.
        Array<RollBall> copyBalls = copyBalls();
        this.eliminateCount++;
        Vector2 vec2 = new Vector2();
        int count = 0;
        for (int i = 0; i < copyBalls.size; i++) {
            RollBall ball = copyBalls.get(i);
            if (!ball.isHidden() && !isBlockedAt(ball.getPathIndex())) {
                vec2.set(ball.getX() + 30.0f, ball.getY() + 30.0f);
                widget.parentToLocalCoordinates(vec2);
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
     * Collects visible, unblocked balls whose direction from the skill actor lies within 27.5
     * degrees of the actor's rotation plus 180; atan2 times 57.295776 turns radians into degrees.
     * The aim target plays when it lies within a narrower 15 degrees. Returns the number
     * collected.
     */
    private int useRainbowSkill(Ball skillActor) {
        Array<RollBall> copyBalls = copyBalls();
        this.eliminateCount++;
        float rotation = skillActor.getRotation() + 180.0f;
        int count = 0;

        for (int i = 0; i < copyBalls.size; i++) {
            RollBall ball = copyBalls.get(i);
            if (!ball.isHidden()
                    && !isBlockedAt(ball.getPathIndex())
                    && GameUtils.angleDistance(
                    MathUtils.atan2(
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
        Vector2 targetPos = getCursorPos();
        if (targetPos != null && GameUtils.angleDistance(
                MathUtils.atan2(
                        targetPos.y - skillActor.getY(1),
                        targetPos.x - skillActor.getX(1)
                ) * 57.295776f,
                rotation
        ) < 15.0f) {
            this.host.getAim().play();
        }

        return count;
    }

    /**
     * Searches a 66 radius around the skill actor. Hitting the aim target releases the skill,
     * resets the board and returns 1; no hit returns 0. On a ball it starts the animation, which
     * fires the rainbow effect at once and releases the skill after it shrinks away. Returns how
     * many same-coloured balls both boards hold now, counted before the effect collects them.
     */
    private int useBombSkill(Ball skillActor) {
        CollisionIndex findTarget = findTarget(skillActor, 6);
        RollBall ball = findTarget.collisionBall;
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
        skillActor.getParent().addActor(loadTexture);
        loadTexture.setOrigin(1);
        SpriteHelper.copyPositionFrom(loadTexture, skillActor);
        loadTexture.setAnimationIndex(0, false);
        loadTexture.addAction(Actions.sequence(Actions.run(() -> handleBallHit(ball)), Actions.delay(loadTexture.getAnimationDuration(0)), Actions.scaleTo(0.0f, 0.0f, 0.2f), Actions.run(() -> resetAfterFail()), Actions.removeActor()));
        return countMatches(ball);
    }

    /**
     * Requires a StartBombProp, which useSkill guarantees by routing only StartPropBomb here; on a
     * hit it collects within 240 of the struck ball and returns 2.
     */
    private int useComboBomb(Ball skillActor) {
        CollisionIndex findTarget = findTarget(skillActor, 10);
        if (findTarget.collisionBall == null) {
            return findTarget.collisionOrnaments ? 1 : 0;
        }
        StartBombProp bombProp = (StartBombProp) skillActor;
        bombProp.playBombAnim();
        bombProp.remove();
        Actor widget = findTarget.collisionBall;
        this.eliminateCount++;
        collectBallsInRadius(widget.getX(1), widget.getY(1), 240.0f);
        return 2;
    }

    /**
     * Returns the whole chain for fraction 1, or a random subset of ceil(size times fraction)
     * balls drawn without repeats. Example: 7 balls at 0.5 give 4.
     */
    private Array<RollBall> getBallsCopy(float fraction) {
        if (fraction == 1.0f) {
            return new Array<>(this.balls);
        }
        Array pool = new Array(this.balls);
        Array<RollBall> picked = new Array<>();
        int ceil = (int) Math.ceil(pool.size * fraction);
        for (int i = 0; i < ceil; i++) {
            picked.add((RollBall) pool.removeIndex(RandomUtil.randomIndex(pool.size)));
        }
        return picked;
    }

    /**
     * Gives the centre of the aim actor, or null when there is no actor or it is not playing; the
     * result is the shared cursorPos vector.
     */
    private Vector2 getCursorPos() {
        EffectManager aim = this.host.getAim();
        Actor widget = aim.getActor();
        if (widget == null) {
            return null;
        }
        if (!aim.isPlaying()) {
            return null;
        }
        this.cursorPos.x = widget.getX(1);
        this.cursorPos.y = widget.getY(1);
        return this.cursorPos;
    }

    /**
     * Puts a new ball on the level at path index 5 with a random animation offset.
     */
    private void removeBallLater(RollBall ball) {
        ball.setLevelInfo(this.level);
        ball.animOffset = RandomUtil.getRandom().nextFloat();
        this.level.addActor(ball);
        ball.setPathIndex(5);
    }

    /**
     * Scans from the end for the first paired ball or ordinary ball that is neither flash nor
     * special. If none matches, the loop ends on index 0 and returns that ball; it returns null
     * only for an empty chain.
     */
    private RollBall findTopBall() {
        RollBall ball = null;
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

    /**
     * Takes the next guide ball if there is one, otherwise draws one from the batch, and appends
     * it at path index 5.
     */
    private void spawnBall() {
        IntegrityCheck.check();
        RollBall nextBall = GuideController.nextAttachBall(GameStage.instance.getLevel());
        if (nextBall == null) {
            nextBall = Assets.getBatch().drawTile(this.balls, this.level);
        }
        this.balls.add(nextBall);
        removeBallLater(nextBall);
    }

    /**
     * Walks forward from i while consecutive balls are within 33 indices and returns the last ball
     * of that run, or the last ball of the chain. Example: indices 100, 130, 160, 250 with i at 0
     * return the ball at 160.
     */
    private RollBall nextBallAfter(int i) {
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

    private void markLinked(RollBall ball) {
        if (!this.linkedBalls.contains(ball, true) && !ball.isHidden()) {
            this.linkedBalls.add(ball);
        }
    }

    /**
     * Walks back from i through balls within 33 of each other and returns the first ball that
     * differs in colour or is paired; returns null if the run breaks first or reaches the start.
     */
    private RollBall prevBallSameColor(int i) {
        RollBall ball = this.balls.get(i);
        for (int index = i - 1; index >= 0; index--) {
            RollBall other = this.balls.get(index);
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
     * Pushes the ball at index (clamped to the last ball) together with the touching balls before
     * it. Balls closer than 30 behind are first moved to exactly 30 behind, and that spacing
     * remains even when the move is skipped.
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
            if (this.balls.get(index).getPathIndex() - this.balls.get(index - 1).getPathIndex() < 30) {
                this.balls.get(index - 1).setPathIndex(this.balls.get(index).getPathIndex() - 30);
            }
            this.pushGroup.add(this.balls.get(index - 1));
            index--;
        }
        // pushGroup.first() is the starting ball; a touched start blocks the move.
        if (this.pushGroup.first().isTouched()) {
            return;
        }
        for (int i = 0; i < this.pushGroup.size; i++) {
            this.pushGroup.get(i).setPathIndex(this.pushGroup.get(i).getPathIndex() + offset);
        }
    }

    /**
     * Picks where a launched ball lands next to target. Joining after lands it 30 past target and
     * pairs it with the next ball if that one is within 60. Joining before lands it 30 past the
     * previous ball if that one is within 60 and is not at index 0, else at the target's index.
     * Example: target at 300 and next at 340 give landing 330, paired with the next ball,
     * targetIndex 340.
     */
    private void linkBall(RollBall ball, RollBall target, boolean after) {
        int indexOf = this.balls.indexOf(target, true);
        RollBall neighbour = null;
        int pos = after ? target.getPathIndex() + 30 : target.getPathIndex();
        if (after) {
            if (indexOf >= 0 && indexOf + 1 < this.balls.size && this.balls.get(indexOf + 1).getPathIndex()
                    - target.getPathIndex() < 60) {
                this.pairedBalls.put(ball, this.balls.get(indexOf + 1));
                ball.targetIndex = this.balls.get(indexOf + 1).getPathIndex();
                neighbour = this.balls.get(indexOf + 1);
            }
        } else if (indexOf - 1 > 0 && target.getPathIndex() - this.balls.get(indexOf - 1).getPathIndex() < 60) {
            pos = this.balls.get(indexOf - 1).getPathIndex() + 30;
            this.pairedBalls.put(ball, target);
            ball.targetIndex = target.getPathIndex();
            neighbour = this.balls.get(indexOf - 1);
        } else {
            pos = target.getPathIndex();
            this.pairedBalls.put(ball, target);
            ball.targetIndex = target.getPathIndex();
        }
        // A hidden target takes the landing spot directly.
        if (target.isHidden()) {
            pos = target.getPathIndex();
        }
        // Clamped into the path so getPoint cannot read outside it.
        int pathIndex = pos >= this.level.getPointCount() ? this.level.getPointCount() - 1 : pos < 0 ? 0 : pos;
        float x = this.level.getPoint(pathIndex)[0];
        float y = this.level.getPoint(pathIndex)[1];
        // Path points are ball centres; subtracting 30 gives the corner that moveTo places.
        Vector2 rollTarget = new Vector2(x - 30.0f, y - 30.0f);

        ball.addAction(Actions.sequence(Actions.moveTo(rollTarget.x, rollTarget.y, 0.08f), Actions.run(() -> onRollArrived(ball, pathIndex))));

        if (neighbour == null) return;
        RollBall next = neighbour;
        // join the neighbour once the ball reaches it or the wait runs out
        ball.addAction(new Action() {
            final float maxDistSq = 3600.0f;
            float waitTime = 0.05f;

            @Override
            public boolean act(float delta) {
                if ((waitTime -= delta) <= 0.0f) {
                    float dx = rollTarget.x + 30.0f - next.getX(1);
                    float dy = rollTarget.y + 30.0f - next.getY(1);
                    // In place means targetIndex is within 30 of the neighbour's index, or the two
                    // balls are touching.
                    boolean inPlace = !(Math.abs(ball.targetIndex - next.getPathIndex()) > 30 && !BallBoard.this.isNear(ball, next, 0));
                    if (Vector2.len2(dx, dy) <= 3600.0f || inPlace) {
                        BallBoard.this.interactor.applyCollision(ball, next, BallBoard.this, false);
                        BallBoard.this.flyingBalls.remove(ball);
                    }
                    return true;
                }
                if (Vector2.len2(ball.getX(1) - next.getX(1), ball.getY(1) - next.getY(1)) <= 3600.0f) {
                    BallBoard.this.interactor.applyCollision(ball, next, BallBoard.this, false);
                    BallBoard.this.flyingBalls.remove(ball);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Tests a point already in the actor's local space against its rectangle, edges included.
     */
    private boolean isInsideActor(@NonNull Vector2 pos, @NonNull Actor collisionActor) {
        return !(pos.x < 0.0f) && !(pos.x > collisionActor.getWidth()) && !(pos.y < 0.0f) && !(pos.y > collisionActor.getHeight());
    }

    /**
     * Example: tolerance 5 accepts path indices up to 35 apart, and tolerance 0 up to 30.
     */
    private boolean isNear(RollBall ball, RollBall ball2, int tolerance) {
        return Math.abs(ball.getPathIndex() - ball2.getPathIndex()) <= tolerance + 30;
    }

    private Array<RollBall> copyBalls() {
        return new Array<>(this.balls);
    }

    /**
     * Counts the combo and shows its score from the second explosion in a row. The cluster is
     * sorted by array position, because the left scan added balls in reverse, so the -1 and +1
     * edge effects reach the true ends before every ball gets the default effect.
     */
    private void explodeMatches(RollBall ball, Array<RollBall> ballList, int i) {
        this.comboCount++;
        int pathIndex = i >= this.level.getPointCount() ? this.level.getPointCount() - 1 : i < 0 ? 0 : i;
        Vector2 pointAt = this.level.getPointAt(pathIndex);
        int combo = this.comboCount;
        if (combo >= 2) {
            this.host.showComboScore(combo - 1, pointAt);
        }
        this.eliminateCount++;
        ballList.sort((first, second) -> compareByIndex(first, second));
        BallManager.applyEffectAt(ballList.first(), -1, this);
        BallManager.applyEffectAt(ballList.peek(), 1, this);
        Iterator it = ballList.iterator();
        while (it.hasNext()) {
            this.interactor.applyDefaultEffect((RollBall) it.next(), this);
        }
        checkClearAll();
        // If the ball after hinge is linked to it, the explosion may chain: a loose count of under
        // 3 ends the combo, and the ball is marked linked so it is pulled back. Otherwise the
        // combo ends here.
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
        // Sparks start at the entry, in world coordinates.
        Vector2 aimPos = getAimPos();
        this.flashCandidates.clear();
        for (int i = 0; i < this.balls.size; i++) {
            RollBall ball = this.balls.get(i);
            if (this.flashTargets.contains(ball, true) || ball.isHidden()) continue;
            // A candidate is an untargeted, visible ball that is either not counted or neither
            // special nor wild.
            if (!BallRules.isCounted(ball) || (!BallRules.isSpecialBall(ball) && !BallRules.isWild(ball))) {
                this.flashCandidates.add(ball);
            }
        }
        if (this.flashCandidates.isEmpty()) return;
        int count = Math.min(this.flashCandidates.size, 3);
        this.eliminateCount++;
        for (int i = 0; i < count; i++) {
            RollBall ball = this.flashCandidates.removeIndex(RandomUtil.randomIndex(this.flashCandidates.size));
            this.flashTargets.add(ball);
            ParticleActor particle = new ParticleActor("particles/sjst-dong");
            particle.setTexture(new Sprite(TextureCache.getInstance().getTexture("particles/particle")));
            this.host.addEffect(particle, aimPos);
            particle.setSize(4.0f, 4.0f);
            particle.start();
            particle.addAction(new Action() {
                final float speed = 600.0f;

                // Each frame the spark moves 600 units per second towards the ball, for example
                // 9.6 units at a delta of 0.016. It stops early if the ball hides or becomes a
                // counted special or wild, and on arrival plays a hit effect and collects the
                // ball; the last spark to finish resets the board.
                @Override
                public boolean act(float delta) {
                    if (ball.isHidden()) {
                        particle.stopAfter(0.1f);
                        particle.remove();
                        flashTargets.removeValue(ball, true);
                        if (flashTargets.isEmpty()) resetBoard();
                        return true;
                    }
                    if (BallRules.isCounted(ball) && (BallRules.isSpecialBall(ball) || BallRules.isWild(ball))) {
                        particle.stopAfter(0.1f);
                        particle.remove();
                        flashTargets.removeValue(ball, true);
                        if (flashTargets.isEmpty()) resetBoard();
                        return true;
                    }
                    float step = delta * 600.0f;
                    float y = ball.getY(1) - particle.getY(1);
                    float x = ball.getX(1) - particle.getX(1);
                    if (step >= Vector2.len(x, y)) {
                        particle.moveBy(x, y);
                        particle.stopAfter(0.1f);
                        particle.remove();
                        Actor hitEffect = AnimationActor.createOneShot(AnimationCache.getAnimation(AnimEffect.BALL_BLUE_STONE));
                        host.addEffect(hitEffect, ball.getLocalCenter());
                        hitEffect.setOrigin(1);
                        hitEffect.setScale(1.5f);
                        collectBall(ball);
                        flashTargets.removeValue(ball, true);
                        if (flashTargets.isEmpty()) resetBoard();
                        return true;
                    }
                    float angle = MathUtils.atan2(y, x);
                    particle.moveBy(MathUtils.cos(angle) * step, step * MathUtils.sin(angle));
                    return false;
                }
            });
        }
    }

    /**
     * Orders balls by their current array position; a ball no longer in the array gets -1 and
     * sorts first.
     */
    private int compareByIndex(RollBall ball1, RollBall ball2) {
        return Integer.compare(this.balls.indexOf(ball1, true), this.balls.indexOf(ball2, true));
    }

    private int useSkillBall(Ball skillActor) {
        CollisionIndex findTarget = findTarget(skillActor, 10);
        if (findTarget.collisionBall == null) {
            return findTarget.collisionOrnaments ? 1 : 0;
        }
        BallEffects.playComboBomb(GameStage.instance.getGameLayer(), skillActor);
        skillActor.remove();
        Actor widget = findTarget.collisionBall;
        this.eliminateCount++;
        collectBallsInRadius(widget.getX(1), widget.getY(1), 150.0f);
        return 2;
    }

    private void handleBallHit(RollBall ball) {
        triggerBallEffect(ball);
    }

    /**
     * Counts visible, unblocked balls of the same colour on this board and on the paired board, if
     * there is one.
     */
    private int countMatches(RollBall ball) {
        int count = 0;
        for (int i = 0; i < this.balls.size; i++) {
            RollBall other = this.balls.get(i);
            if (BallRules.sameColor(other, ball) && !isBlockedAt(other.getPathIndex()) && !other.isHidden()) {
                count++;
            }
        }
        Level pairedLevel = this.host.getPairedLevel(this.level);
        if (pairedLevel != null) {
            for (int i = 0; i < pairedLevel.getMover().getBalls().size; i++) {
                RollBall other = pairedLevel.getMover().getBalls().get(i);
                if (!other.isHidden() && !isBlockedAt(other.getPathIndex()) && BallRules.sameColor(other, ball)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Runs when the bomb animation ends: releases the skill and resets this board and its paired
     * board.
     */
    private void resetAfterFail() {
        this.host.releaseBombSkill();
        resetBoard();
        Level pairedLevel = this.host.getPairedLevel(this.level);
        if (pairedLevel != null) {
            pairedLevel.getMover().resetBoard();
        }
    }

    /**
     * For each timer it pushes the ball's group back 12 and spends 12. The timer ends when the
     * ball has left the array, is touched or reaches zero. Example: 30 becomes 18, then 6, and is
     * then removed.
     */
    public void updateLinkTimers() {
        if (this.pushTimers.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<RollBall, Integer>> it = this.pushTimers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<RollBall, Integer> next = it.next();
            int indexOf = this.balls.indexOf(next.getKey(), true);
            int intValue = next.getValue();
            if (intValue > 120) {
                intValue = 120;
            }
            pushBalls(indexOf, -12);
            if (indexOf < 0 || indexOf >= this.balls.size) {
                it.remove();
            } else if (!this.balls.get(indexOf).isTouched()) {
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

    /**
     * Marks each ball that is linked to, or paired with, the ball before it.
     */
    public void markAdjacentLinksImpl() {
        for (int i = 1; i < this.balls.size; i++) {
            RollBall ball = this.balls.get(i);
            RollBall prev = this.balls.get(i - 1);
            if (isLinked(ball, prev) || BallRules.isPairedWith(ball, prev)) {
                markLinked(ball);
            }
        }
    }

    /**
     * With an empty chain that may spawn, it starts the fast roll with a fresh ball. Otherwise it
     * updates the roll state and moves the run from the first ball by 9 or 1.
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

        // Once the run nearest the entry reaches path index 23, a linked ball right behind it is
        // marked for pull-back.
        for (int i = 0; i < this.balls.size; i++) {
            RollBall ball = this.balls.get(i);
            if (ball.getPathIndex() > 23) {
                break;
            }
            if (ball.getPathIndex() == 23 && i + 1 < this.balls.size && isLinked(this.balls.get(i + 1), ball)) {
                markLinked(this.balls.get(i + 1));
                break;
            }
        }

        // A new ball enters at 5 once the first ball reaches 35, which leaves the 30-index
        // spacing.
        if (this.balls.first().getPathIndex() >= 35 && this.host.canSpawn()) {
            RollBall nextBall = Assets.getBatch().drawTile(this.balls, this.level);
            this.balls.insert(0, nextBall);
            nextBall.setLevelInfo(this.level);
            nextBall.setPathIndex(5);
            nextBall.animOffset = RandomUtil.getRandom().nextFloat();
            this.level.addActor(nextBall);
        }

        this.lastBallPos = this.balls.get(this.balls.size - 1).getPathIndex();
    }

    /**
     * Rotates the point at the actor's left edge and vertical middle around its origin by its
     * rotation. A cursor hit within 75 wins; otherwise it searches for a ball within padding plus
     * 60.
     */
    CollisionIndex findTarget(Ball skillActor, int padding) {
        float x = skillActor.getX();
        float y = skillActor.getY() + skillActor.getOriginY();
        float radius = padding + 60;
        Vector2 rotatePoint = PointRotator.rotatePoint(x, y, skillActor.getX() + skillActor.getOriginX(), skillActor.getY() + skillActor.getOriginY(), skillActor.getRotation());
        if (checkCursorHit(rotatePoint.x, rotatePoint.y, 75.0f)) {
            return new CollisionIndex(true, null);
        }
        return new CollisionIndex(false, findBallNear(rotatePoint.x, rotatePoint.y, radius));
    }

    /**
     * Lets the level react to each ball at its current path index.
     */
    public void refreshState() {
        for (int i = 0; i < this.balls.size; i++) {
            RollBall ball = this.balls.get(i);
            this.level.collide(ball, ball.getPathIndex());
        }
    }

    /**
     * Runs the rainbow effect on this board and on the paired board, adding one event to each.
     */
    protected void triggerBallEffect(RollBall ball) {
        this.eliminateCount++;
        applyRainbowEffect(ball, this);
        Level pairedLevel = this.host.getPairedLevel(this.level);
        if (pairedLevel == null) {
            return;
        }
        pairedLevel.getMover().eliminateCount++;
        applyRainbowEffect(ball, pairedLevel.getMover());
    }

    /**
     * Draws a ray from ball to each visible same-coloured target. Its length grows to 1.2 times
     * the distance at 4000 units per second, and the target is collected 0.7 s after the start.
     * Example: distance 500 gives length 600 in 0.15 s, then a 0.55 s delay. Rotation minus 90
     * points the ray's height axis at the target.
     */
    protected void applyRainbowEffect(RollBall ball, BallBoard ballBoard) {
        Group world = this.level.getWorld();
        Array boardBalls = ballBoard.getBalls();
        Color textureFor = BallRules.textureFor(ball.getColorBits());
        for (int i = 0; i < boardBalls.size; i++) {
            RollBall target = (RollBall) boardBalls.get(i);
            if (BallRules.sameColor(target, ball) && !target.isHidden() && !isBlockedAt(target.getPathIndex())) {
                float x = target.getX(1) - ball.getX(1);
                float y = target.getY(1) - ball.getY(1);
                float angleOf = MathUtils.atan2(y, x) * 57.295776f;
                AnimationActor createPersistent = AnimationActor.createPersistent(AnimationCache.getAnimation(AnimEffect.PROP_RAINBOW_BALL));
                createPersistent.setColor(textureFor);
                createPersistent.setWidth(100.0f);
                createPersistent.setOrigin(4);
                world.addActor(createPersistent);
                createPersistent.setRotation(angleOf - 90.0f);
                createPersistent.setPosition(ball.getX(1), ball.getY(1), 4);
                createPersistent.getColor().a = 0.0f;
                float length = Vector2.len(x, y) * 1.2f;
                float duration = length / 4000.0f;
                createPersistent.addAction(Actions.sequence(Actions.sizeTo(createPersistent.getWidth(), length, duration), Actions.delay(0.7f - duration), Actions.run(() -> playMofangSkill(world, target, ballBoard, createPersistent)), Actions.fadeOut(0.1f), Actions.removeActor()));
            }
        }
    }

    /**
     * Drops any pairing for the ball and removes it from the stage; a null ball is ignored.
     */
    public void removeBall(RollBall ball) {
        if (ball == null) {
            return;
        }
        getPairedMap().remove(ball);
        ball.remove();
    }

    public void checkClearAll() {
        if (Assets.getBatch().phase != GamePhase.NormalPlay) {
            return;
        }
        if (Assets.getAtlas().getLevelType() != LevelData.LevelType.ClearAllType) {
            return;
        }
        // Clear-all fires only once. The flag is reset by isAtMostHalfFull.
        if (GameStage.instance.hasRotatingBalls() || this.balls.size != 0 || this.host.canSpawn() || this.clearAllNotified) {
            return;
        }
        this.clearAllNotified = true;
        this.host.onClearAll();
    }

    /**
     * Also clears the one-shot empty and clear-all flags. True for an empty chain or when the
     * furthest ball is before the middle of the path, for example under 1000 on a 2000-point path.
     */
    public boolean isAtMostHalfFull() {
        this.emptyNotified = false;
        this.clearAllNotified = false;
        if (this.balls.size == 0) {
            return true;
        }
        return this.balls.peek().getPathIndex() < (this.level.getPointCount() / 2);
    }

    /**
     * Drops all pairs during a revive roll-back. For each visible pair that still overlaps, it
     * steps forward along the path from the chain ball until the launched ball is 60 from the
     * point or the index has moved 30 from targetIndex, then shifts that run forward by the steps
     * counted.
     */
    public void updatePairs() {
        if (this.pairedBalls.isEmpty() || GameStage.instance.getGameState().phase == GamePhase.ReviveRollBack) {
            this.pairedBalls.clear();
            return;
        }
        Iterator<Map.Entry<RollBall, RollBall>> it = this.pairedBalls.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<RollBall, RollBall> next = it.next();
            RollBall key = next.getKey();
            RollBall value = next.getValue();
            if (key.isHidden()) {
                it.remove();
            } else {
                // make room along the path while the joining ball still overlaps it
                boolean overlapping = (((key.getX(1) - value.getX(1)) * (key.getX(1) - value.getX(1))) + ((key.getY(1) - value.getY(1)) * (key.getY(1) - value.getY(1)))) < 3600.0f && Math.abs(value.getPathIndex() - key.targetIndex) < 30;
                int shift = 0;
                while (overlapping && value.getPathIndex() + shift + 1 < this.level.getPointCount()) {
                    shift++;
                    float pointX = this.level.getPoint(value.getPathIndex() + shift)[0];
                    float pointY = this.level.getPoint(value.getPathIndex() + shift)[1];
                    overlapping = ((float) Math.sqrt(((key.getX(1) - pointX) * (key.getX(1) - pointX)) + ((key.getY(1) - pointY) * (key.getY(1) - pointY)))) < 60.0f
                            && Math.abs(value.getPathIndex() + shift - key.targetIndex) < 30;
                }
                int indexOf = this.balls.indexOf(value, true);
                if (indexOf != -1) {
                    // With a shift of zero this still re-spaces the run behind the joined ball to
                    // 30.
                    shiftBalls(indexOf, shift);
                }
            }
        }
    }

    /**
     * Moves every ball 10 back along the path, with no lower bound.
     */
    public void moveBallsBack() {
        for (int i = 0; i < this.balls.size; i++) {
            RollBall ball = this.balls.get(i);
            ball.setPathIndex(ball.getPathIndex() - 10);
        }
    }

    /**
     * The fast roll stops once the top ball reaches rollLimit times 30, clamped to between 300 and
     * 1080. Example: rollLimit 8 gives 240, raised to 300; rollLimit 20 gives 600. Stopping also
     * marks links formed during the roll.
     */
    public void updateRollState() {
        if (this.rollMode == 1) {
            RollBall topBall = findTopBall();
            int stopPos = this.rollLimit * 30;
            if (stopPos < 300) {
                stopPos = 300;
            }
            if (stopPos > 1080) {
                stopPos = 1080;
            }
            if (topBall != null && topBall.getPathIndex() >= stopPos) {
                this.rollMode = 0;
                markAdjacentLinksImpl();
                SoundManager.releaseMusicGroup("sound/se/ball_rollquick_loop.mp3");
                return;
            } else {
                if (Assets.getBatch().rollSound.isPlaying()) {
                    return;
                }
                Assets.getBatch().rollSound.play();
                return;
            }
        }
        // Starts the fast roll when canStartRoll allows it.
        if (canStartRoll()) {
            this.rollMode = 1;
            Assets.getBatch().rollSound.play();
            SoundManager.stopMusicGroup("sound/se/ball_rollquick_loop.mp3");
        }
    }

    /**
     * Returns true once the shot is handled and false if it touched nothing within 60. A hit on
     * the aim target plays the hit effect and removes the ball.
     */
    public boolean launchBall(RollBall ball, float angle) {
        Vector2 vec2 = new Vector2(ball.getX(1), ball.getY(1));
        if (checkCursorHit(vec2.x, vec2.y, 60.0f)) {
            this.host.playHitEffect(ball.getColorBits(), ball.getX(1), ball.getY(1));
            ball.remove();
            return true;
        }
        RollBall groupNear = findBallNear(vec2.x, vec2.y, 60.0f);

        if (groupNear == null) return false;
        ball.targetIndex = 0;

        flyingBalls.add(ball);
        this.interactor.applyCollision(ball, groupNear, this, true);
        markAdjacentLinksImpl();

        // The manager can consume the shot on contact; then it never lands.
        if (ball.isHidden() || ball.isTouched()) {
            flyingBalls.remove(ball);
            checkClearAll();
            return true;
        }
        // Moves the ball back along its flight by the overlap so the centres end 60 apart.
        // Example: at distance 45 it is moved back 15.
        float distance = new Vector2(groupNear.getX(1), groupNear.getY(1)).dst(vec2);
        float overlap = 60.0f - distance;
        ball.setPosition(vec2.x - MathUtils.cosDeg(angle) * overlap, vec2.y - overlap * MathUtils.sinDeg(angle), 1);
        // Compares the shot with the points 30 behind and 30 ahead of the hit ball. Being nearer
        // the ahead point, or having the behind point off the path, lands the shot after it; an
        // ahead point off the path lands it before.
        int backPos = groupNear.getPathIndex() - 30;
        boolean appendToBack;
        if (backPos < 0 || backPos >= this.level.getPointCount()) {
            appendToBack = true;
        } else {
            float backX = this.level.getPoint(backPos)[0];
            float backY = this.level.getPoint(backPos)[1];
            float x = vec2.x;
            float y = vec2.y;
            float distTarget = (float) Math.sqrt(((x - backX) * (x - backX)) + ((y - backY) * (y - backY)));
            if (groupNear.getPathIndex() + 30 < this.level.getPointCount()) {
                float frontX = this.level.getPoint(groupNear.getPathIndex() + 30)[0];
                float frontY = this.level.getPoint(groupNear.getPathIndex() + 30)[1];
                float x2 = vec2.x;
                float y2 = vec2.y;
                appendToBack = distTarget > ((float) Math.sqrt(((x2 - frontX) * (x2 - frontX)) + ((y2 - frontY) * (y2 - frontY))));
            } else {
                appendToBack = false;
            }
        }
        ball.setLevelInfo(this.level);
        this.level.addActor(ball);
        // A new shot starts a new combo.
        this.comboCount = 0;
        linkBall(ball, groupNear, appendToBack);
        return true;
    }

    public void rollOutEndBalls() {
        int index = this.balls.size;
        if (index > 0) {
            index--;
            // special balls at the end of the chain leave the board
            for (RollBall ball = this.balls.get(index); (BallRules.isSpecialBall(ball) || BallRules.isFlashBall(ball)) && !BallRules.isPaired(ball); ball = this.balls.get(index)) {
                this.rolledOut.add(this.balls.removeIndex(index));
                if (--index < 0) {
                    break;
                }
            }
        }
        if (this.rolledOut.isEmpty()) {
            return;
        }
        for (RollBall ball : new ArrayList<>(this.rolledOut)) {
            // A ball within 33 of the path end leaves for 100 points. A flash ball starts
            // flashTick while balls remain, or checks for a clear board; other specials report to
            // the host at the exit raised by 60.
            if (ball.getPathIndex() > this.level.getPointCount() - 33) {
                ball.remove();
                this.rolledOut.remove(ball);
                Vector2 exitPos = getAimPos();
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
            // A ball still on its way is made inactive and advanced 14 per call.
            ball.clearActions();
            ball.active = false;
            ball.setPathIndex(ball.getPathIndex() + 14);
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

    public void hitBall(RollBall ball, float radius) {
        if (this.balls.contains(ball, true)) {
            hitAndCollect(ball, radius);
        }
    }

    /**
     * Explodes the mine once the furthest ball is within 30 path indices of it, or has passed it,
     * then drops the mine.
     */
    public void releaseBomb() {
        if (this.mineBomb == null || this.balls.isEmpty()) {
            return;
        }
        if (this.mineBomb.getLevel() - this.balls.peek().getPathIndex() > 30) {
            return;
        }
        this.eliminateCount++;
        collectBallsInRadius(this.mineBomb.getX(1), this.mineBomb.getY(1), 240.0f);
        this.mineBomb.playParticles();
        this.mineBomb = null;
    }

    /**
     * Collects visible, unblocked balls whose centre is within radius, then resets the board.
     */
    public void collectBallsInRadius(float x, float y, float radius) {
        float radiusSq = radius * radius;
        Array<RollBall> copyBalls = copyBalls();
        for (int i = 0; i < copyBalls.size; i++) {
            RollBall ball = copyBalls.get(i);
            if (!ball.isHidden() && !isBlockedAt(ball.getPathIndex())) {
                if (Vector2.len2(ball.getX(1) - x, ball.getY(1) - y) <= radiusSq) {
                    collectBall(ball);
                }
            }
        }
        resetBoard();
    }

    /**
     * Picks base-colour balls first and fills the rest from the listed special kinds, returning
     * fewer when both run short. Example: count 5 with 3 base and 4 others gives 3 base and 2
     * others.
     */
    public Array<RollBall> pickRandomBalls(int count) {
        Array<RollBall> picked = new Array<>();
        if (count < 1) {
            return picked;
        }
        Array<RollBall> baseBalls = new Array<>();
        Array<RollBall> otherBalls = new Array<>();
        Iterator it = this.balls.iterator();
        while (it.hasNext()) {
            RollBall ball = (RollBall) it.next();
            if (ball.getBallKind() == BallType.BaseColor) {
                baseBalls.add(ball);
            } else if (ball.getBallKind() == BallType.ThreeColor || ball.getBallKind() == BallType.Bat || ball.getBallKind() == BallType.Cobweb || ball.getBallKind() == BallType.BlueStone || ball.getBallKind() == BallType.Spider) {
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

    /**
     * Plays a ball effect for effect balls before popping.
     */
    public void handleFirstBall(RollBall ball) {
        if (BallRules.isEffectBall(ball)) {
            GameStage.addBallEffect(ball.getColorBits(), ball.getX(1), ball.getY(1));
        }
        popBall(ball, this);
    }

    // pops the first ball; once none are left, steps a score marker along the path
    public boolean tryFinishRoll() {
        if (this.balls.size > 0) {
            RollBall first = this.balls.get(0);
            // These kinds are dropped from the array before the next ball is popped; a paired
            // ghost revives first.
            switch (first.getBallKind()) {
                case None:
                case CatBesom:
                case BlueStone:
                    this.balls.removeIndex(0);
                    break;
                case Ghost:
                    if (BallRules.isPaired(first)) {
                        first.getEffects().onRevive();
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
        // With no balls left, the marker moves 30 at a time from lastBallPos and adds 10 bonus
        // while it stays under the path end minus 33. Example: 1000 points from 900 step to 930
        // and 960, then 990 fails and false is returned.
        int pos = this.lastBallPos;
        if (pos + 30 >= 0) {
            pos += 30;
            if (pos < this.level.getPointCount() - 33) {
                int index = this.lastBallPos += 30;
                Vector2 pointAt = this.level.getPointAt(index);
                this.host.addBonus(10);
                ParticleActor particle = new ParticleActor("particles/jiesu-dongkouqian-lizi");
                this.host.addEffect(particle, pointAt);
                particle.start();
                SoundManager.loadMusicGroup("sound/se/ball_point_score_append.mp3");
                return true;
            }
        }
        return false;
    }

    public void interactWithBall(RollBall ball) {
        this.interactor.applyDefaultEffect(ball, this);
    }

    /**
     * Marks links, checks for a clear board, then tells the level to slow down.
     */
    public void resetBoard() {
        markAdjacentLinks();
        this.level.startSlow();
    }

    /**
     * Counts down between steps; once tryFinishRoll has nothing left it reports onDropEnd and sets
     * finished, so later calls do nothing.
     */
    public void update(float delta) {
        if (this.finished) {
            return;
        }
        if (this.finishTimer > 0.0f) {
            this.finishTimer -= delta;
            return;
        }
        this.finishTimer = this.finishInterval *= 0.9f;
        if (!tryFinishRoll()) {
            this.host.onDropEnd();
            this.finished = true;
            ParticleActor particleActor = new ParticleActor("particles/jiesu-dongkouqian-lizi");
            particleActor.addAction(Actions.sequence(Actions.moveTo(this.level.getPoint(this.level.getPointCount() - 1)[0], this.level.getPoint(this.level.getPointCount() - 1)[1], this.finishTimer), Actions.fadeOut(0.2f), Actions.removeActor()));
            particleActor.start();
        }
    }

    /**
     * Finds the first pair closer than 30 and moves the run from its front ball forward by 1;
     * shiftBalls re-spaces that run to 30. One gap per call.
     */
    public void shiftToGap() {
        for (int i = 0; i < this.balls.size - 1; i++) {
            int pos = this.balls.get(i).getPathIndex();
            if (this.balls.get(i + 1).getPathIndex() - pos < 30) {
                shiftBalls(i, 1);
                return;
            }
        }
    }

    /**
     * Converts the widget's centre into game-layer coordinates through screen space, collects
     * visible, unblocked balls within radius, and returns their count.
     */
    public int useSkillBallAt(float radius, Actor widget) {
        int count = 0;
        Array<RollBall> copyBalls = copyBalls();
        float radiusSq = radius * radius;
        Vector2 screenToWorld = GameStage.instance.getGameLayer().screenToLocalCoordinates(widget.localToScreenCoordinates(SpriteHelper.getAlignedSize(widget, 1)));
        this.eliminateCount++;
        for (int i = 0; i < copyBalls.size; i++) {
            RollBall ball = copyBalls.get(i);
            if (!ball.isHidden() && !isBlockedAt(ball.getPathIndex())) {
                if (Vector2.len2(ball.getX(1) - screenToWorld.x, ball.getY(1) - screenToWorld.y) <= radiusSq) {
                    collectBall(ball);
                    count++;
                }
            }
        }
        copyBalls.clear();
        checkCursorHit(screenToWorld.x, screenToWorld.y, 72.0f);
        return count;
    }

    /**
     * Builds an unparented actor as the rectangle, in the coordinates of the balls' parent.
     */
    public void collectInRect(float x, float y, float width, float height, float fraction) {
        Actor widget = new Actor();
        widget.setPosition(x, y);
        widget.setSize(width, height);
        collectInArea(widget, fraction);
    }

    /**
     * Collects visible, unblocked balls of a random subset whose centres fall inside the actor's
     * rectangle.
     */
    public void collectInArea(Actor widget, float fraction) {
        Array<RollBall> ballsCopy = getBallsCopy(fraction);
        this.eliminateCount++;
        Vector2 vec2 = new Vector2();
        for (int i = 0; i < ballsCopy.size; i++) {
            RollBall ball = ballsCopy.get(i);
            if (!ball.isHidden() && !isBlockedAt(ball.getPathIndex())) {
                vec2.set(ball.getX(1), ball.getY(1));
                widget.parentToLocalCoordinates(vec2);
                if (isInsideActor(vec2, widget)) {
                    collectBall(ball);
                }
            }
        }
        ballsCopy.clear();
        releaseOnCollision(widget);
    }

    public RollBall pickNextBall() {
        return this.interactor.findTopBall(this);
    }

    /**
     * Returns the live array, not a copy.
     */
    public Array<RollBall> getBalls() {
        return this.balls;
    }

    public Array<RollBall> getLinkedBalls() {
        return this.linkedBalls;
    }

    public HashMap<RollBall, RollBall> getPairedMap() {
        return this.pairedBalls;
    }

    /**
     * Builds a new vector each call, so callers may change it.
     */
    public Vector2 getAimPos() {
        return this.level.toWorld(new Vector2(this.level.getEntryImage().getX(1), this.level.getEntryImage().getY(1)));
    }

    /**
     * Searches from the end and skips paired balls that are not valid targets; cat besom, blue
     * stone and ghost balls are returned only when paired, and any other kind at once.
     */
    public RollBall getTopBall() {
        int size = this.balls.size;
        if (size < 1) {
            return null;
        }
        for (int i = size - 1; i >= 0; i--) {
            RollBall ball = this.balls.get(i);
            if (!BallRules.isPaired(ball) || ball.getEffects().isValidTarget(null)) {
                switch (ball.getBallKind()) {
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

    /**
     * Places the mine 240 points before the end of the path and plays its animation.
     */
    public void fillBoard() {
        this.mineBomb = new MineBombProp(this.level.getPathPoints().size - 240);
        Vector2 pointAt = this.level.getPointAt(this.mineBomb.getLevel());
        this.host.addEffect(this.mineBomb, pointAt);
        this.mineBomb.playMineAnim();
    }

    // pulls linked balls back towards their same-coloured neighbour until they touch
    public void updateLinkedBalls() {
        if (this.linkedBalls.isEmpty() || !this.flyingBalls.isEmpty()) {
            return;
        }
        Iterator it = this.linkedBalls.iterator();
        while (it.hasNext()) {
            RollBall ball = (RollBall) it.next();
            int index = this.balls.indexOf(ball, true);
            if (!ball.isHidden()) {
                int prevIndex = index - 1;
                if (prevIndex >= 0) {
                    RollBall prev = this.balls.get(prevIndex);
                    if (prev.isHidden()) {
                        continue;
                    }
                    if (BallRules.sameColor(ball, prev) && ball.active && prev.active) {
                        int shift;
                        // Step size follows the gap: 6 when the balls are at most 90 apart, 9 when
                        // further, and 12 beyond 180, cut so the ball stops 30 past its
                        // predecessor. Example: prev 100 and ball 250 give 9.
                        if (!isNear(ball, prev, 60)) {
                            shift = 9;
                        } else {
                            shift = 6;
                        }
                        if (!isNear(ball, prev, 150)) {
                            shift = 12;
                        }
                        if (ball.getPathIndex() - prev.getPathIndex() <= shift + 30) {
                            shift = ball.getPathIndex() - prev.getPathIndex() - 30;
                        }
                        if (!this.gapShifts.containsKey(ball)) {
                            this.gapShifts.put(ball, shift);
                        } else {
                            this.gapShifts.put(ball, this.gapShifts.get(ball) + shift);
                        }
                        // The ball and the run in front of it move back together.
                        shiftBalls(index, -shift);
                        if (!isNear(ball, this.balls.get(prevIndex), 0)) {
                            continue;
                        }
                        it.remove();
                        if (BallRules.isPairedWith(ball, prev)) {
                            this.gapShifts.remove(ball);
                            this.interactor.swapBalls(ball, prev, this);
                            return;
                        }
                        RollBall before = prevBallSameColor(index);
                        RollBall after = nextBallAfter(index);
                        // If the join makes a match, the ball before gets a push of half the total
                        // shift when that is at least 24; otherwise the combo ends and the run
                        // after gets that push.
                        if (BallRules.isCounted(ball) && BallRules.isCounted(prev) && collectMatches(index, true, false, ball.getPathIndex() - 15) >= 3) {
                            if (before != null && this.gapShifts.get(ball) / 2 >= 24) {
                                this.pushTimers.put(before, this.gapShifts.get(ball) / 2);
                            }
                            this.gapShifts.remove(ball);
                            continue;
                        }
                        playComboSound(new Vector2(ball.getX(1), ball.getY(1)));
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

    /**
     * Moves the furthest ball and its touching run back by 2.
     */
    public void pushLastBall() {
        pushBalls(this.balls.size - 1, -2);
    }

    /**
     * Inserts before the first ball with a larger path index, so it lands after balls with the
     * same index.
     */
    public void insertSorted(RollBall ball) {
        if (this.balls.isEmpty()) {
            this.balls.add(ball);
            return;
        }
        for (int i = 0; i < this.balls.size; i++) {
            if (this.balls.get(i).getPathIndex() > ball.getPathIndex()) {
                this.balls.insert(i, ball);
                return;
            }
        }
        this.balls.add(ball);
    }

    /**
     * While below rollLimit and able to spawn, it moves the chain forward 15. A new ball enters
     * when the first ball reaches exactly 35, which is 5 plus two steps of 15. Otherwise it
     * reports the board as filled.
     */
    public void rollInBalls() {
        if (this.balls.size < this.rollLimit && this.host.canSpawn()) {
            if (this.balls.size == 0) {
                spawnBall();
            }
            shiftBalls(0, 15);
            if (this.balls.get(0).getPathIndex() == 35) {
                RollBall nextBall = GuideController.nextAttachBall(GameStage.instance.getLevel());
                if (nextBall == null) {
                    nextBall = Assets.getBatch().drawTile(this.balls, this.level);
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

    /**
     * Routes the skill by type; the helpers return a hit count or the codes 0, 1 and 2 shown
     * above, and other types return 0.
     */
    public int useSkill(Ball skillActor) {
        switch (skillActor.getBallType()) {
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

    /**
     * Moves each ball 12 forward and removes those past the path end minus 33, reporting an empty
     * board once.
     */
    public void dropBalls() {
        if (this.emptyNotified) {
            return;
        }
        if (this.balls.size == 0) {
            this.emptyNotified = true;
            this.host.onEmptyBoard();
        }
        for (int i = this.balls.size - 1; i >= 0; i--) {
            if (this.balls.get(i).getPathIndex() > this.level.getPointCount() - 33) {
                this.balls.get(i).remove();
                this.balls.removeIndex(i);
                if (this.balls.size == 0) {
                    this.emptyNotified = true;
                    this.host.onEmptyBoard();
                }
            } else {
                this.balls.get(i).setPathIndex(this.balls.get(i).getPathIndex() + 12);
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

    /**
     * Refuses while the top ball is past 240, links are pending, spawning is off or the host is
     * rolling; otherwise it releases the bomb skill if the roll sound is not playing.
     */
    public boolean canStartRoll() {
        RollBall topBall = findTopBall();
        if (topBall != null && topBall.getPathIndex() > 240 || this.linkedBalls.size != 0 || !this.host.canSpawn() || this.host.isRolling()) {
            return false;
        }
        if (!Assets.getBatch().rollSound.isPlaying()) {
            this.host.releaseBombSkill();
        }
        return true;
    }

    public boolean isRolling() {
        return this.rollMode == 1;
    }

    /**
     * The board has no ball left and has reported the clear-all (see checkClearAll).
     */
    public boolean isCleared() {
        return this.clearAllNotified;
    }

    /**
     * The end-of-level count-up of this board is done (see update).
     */
    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Collects the ball itself, then everything within radius of its centre on this board and on
     * the paired board.
     */
    public void hitAndCollect(RollBall ball, float radius) {
        this.eliminateCount++;
        collectBall(ball);
        float x = ball.getX(1);
        float y = ball.getY(1);
        collectBallsInRadius(x, y, radius);
        Level pairedLevel = this.host.getPairedLevel(this.level);
        if (pairedLevel != null) {
            BallBoard ballBoard = pairedLevel.getMover();
            ballBoard.eliminateCount++;
            ballBoard.collectBallsInRadius(x, y, radius);
        }
    }

    /**
     * Result of findTarget: collisionOrnaments is true when the aim target was hit, with no ball;
     * otherwise collisionBall is the ball hit, or null.
     */
    private static class CollisionIndex {
        final boolean collisionOrnaments;
        final RollBall collisionBall;

        public CollisionIndex(boolean collisionOrnaments, RollBall collisionBall) {
            this.collisionOrnaments = collisionOrnaments;
            this.collisionBall = collisionBall;
        }

        @Override
        public String toString() {
            return "CollisionIndex{collisionOrnaments=" + this.collisionOrnaments + ", collisionBall=" + this.collisionBall + '}';
        }
    }
}
