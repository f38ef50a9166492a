package app.scene;

import math.MathUtils;
import math.Vector2;

import app.toolkit.RandomUtil;
import app.toolkit.UiUtils;

import log.Samples;

import callbacks.ResultCallback;

import game.GamePhase;
import game.ball.GameSession;
import game.core.SoundManager;

import app.game.play.GameStage;

import app.game.prop.Prop;
import app.game.prop.RainbowProp;
import app.game.prop.RollingBall;
import app.game.prop.StartBombProp;
import app.game.prop.LaserProp;
import app.game.prop.ComboBombProp;
import app.game.prop.ComboLaserProp;
import app.game.prop.Pet1SkillBallProp;
import app.game.prop.Pet5SkillBallProp;

import app.level.PregameDialog;

import app.data.Bone;

import actor.AnimActor;

import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;

import ui.SpriteFactory;

import widgets.ImageNode;

import texture.TextureName;

import app.ui3.Action;
import app.ui3.Container;
import app.ui3.Widget;

import actions.Actions;

public class BallLauncher extends Container {

    public boolean shooting;
    float cooldownTimer;
    float rollTimer;
    private Prop currentBall;
    private RollingBall nextBall;

    private float originX = 0;
    private float originY = 0;
    private Prop.Type currentType;
    private boolean ready = false;
    final HitCounter hitCounter = new HitCounter();
    public boolean enabled = true;
    final AnimActor pet;
    final Bone shooterBone;
    final Bone slotBone;
    private int pendingCount = 0;
    final ResultCallback<Samples<Integer>> ballFactory;
    final Samples<Integer> pool = new Samples<Integer>();

    public BallLauncher(ResultCallback<Samples<Integer>> factory) {
        this.setSize(130, 130);
        this.setZIndex(1);
        this.pet = SpriteFactory.loadTexture("images/dbres/paotai.json");
        this.pet.setZIndex(1);
        this.pet.setDebug(true);
        this.pet.getBody().getRoot().setRotation(90);
        pet.setRotation(90);
        this.shooterBone = pet.getBody().findBone("ball");
        this.slotBone = pet.getBody().findBone("a");
        SpriteWrapper.placeAt(this, pet);
        UiUtils.alignToCenter(pet, this);
        this.ballFactory = factory;
    }

    private float angleTo(float x, float y) {
        float dx = x - originX;
        float dy = y - originY;
        // Converts radians to degrees (57.295776 per radian) and adds 180, so a target directly to
        // the right of the origin gives 180.
        return MathUtils.atan2(dy, dx) * 57.295776f + 180;
    }

    /**
     * Picks a random color from the pool, retrying while HitCounter refuses a fourth identical
     * color in a row; with one color left it takes that color anyway.
     */
    private RollingBall createNextBall() {
        ballFactory.call(pool);
        int color = pool.get(RandomUtil.randomIndex(pool.size));
        while (!hitCounter.registerHit(color)) {
            if (pool.size == 1) {
                break;
            }
            color = pool.get(RandomUtil.randomIndex(pool.size));
        }
        final RollingBall ball = new RollingBall(app.ball2.BallType.None);
        ball.setProperty(app.ball2.BallType.BaseColor, color);
        return ball;
    }

    private void setBallType(Prop.Type type) {
        currentType = type;

        switch (type) {
            case PropRainbow:
                currentBall = new RainbowProp();
                break;
            case StartPropBomb:
                currentBall = new StartBombProp();
                break;
            case Pet5SkillBall:
                currentBall = new Pet5SkillBallProp();
                break;
            case PropLaser:
                currentBall = new LaserProp();
                break;
            case ComboBomb:
                currentBall = new ComboBombProp();
                break;
            case ComboLaser:
                currentBall = new ComboLaserProp();
                break;
            case Pet1SkillBall:
                currentBall = new Pet1SkillBallProp();
                break;
            // Plain and unknown types reload a fresh rolling ball, which also adds and places it;
            // special props still need adding by the caller.
            default:
                loadBall(true);
        }
    }

    private void followBones() {
        if (nextBall != null) {
            nextBall.setPosition(slotBone.getWorldX() - 2, slotBone.getWorldY(), 1);
        }
        if (currentBall != null && currentBall.getParent() == this) {
            currentBall.setPosition(shooterBone.getWorldX(), shooterBone.getWorldY(), 1);
        }
    }

    private void updateRolling(float deltaTime) {
        final GameSession state = GameSession.getInstance();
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
        // Pool check runs at most every 0.1 seconds of play.
        rollTimer = 0.1f;

        ballFactory.call(pool);
        if (currentBall.getType() == Prop.Type.RollBall) {
            final int color1 = ((RollingBall) currentBall).getColorIndex();
            // A ball whose color is no longer in the pool is replaced so the player never holds a
            // color that cannot match.
            if (!pool.tryAdd(color1, false)) {
                this.removeActor(currentBall);
                loadBall(true);
            }
        }
        // nextBall must be non-null here; this runs only after reloadBall has created it.
        if (nextBall.getType() == Prop.Type.RollBall) {
            final int color2 = nextBall.getColorIndex();
            if (!pool.tryAdd(color2, false)) {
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
     * With reload false the queued next ball becomes current and is already a child, so it is not
     * added again.
     */
    private void loadBall(boolean reload) {
        if (reload) {
            currentBall = createNextBall();
        } else {
            currentBall = nextBall;
        }

        if (reload) {
            addActor(currentBall);
        }

        placeCurrentBall();
        updateHelper();
    }

    public static ImageNode createBallSprite(RollingBall roll) {
        final ImageNode ball = SpriteFactory.createSprite("images/ball/nei-qiu-tuowei.png");
        SpriteWrapper.placeAtIndexVertex(roll, ball, 1, 2);
        final TextureName color = PregameDialog.pickBallColor(roll);
        if (color != null) {
            ball.setTexture(color);
        }
        ball.getColor().alpha = 0.5f;
        ball.updateSize();
        ball.setZIndex(2);
        ball.setRotation(roll.getRotation() + 90);
        ball.addAction(Actions.fadeIn(0.5f));
        ball.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                boolean done = roll.slotIndex != -1;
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

    public Prop getCurrentBall() {
        return currentBall;
    }

    public Prop getNextBall() {
        return nextBall;
    }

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

    public void reloadBall() {
        nextBall = createNextBall();
        placeNextBall();
        loadBall(true);
    }

    public void onShotFinished() {
        this.shooting = false;
        if (currentBall != null) {
            currentBall.remove();
        }

        // While repeat shots remain, the same prop type is rebuilt instead of advancing the queue.
        if (pendingCount > 0) {
            setBallType(currentType);
            placeCurrentBall();
            pendingCount -= 1;
            addActor(currentBall);
            updateHelper();
            return;
        }

        // Advance the queue: current takes next's ball, then a new next is created and scaled in.
        loadBall(false);
        nextBall = createNextBall();
        placeNextBall();
    }

    public void playPetIdle() {
        pet.setAnimationIndex(0, false);
    }

    public Prop takeCurrentBall() {
        final Prop ball = currentBall;
        currentBall = null;
        return ball;
    }

    public Prop switchBallType(Prop.Type type) {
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

    public void launchAt(float x, float y, Prop.Type type) {
        final Vector2 local = new Vector2(x - getX(), y - getY());
        pendingCount = 0;
        Prop previous = currentBall;
        setBallType(type);
        if (previous != null) {
            // The replaced ball fades out before removal instead of vanishing.
            previous.addAction(Actions.then(Actions.fadeOut(0.2f), Actions.remove()));
        }
        addActor(currentBall);
        currentBall.setPosition(local.x, local.y, 1);
        currentBall.setRotation(this.getRotation());
        // The new ball glides from the touch point to the muzzle in 0.1 seconds; placement and
        // helper refresh run alongside it.
        currentBall.addAction(Actions.parallel(
                Actions.moveTo(shooterBone.getWorldX(), shooterBone.getWorldY(), 1, 0.1f),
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
        if (currentBall != null && currentBall.getType() == Prop.Type.RollBall) {
            ((RollingBall) currentBall).setProperty(app.ball2.BallType.BaseColor, index);
        }
    }

    public void setNextColor(int index) {
        if (nextBall != null && nextBall.getType() == Prop.Type.RollBall) {
            nextBall.setProperty(app.ball2.BallType.BaseColor, index);
        }
    }

    public void discardBalls() {
        this.removeActor(currentBall);
        this.removeActor(nextBall);
        setTouchEnabled(true);
        pet.setAnimationIndex(1, false);
        ready = true;
    }

    public void updateHelper() {
        final Widget helper = this.findActor("helper");
        if (helper == null) {
            return;
        }
        // currentBall must be non-null here; the helper shows the rolling ball's color, or the
        // default for props and unknown colors.
        if (currentBall.getType().equals(Prop.Type.RollBall)) {
            final TextureName texture = PregameDialog.pickBallColor(((RollingBall) currentBall));
            helper.setTexture(texture != null ? texture : TextureName.DEFAULT);
        } else {
            helper.setTexture(TextureName.DEFAULT);
        }
    }

    public void placeCurrentBall() {
        currentBall.setPosition(shooterBone.getWorldX(), shooterBone.getWorldY(), 1);
        currentBall.reset();
        currentBall.setLayer(1);
        currentBall.setRotation(this.getRotation());
    }

    public void placeNextBall() {
        nextBall.setPosition(slotBone.getWorldX() - 2, slotBone.getWorldY(), 1);
        nextBall.setZIndex(1);
        nextBall.setScale(0);
        this.addActor(nextBall);
        nextBall.addAction(Actions.scaleTo(0.62f, 0.62f, 0.1f));
        nextBall.setRotation(this.getRotation());
    }

    @Override
    public void act(float deltaTime) {
        // Nothing updates, including child actions, until input is enabled.
        if (!ready) {
            return;
        }
        super.act(deltaTime);
        updateRolling(deltaTime);
        tickCooldown(deltaTime);
        followBones();
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        this.setX(x);
        this.setY(y);
        this.setWidth(width);
        this.setHeight(height);

        // Aiming origin is the centre of the new bounds, used by angleTo.
        originX = x + width / 2.0f;
        originY = y + height / 2.0f;
    }

    public void addAimHelper() {
        ImageNode aimHelper = SpriteFactory
                .createSprite("images/ui/game/dialogStart/ks-miaozhun-xian.png");
        aimHelper.setName("helper");
        aimHelper.setZIndex(4);
        aimHelper.setRotation(90);
        SpriteWrapper.placeAtIndexVertex(this, aimHelper, 1, 4);
        aimHelper.updateSize();
        updateHelper();
        aimHelper.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                PregameDialog.snapToNearestHit(GameStage.instance.getLanes(), BallLauncher.this, aimHelper);
                // Returning false keeps the snapping action running every frame.
                return false;
            }

        });
    }

    public boolean isReadyToShoot() {
        return cooldownTimer <= 0f && currentBall != null;
    }

    public boolean isRollingBall() {
        // True only when the type both counts as special and is RollBall.
        return currentBall != null && currentBall.getType().isSpecial()
                && currentBall.getType() == Prop.Type.RollBall;
    }

    public void swapBalls(boolean sound) {
        if (currentBall.getType() != Prop.Type.RollBall) {
            return;
        }
        // Swaps only the colors; nextBall is assumed to be a rolling ball.
        final int mark = nextBall.getColorIndex();
        nextBall.setColorIndex(((RollingBall) currentBall).getColorIndex());
        ((RollingBall) currentBall).setColorIndex(mark);
        currentBall.setScale(0);
        currentBall.addAction(Actions.yoyo(Actions.scaleTo(1, 1, 0.3f)));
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
         * Counts repeats of one value: the first three in a row are accepted, the fourth is
         * refused until a different value arrives.
         */
        boolean registerHit(int value) {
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
}
