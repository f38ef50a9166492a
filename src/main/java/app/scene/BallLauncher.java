/*
 * Runs a ball launcher: the animated actor held in pet turns toward an aim point, holds the
 * current ball at one skeleton bone and a smaller next ball at another, and refills both from
 * colours that the factory callback supplies. Once ready is set, act drives it each frame: it
 * replaces balls whose colour has left the pool, counts down the cooldown and pins the balls to
 * the bones. A shot goes through takeCurrentBall and then onShotFinished, which either repeats a
 * pending special type or promotes the next ball and draws a new one. A child image named helper
 * shows the aim line, tinted to the current ball and cut short at the first ball in its path.
 */
package app.scene;

import com.badlogic.gdx.math.MathUtils;
import game.ball.Assets;
import com.badlogic.gdx.math.Vector2;

import app.toolkit.RandomUtil;
import app.toolkit.UiUtils;

import com.badlogic.gdx.utils.Array;

import callback.ResultCallback;

import game.GamePhase;
import game.GameState;
import game.core.SoundManager;

import app.game.play.GameStage;

import app.game.prop.Ball;
import app.game.prop.RainbowBall;
import app.game.prop.RollBall;
import app.game.prop.StartBombProp;
import app.game.prop.PropLaserBall;
import app.game.prop.ComboBombBall;
import app.game.prop.ComboLaserBall;
import app.game.prop.Pet1SkillBall;
import app.game.prop.Pet5SkillBall;

import game.Level;

import com.esotericsoftware.spine.Bone;

import actor.AnimActor;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import ui.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BallLauncher extends Group {

    public boolean shooting;
    /**
     * Seconds left before isReadyToShoot can return true. tickCooldown counts it down while act
     * runs, and switchBallType and launchAt set it to 0.2.
     */
    float cooldownTimer;
    /**
     * Throttles updateRolling: after each pool check it waits 0.1 seconds before the next.
     */
    float rollTimer;
    private Ball currentBall;
    private RollBall nextBall;

    /**
     * Centre of the launcher in its parent's coordinates. Only setBounds updates it, and angleTo
     * reads it.
     */
    private float originX = 0;
    private float originY = 0;
    /**
     * Type last passed to setBallType; onShotFinished issues it again while pendingCount is above
     * zero.
     */
    private Ball.BallType currentType;
    private boolean ready = false;
    final HitCounter hitCounter = new HitCounter();
    public boolean enabled = true;
    final AnimActor pet;
    final Bone shooterBone;
    final Bone slotBone;
    /**
     * Count of extra balls of currentType that onShotFinished hands out before it returns to
     * normal colours; switchBallType and launchAt reset it to zero.
     */
    private int pendingCount = 0;
    final ResultCallback<Array<Integer>> ballFactory;
    /**
     * Reused list handed to the factory callback before each colour choice; its contents are then
     * read as the colours still allowed.
     */
    final Array<Integer> pool = new Array<Integer>();

    public BallLauncher(ResultCallback<Array<Integer>> factory) {
        this.setSize(130, 130);
        this.setOrigin(1);
        this.pet = SpriteFactory.loadTexture("images/dbres/paotai.json");
        this.pet.setZIndex(1);
        this.pet.setDebug(true);
        this.pet.getBody().getRootBone().setRotation(90);
        pet.setRotation(90);
        // Both bones are looked up once here; followBones, placeCurrentBall and placeNextBall read
        // their world positions to place the two balls.
        this.shooterBone = pet.getBody().findBone("ball");
        this.slotBone = pet.getBody().findBone("a");
        SpriteWrapper.placeAt(this, pet);
        UiUtils.alignToCenter(pet, this);
        this.ballFactory = factory;
    }

    /**
     * Returns the rotation that points the launcher at (x, y): atan2 gives radians, the factor
     * turns them into degrees and 180 is added. Example: a point straight right of the origin
     * gives atan2 of 0, so 180; snapToNearestHit adds another 180 to make 360, whose cosine of 1
     * aims the line along +x toward that point.
     */
    private float angleTo(float x, float y) {
        float dx = x - originX;
        float dy = y - originY;
        return MathUtils.atan2(dy, dx) * 57.295776f + 180;
    }

    /**
     * Picks a random colour from the refreshed pool and rerolls while hitCounter refuses it, so
     * the same colour comes at most three times in a row. When the pool holds one colour the loop
     * stops and that colour is used anyway.
     */
    private RollBall createNextBall() {
        ballFactory.call(pool);
        int color = pool.get(RandomUtil.randomIndex(pool.size));
        // A refused pick leaves the counter unchanged, so each reroll is tested against the same
        // run. With pool {2, 4} after three 2s, a pick of 2 is refused and the loop rerolls until
        // 4 comes up.
        while (!hitCounter.registerHit(color)) {
            if (pool.size == 1) {
                break;
            }
            color = pool.get(RandomUtil.randomIndex(pool.size));
        }
        final RollBall ball = new RollBall(app.ball2.BallType.None);
        ball.setColorAndBits(app.ball2.BallType.BaseColor, color);
        return ball;
    }

    /**
     * Builds a new currentBall for the special types but does not add it to the group; callers add
     * and place it.
     */
    private void setBallType(Ball.BallType type) {
        currentType = type;

        switch (type) {
            case PropRainbow:
                currentBall = new RainbowBall();
                break;
            case StartPropBomb:
                currentBall = new StartBombProp();
                break;
            case Pet5SkillBall:
                currentBall = new Pet5SkillBall();
                break;
            case PropLaser:
                currentBall = new PropLaserBall();
                break;
            case ComboBomb:
                currentBall = new ComboBombBall();
                break;
            case ComboLaser:
                currentBall = new ComboLaserBall();
                break;
            case Pet1SkillBall:
                currentBall = new Pet1SkillBall();
                break;
            default:
                // The default branch builds a fresh colour ball through loadBall, which also adds
                // and places it, so the caller's later addActor and placeCurrentBall repeat that
                // work.
                loadBall(true);
        }
    }

    /**
     * Runs each frame after the children's actions. It pins the next ball to the slot bone and the
     * current ball to the shooter bone.
     */
    private void followBones() {
        if (nextBall != null) {
            nextBall.setPosition(slotBone.getWorldX() - 2, slotBone.getWorldY(), 1);
        }
        // Once the current ball has another parent, it is left where it is.
        if (currentBall != null && currentBall.getParent() == this) {
            currentBall.setPosition(shooterBone.getWorldX(), shooterBone.getWorldY(), 1);
        }
    }

    /**
     * Replaces a current or next colour ball whose colour is no longer in the pool. It does
     * nothing outside NormalPlay, while the stage is paused, between the 0.1-second checks, or
     * when there is no current ball. Example: with pool {1, 3} and a current ball of colour 2,
     * that ball is removed and loadBall(true) makes a new one from {1, 3}.
     */
    private void updateRolling(float deltaTime) {
        final GameState state = Assets.getBatch();
        if (state.phase != GamePhase.NormalPlay) {
            return;
        }
        if (GameStage.instance.isPaused()) {
            return;
        }
        if (rollTimer > 0) {
            rollTimer -= deltaTime;
            return;
        }
        if (currentBall == null) {
            return;
        }
        rollTimer = 0.1f;

        ballFactory.call(pool);
        // Special balls are never replaced here; only RollBall colours are checked.
        if (currentBall.getBallType() == Ball.BallType.RollBall) {
            final int color1 = ((RollBall) currentBall).getColorBits();
            if (!pool.contains(color1, false)) {
                this.removeActor(currentBall);
                loadBall(true);
            }
        }
        if (nextBall.getBallType() == Ball.BallType.RollBall) {
            final int color2 = nextBall.getColorBits();
            if (!pool.contains(color2, false)) {
                this.removeActor(nextBall);
                nextBall = createNextBall();
                placeNextBall();
            }
        }
    }

    private void tickCooldown(float deltaTime) {
        if (cooldownTimer > 0) {
            cooldownTimer -= deltaTime;
        }
    }

    /**
     * With reload true, a new colour ball is made and added. With false, the existing next ball,
     * already a child, becomes current and grows from its 0.62 preview scale to full size over 0.1
     * seconds; the caller must then supply a new nextBall, as onShotFinished does.
     */
    private void loadBall(boolean reload) {
        if (reload) {
            currentBall = createNextBall();
        } else {
            currentBall = nextBall;
            currentBall.addAction(Actions.scaleTo(1, 1, 0.1f));
        }

        if (reload) {
            addActor(currentBall);
        }

        placeCurrentBall();
        updateHelper();
    }

    /**
     * Builds a half-transparent trail image at the rolling ball, tinted to its colour when
     * pickBallColor finds one, and fades it to full opacity over 0.5 seconds.
     */
    public static Image createBallSprite(RollBall roll) {
        final Image ball = SpriteFactory.createSprite("images/ball/nei-qiu-tuowei.png");
        SpriteWrapper.placeAtIndexVertex(roll, ball, 1, 2);
        final Color color = BallLauncher.pickBallColor(roll);
        if (color != null) {
            ball.setColor(color);
        }
        ball.getColor().a = 0.5f;
        ball.pack();
        ball.setZIndex(2);
        ball.setRotation(roll.getRotation() + 90);
        ball.addAction(Actions.fadeIn(0.5f));
        // Checked every frame. Once the ball's targetIndex leaves -1, the image removes itself,
        // and returning true ends this action.
        ball.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                boolean done = roll.targetIndex != -1;
                if (done) {
                    ball.remove();
                }
                return done;
            }

        });
        return ball;
    }

    public Vector2 getShooterPoint() {
        return new Vector2(shooterBone.getWorldX(), shooterBone.getWorldY());
    }

    public Ball getCurrentBall() {
        return currentBall;
    }

    public Ball getNextBall() {
        return nextBall;
    }

    /**
     * Treats the shooter bone position as local to this group and converts it to stage
     * coordinates; snapToNearestHit uses the result as the start of the aim ray.
     */
    public Vector2 getLaunchPoint() {
        return this.localToStageCoordinates(getShooterPoint());
    }

    public Vector2 getAimPoint() {
        return this.stageToLocalCoordinates(getShooterPoint());
    }

    public Vector2 getPetPoint() {
        final Vector2 align = stageToLocalCoordinates(SpriteHelper.getAlignedSize(this, 16));
        align.x += 100;
        return align;
    }

    public void enableInput() {
        this.ready = true;
    }

    public void lockInput() {
        this.ready = false;
    }

    /**
     * Order matters: the next ball is made first, then a fresh current ball, so each draws from
     * the pool and the hit counter in turn.
     */
    public void reloadBall() {
        nextBall = createNextBall();
        placeNextBall();
        loadBall(true);
    }

    /**
     * Removes the old current ball from its parent. Then it either issues another ball of
     * currentType, using up one pendingCount, or promotes the next ball and draws a new next ball.
     */
    public void onShotFinished() {
        this.shooting = false;
        if (currentBall != null) {
            currentBall.remove();
        }

        if (pendingCount > 0) {
            setBallType(currentType);
            placeCurrentBall();
            pendingCount -= 1;
            addActor(currentBall);
            updateHelper();
            return;
        }

        loadBall(false);
        nextBall = createNextBall();
        placeNextBall();
    }

    public void playPetIdle() {
        pet.setAnimationIndex(0, false);
    }

    /**
     * Hands the current ball to the caller and keeps none, so isReadyToShoot stays false and
     * followBones stops moving it until a new ball is loaded.
     */
    public Ball takeCurrentBall() {
        final Ball ball = currentBall;
        currentBall = null;
        return ball;
    }

    /**
     * Replaces the current ball at once with one of the given type, cancels any pending repeats
     * and blocks shooting for 0.2 seconds.
     */
    public Ball switchBallType(Ball.BallType type) {
        if (currentBall != null) {
            currentBall.remove();
        }
        pendingCount = 0;
        setBallType(type);
        addActor(currentBall);
        placeCurrentBall();
        updateHelper();
        cooldownTimer = 0.2f;
        return currentBall;
    }

    /**
     * Works like switchBallType, but the new ball appears at (x, y) and slides to the shooter bone
     * in 0.1 seconds, while the old ball fades out over 0.2 seconds and is then removed.
     */
    public void launchAt(float x, float y, Ball.BallType type) {
        // Only the group's position is subtracted, so (x, y) is taken in the parent's coordinates
        // and the group's rotation is not undone.
        final Vector2 local = new Vector2(x - getX(), y - getY());
        pendingCount = 0;
        Ball previous = currentBall;
        setBallType(type);
        if (previous != null) {
            previous.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
        }
        addActor(currentBall);
        currentBall.setPosition(local.x, local.y, 1);
        currentBall.setRotation(this.getRotation());
        // Inside a parallel action, both run actions fire on the ball's first act, alongside the
        // start of the move.
        currentBall.addAction(Actions.parallel(
                Actions.moveToAligned(shooterBone.getWorldX(), shooterBone.getWorldY(), 1, 0.1f),
                Actions.run(this::placeCurrentBall),
                Actions.run(this::updateHelper)));
        cooldownTimer = 0.2f;
    }

    public void setCooldown(float x) {
        this.cooldownTimer = x;
    }

    public void aimAt(float x, float y) {
        this.setRotation(angleTo(x, y));
    }

    public void setCurrentColor(int index) {
        if (currentBall != null && currentBall.getBallType() == Ball.BallType.RollBall) {
            ((RollBall) currentBall).setColorAndBits(app.ball2.BallType.BaseColor, index);
        }
    }

    public void setNextColor(int index) {
        if (nextBall != null && nextBall.getBallType() == Ball.BallType.RollBall) {
            nextBall.setColorAndBits(app.ball2.BallType.BaseColor, index);
        }
    }

    /**
     * Clears both balls, lets the launcher take touch again, plays animation 1 and sets ready so
     * that act runs.
     */
    public void discardBalls() {
        this.removeActor(currentBall);
        this.removeActor(nextBall);
        setTouchable(Touchable.enabled);
        pet.setAnimationIndex(1, false);
        ready = true;
    }

    /**
     * Tints the child named helper, which addAimHelper creates, to the current ball's colour. It
     * uses white for special balls or a colour with no tint, and it expects a current ball
     * whenever the helper exists.
     */
    public void updateHelper() {
        final Actor helper = this.findActor("helper");
        if (helper == null) {
            return;
        }
        if (currentBall.getBallType().equals(Ball.BallType.RollBall)) {
            final Color texture = BallLauncher.pickBallColor(((RollBall) currentBall));
            helper.setColor(texture != null ? texture : Color.WHITE);
        } else {
            helper.setColor(Color.WHITE);
        }
    }

    public void placeCurrentBall() {
        currentBall.setPosition(shooterBone.getWorldX(), shooterBone.getWorldY(), 1);
        currentBall.onActivate();
        currentBall.setZIndex(1);
        currentBall.setRotation(this.getRotation());
    }

    /**
     * The next ball is shown smaller: it starts at scale 0 and grows to 0.62 over 0.1 seconds, and
     * loadBall later grows it to 1 when it becomes current.
     */
    public void placeNextBall() {
        nextBall.setPosition(slotBone.getWorldX() - 2, slotBone.getWorldY(), 1);
        nextBall.setZIndex(1);
        nextBall.setScale(0);
        this.addActor(nextBall);
        nextBall.addAction(Actions.scaleTo(0.62f, 0.62f, 0.1f));
        nextBall.setRotation(this.getRotation());
    }

    /**
     * Nothing runs, not even the children's actions, until enableInput or discardBalls sets ready.
     * The children act first, then the pool check, the cooldown and followBones.
     */
    @Override
    public void act(float deltaTime) {
        if (!ready) {
            return;
        }
        super.act(deltaTime);
        updateRolling(deltaTime);
        tickCooldown(deltaTime);
        followBones();
    }

    /**
     * Also records the centre for angleTo. Example: bounds (100, 200, 130, 130) give an origin of
     * (165, 265).
     */
    @Override
    public void setBounds(float x, float y, float width, float height) {
        this.setX(x);
        this.setY(y);
        this.setWidth(width);
        this.setHeight(height);

        originX = x + width / 2.0f;
        originY = y + height / 2.0f;
    }

    /**
     * The aim line's action returns false, so it never ends, and snapToNearestHit clips the line
     * again every frame against every lane.
     */
    public void addAimHelper() {
        Image aimHelper = SpriteFactory
                .createSprite("images/ui/game/dialogStart/ks-miaozhun-xian.png");
        aimHelper.setName("helper");
        aimHelper.setZIndex(4);
        aimHelper.setRotation(90);
        SpriteWrapper.placeAtIndexVertex(this, aimHelper, 1, 4);
        aimHelper.pack();
        updateHelper();
        aimHelper.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                BallLauncher.snapToNearestHit(GameStage.instance.getLanes(), BallLauncher.this, aimHelper);
                return false;
            }

        });
    }

    /**
     * True only once the cooldown has run out and a current ball is held.
     */
    public boolean isReadyToShoot() {
        return cooldownTimer <= 0f && currentBall != null;
    }

    public boolean isRollingBall() {
        return currentBall != null && currentBall.getBallType().isRollable()
                && currentBall.getBallType() == Ball.BallType.RollBall;
    }

    /**
     * Swaps the colour bits of the current and next balls, regrows the current ball from scale 0
     * over 0.3 seconds and retints the aim line. Nothing happens unless the current ball is a
     * RollBall.
     */
    public void swapBalls(boolean sound) {
        if (currentBall.getBallType() != Ball.BallType.RollBall) {
            return;
        }
        final int mark = nextBall.getColorBits();
        nextBall.setColorBits(((RollBall) currentBall).getColorBits());
        ((RollBall) currentBall).setColorBits(mark);
        currentBall.setScale(0);
        currentBall.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f)));
        updateHelper();
        if (sound) {
            SoundManager.loadMusicGroup("sound/se/change.mp3");
        }
    }

    /** Allows the same value at most three times in a row. */
    private static class HitCounter {

        int hits = 0;
        int lastValue = 0;

        void start(int value) {
            this.hits = 1;
            this.lastValue = value;
        }

        /**
         * Returns false only on the fourth same value in a row. Example with 5: calls one to three
         * return true and leave hits at 1, 2 and 3; the fourth returns false with hits still 3,
         * and a different value restarts the count at 1.
         */
        boolean registerHit(int value) {
            // The hits == 0 test makes the first call start a run even when its value equals the
            // initial lastValue of 0.
            if (lastValue != value || hits == 0) {
                start(value);
                return true;
            }
            if (hits == 3) {
                return false;
            }
            hits += 1;
            return true;
        }
    }
    /**
     * Tints of the five ball colours, in BallType.colorIndex order, for the trail and the aim line.
     */
    private static final Color[] BALL_TINTS = {
            new Color(1.0f, 0.047f, 0.047f, 1),
            new Color(0.3882353f, 0.9254902f, 0.99215686f, 1),
            new Color(0.9882353f, 0.8666667f, 0.34509805f, 1),
            new Color(0.627451f, 0.38431373f, 1.0f, 1),
            new Color(0.78431374f, 0.9647059f, 0.3254902f, 1),
    };

    /**
     * The tint of a rolling ball's colour, or null when its colour bits are not a single colour.
     */
    static Color pickBallColor(RollBall roll) {
        // Callers treat null as no tint: updateHelper falls back to white and createBallSprite
        // keeps the image's own colour.
        int index = app.ball2.BallType.colorIndex(roll.getColorBits());
        return index < 0 || index >= BALL_TINTS.length ? null : BALL_TINTS[index];
    }

    /**
     * Shortens the aim line so it ends at the first ball the shot would hit on any lane; with no
     * ball in the way it keeps its full length. It turns about its base, at the shooter's centre.
     */
    static void snapToNearestHit(Level[] lanes, BallLauncher launcher, Image helper) {
        // The origin sits at the bottom centre, so the line turns about its base and setHeight
        // shortens it from the far end.
        helper.setOrigin(helper.getWidth() / 2, 0);
        Vector2 start = launcher.getLaunchPoint();
        // Adding 180 again makes a full turn with angleTo's 180, giving the direction from the
        // launcher toward the aim point.
        float angle = launcher.getRotation() + 180;
        float dx = MathUtils.cosDeg(angle);
        float dy = MathUtils.sinDeg(angle);
        float nearest = Float.MAX_VALUE;
        Vector2 center = new Vector2();
        for (Level lane : lanes) {
            if (lane == null || lane.getMover() == null) continue;
            for (Actor ball : lane.getMover().getBalls()) {
                center.set(ball.getWidth() / 2, ball.getHeight() / 2);
                ball.localToStageCoordinates(center);
                float vx = center.x - start.x;
                float vy = center.y - start.y;
                // along is how far the ball's centre lies along the ray; balls level with or
                // behind the launcher are skipped.
                float along = vx * dx + vy * dy;
                if (along <= 0) continue;
                float radius = ball.getWidth() * ball.getScaleX() / 2;
                // across is the centre's distance from the ray's line; if it is at least the
                // ball's scaled radius, the ray misses.
                float across = Math.abs(vx * dy - vy * dx);
                if (across >= radius) continue;
                // Distance to where the ray first enters the circle. Example: along 100, across 6
                // and radius 10 give 100 - sqrt(100 - 36) = 92.
                float hit = along - (float) Math.sqrt(radius * radius - across * across);
                if (hit < nearest) nearest = hit;
            }
        }
        float full = helper.getPrefHeight();
        // With no hit, nearest stays at Float.MAX_VALUE, so the line keeps its preferred full
        // height.
        helper.setHeight(Math.min(full, nearest));
    }
}
