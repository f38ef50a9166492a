/*
 * onOpen builds the screen once and claims the static instance. Each frame, act updates the
 * tracks, moves the shots in small steps against every track, and runs the phase logic. The boards
 * call back through the GameEvents methods. The phases go like this: FirstRollIn until
 * onBoardFilled sees every track full, GuidePlay while guides run, then NormalPlay. A ball near
 * the hole sets Pause and opens the revive dialog, which leads to ReviveRollBack or to LoseRollOut
 * and then the lose screen. Clearing the level leads to GameWinCalcScore and, after every track's
 * onDropEnd, to GameOver. Static helpers reach the current screen through instance.
 */
package app.game.play;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pets.data.PetData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.services.GameRegistry;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.EnumSet;

import app.ball2.BallType;
import app.ball2.BuffIcon;
import app.battle.AdHelper;
import app.battle.DyingEffect;
import app.battle.EffectManager;
import app.battle.GuideController;
import app.game.prop.Ball;
import app.game.prop.RollBall;
import app.item.LevelData;
import app.item.LifeCounter;
import app.item.PropType;
import app.item.ShopItem;
import app.level.LevelWinScreen;
import app.level.LoseScreen;
import app.level.PauseScreen;
import app.level.ReviveDialog;
import app.model3.ValueCallback;
import app.model3.VoidCallback;
import app.pet.PetManager;
import app.pet.PetMenuItem;
import app.pet.PetWidget;
import app.scene.BallLauncher;
import app.scene.GoalHintPanel;
import app.task.TaskManager;
import app.task2.TaskType;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.ui.popup.PopupView;
import app.ui.popup.ViewLayer;
import app.ui2.ShopItemPanel;
import app.ui3.FixLabel;
import effects.ball.BallBurst;
import effects.ball.BallEffects;
import effects.ball.LevelTargetPanel;
import effects.ball.SkillItemView;
import effects.ball.StarProgressPanel;
import game.GamePhase;
import game.GameState;
import game.Level;
import game.SpeedMode;
import game.ball.Assets;
import game.ball.BallBoard;
import game.ball.GameEvents;
import game.ball.GameStats;
import game.core.LevelManager;
import game.core.SoundManager;
import game2.Guide;
import item.ItemKind;
import rules.BallRules;
import ui.LabelFactory;
import ui2.ScalableButton;

/**
 * The level screen: one or two tracks (game/Level, each moving its BallBoard) in a 1280x720 play
 * area scaled to the screen, the shooter with its ball queue, and the HUD (level targets, score
 * and stars, prop buttons, pet). It hosts the boards (GameEvents) and drives the phases of
 * game/GamePhase: roll-in, guides, play, then the win count-up or the revive offer and the
 * lose roll-out.
 */
public class GameStage extends ViewLayer implements GameEvents {
    /**
     * The level screen being played. A new screen takes the slot when it opens, so the screen it
     * replaces keeps it while the two are swapped.
     */
    public static GameStage instance;
    /**
     * Start props taken into the next level (spent by the level-start dialog); play start uses them.
     */
    public static final EnumSet<PropType> startProps = EnumSet.noneOf(PropType.class);

    /**
     * Size of the play area the level files are drawn for (rail y is flipped within 720).
     */
    static final float PLAY_WIDTH = 1280, PLAY_HEIGHT = 720;
    /**
     * Flight speed of a shot ball in play-area units per second; it moves in steps of at most
     * SHOT_STEP so the 60-unit contact test of BallBoard.launchBall cannot be skipped.
     */
    static final float SHOT_SPEED = 1500, SHOT_STEP = 20;
    /**
     * A chain ball this many path points before the end of its track has reached the hole.
     */
    static final int HOLE_MARGIN = 5;
    /**
     * Points for each popped ball and per step of a combo.
     */
    static final int POP_SCORE = 20, COMBO_SCORE = 20;
    /**
     * Prop buttons, in the order the prop guides address them (getSkillButtons()[0..3]).
     */
    static final ShopItem[] SKILL_ITEMS = {
            ShopItem.GAME_PROP_LIGHTING, ShopItem.GAME_PROP_RAINBOW_BALL,
            ShopItem.GAME_PROP_BLACK_HOLE, ShopItem.GAME_PROP_CLEAR_ALL};
    /**
     * Matches SKILL_ITEMS index for index; whether a guide is done is passed to the button in the
     * same slot.
     */
    static final Guide[] SKILL_GUIDES = {
            Guide.LevelShootUseGPLightning, Guide.LevelShootUseGPRainbow,
            Guide.LevelShootUseGPBlackHole, Guide.LevelShootUseGPClearAll};

    public BallLauncher shooter;
    final LevelData level;
    final GameState state;
    /**
     * The play area: tracks, shooter and effects share its coordinates (1280x720).
     */
    final Group gameLayer = new Group();
    /**
     * Above the tracks and in the same coordinates: flying shots, effects and score text.
     */
    final Group worldLayer = new Group();
    /**
     * Screen-sized layer for the panels and buttons.
     */
    final Group hudLayer = new Group();
    /**
     * One Level per rail, so one or two entries; filled in buildPlayArea and read on every frame.
     */
    Level[] lanes;
    /**
     * Balls in each opening chain, at least 1; onBoardFilled waits until every track holds this
     * many.
     */
    int rollLimit;
    LevelTargetPanel targetPanel;
    StarProgressPanel starPanel;
    SkillItemView[] skillButtons;
    PetWidget toolbar;
    /**
     * Computed once in findFreeCells after the tracks exist, and never empty afterwards.
     */
    final Array<float[]> freeCells = new Array<>();
    /**
     * Shots still in flight; a shot is removed when it joins a track, fires its prop, or leaves
     * the play area.
     */
    final Array<Shot> shots = new Array<>();
    /**
     * One-shot hook that onShotLanded clears before it runs.
     */
    VoidCallback shootCallback;
    ValueCallback<Integer> scrollListener;
    Image hintMarker;
    RollBall hintBall;
    int score;
    float playTime;
    boolean paused;
    boolean built;
    /**
     * Counts onDropEnd calls during the win count-up; reset in onLevelCleared.
     */
    int finishedLanes;
    /**
     * Counts down on every frame that is not paused; the hole warning sounds only while it is at
     * or below zero.
     */
    float warningTimer;

    /**
     * Builds the screen for the level set up by Assets.start (its LevelData and GameState).
     */
    public GameStage() {
        level = Assets.getAtlas();
        state = Assets.getBatch();
        // The screen group itself never takes a hit; only its children do.
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * A ball flying from the shooter; dx, dy is its unit direction and angle the same in degrees.
     */
    static class Shot {
        final Ball ball;
        final float dx, dy, angle;

        Shot(Ball ball, float angle) {
            this.ball = ball;
            this.angle = angle;
            // The angle is in degrees, so 0 gives (1, 0) and 90 gives (0, 1).
            this.dx = MathUtils.cosDeg(angle);
            this.dy = MathUtils.sinDeg(angle);
        }
    }

    @Override
    public void onOpen() {
        // onOpen can be called again for the same screen, and only the first call builds it.
        // Without this guard the layers and boards would be added twice.
        if (built) {
            return;
        }
        built = true;
        instance = this;
        // Shared per-level state is reset before anything is built, so counters and revive state
        // from the last level do not carry over.
        GuideController.reset();
        AdHelper.resetRevive();
        DyingEffect.reset(level);
        EffectManager.getInstance().reset();
        GameStats.getInstance().reset();
        buildPlayArea();
        buildHud();
        // the level's goal is revealed while the opening chain rolls in
        GoalHintPanel goalHint = new GoalHintPanel(level, starPanel);
        hudLayer.addActor(goalHint);
        goalHint.createEnterAction().invoke();
        // The tracks roll in their opening chains in this phase; onBoardFilled moves play on.
        state.phase = GamePhase.FirstRollIn;
        // level-start listeners (events, uploads) read this screen through instance
        GameRegistry.ResultListeners.keyCache.invoke();
    }

    private void buildPlayArea() {
        // a plain backdrop behind the tracks
        Image backdrop = GameUtils.createBackdrop();
        backdrop.setColor(GameUtils.rgb(46, 74, 58));
        backdrop.setSize(getWidth(), getHeight());
        backdrop.setTouchable(Touchable.disabled);
        addActor(backdrop);
        gameLayer.setSize(PLAY_WIDTH, PLAY_HEIGHT);
        // Scales evenly to fit and centres the rest. A 1600x720 screen gives min(1.25, 1) = 1 and
        // an x offset of (1600 - 1280) / 2 = 160.
        float scale = Math.min(getWidth() / PLAY_WIDTH, getHeight() / PLAY_HEIGHT);
        gameLayer.setScale(scale);
        gameLayer.setPosition((getWidth() - PLAY_WIDTH * scale) / 2, (getHeight() - PLAY_HEIGHT * scale) / 2);
        // The game layer is touchable, so taps anywhere in its 1280x720 area reach the listener
        // below, in play-area coordinates.
        gameLayer.setTouchable(Touchable.enabled);
        addActor(gameLayer);
        rollLimit = Math.max(1, level.getPopNum());
        GridPoint2[] rail2 = level.getRail2();
        lanes = new Level[rail2 == null ? 1 : 2];
        lanes[0] = new Level(0, this, level.getRail1(), rollLimit);
        if (rail2 != null) {
            lanes[1] = new Level(1, this, rail2, rollLimit);
        }
        for (Level lane : lanes) {
            gameLayer.addActor(lane);
        }
        // The shooter asks fillColorPool for its colours each time it needs them.
        shooter = new BallLauncher(this::fillColorPool);
        Vector2 at = getShooterPosition();
        // Centres the shooter on its point in the play area.
        shooter.setBounds(at.x - shooter.getWidth() / 2, at.y - shooter.getHeight() / 2, shooter.getWidth(), shooter.getHeight());
        gameLayer.addActor(shooter);
        worldLayer.setSize(PLAY_WIDTH, PLAY_HEIGHT);
        // World-layer actors never take touches, so shots and labels cannot block aiming.
        worldLayer.setTouchable(Touchable.disabled);
        // Added after the tracks and the shooter, so it is drawn above them.
        gameLayer.addActor(worldLayer);
        hintMarker = ImageFactory.createImageFromPath("images/ui/common/jiantou.png");
        hintMarker.setTouchable(Touchable.disabled);
        hintMarker.setVisible(false);
        worldLayer.addActor(hintMarker);
        // Must come after the lanes are made, because the free cells are found from their path
        // samples.
        findFreeCells(at);
        gameLayer.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!canShoot()) {
                    // Returning false ignores the rest of this touch, so no drag or release fires.
                    return false;
                }
                // a tap on the shooter swaps the current and the next ball
                if (Vector2.dst(x, y, shooter.getX(Align.center), shooter.getY(Align.center)) < shooter.getWidth() / 2) {
                    shooter.swapBalls(true);
                    // A swap tap returns false, so lifting the finger does not also fire a shot.
                    return false;
                }
                shooter.aimAt(x, y);
                // Claims the touch, so the drag keeps aiming and the release fires.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (canShoot()) {
                    shooter.aimAt(x, y);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (canShoot()) {
                    // A touch that became impossible to shoot mid-drag, for example because a
                    // guide started, is dropped on release.
                    shootAt(x, y);
                }
            }
        });
    }

    /**
     * The level's first shooter point (pos, y flipped within 720 like the rails), or the middle
     * of the play area.
     */
    private Vector2 getShooterPosition() {
        GridPoint2[] pos = level.getPos();
        if (pos == null || pos.length == 0) {
            return new Vector2(PLAY_WIDTH / 2, PLAY_HEIGHT / 2);
        }
        // Level files count y from the top; a pos y of 100 becomes 620 in play-area coordinates.
        return new Vector2(pos[0].x, PLAY_HEIGHT - pos[0].y);
    }

    /**
     * Grid points of the play area away from every track and from the shooter, where bonus
     * pickups may appear.
     */
    private void findFreeCells(Vector2 shooterAt) {
        freeCells.clear();
        // Candidates lie on a 120-unit grid: x from 120 to 1080 and y from 120 to 600, so 45
        // points. A point is skipped when it is within 150 of the shooter or within 90 of any
        // track sample.
        for (float x = 120; x <= PLAY_WIDTH - 120; x += 120) {
            for (float y = 120; y <= PLAY_HEIGHT - 120; y += 120) {
                if (Vector2.dst(x, y, shooterAt.x, shooterAt.y) < 150) {
                    continue;
                }
                boolean free = true;
                for (Level lane : lanes) {
                    for (float[] point : lane.getPathSample()) {
                        if (Vector2.dst(x, y, point[0], point[1]) < 90) {
                            free = false;
                            break;
                        }
                    }
                    if (!free) {
                        break;
                    }
                }
                if (free) {
                    freeCells.add(new float[]{x, y});
                }
            }
        }
        if (freeCells.size == 0) {
            // When every grid point is blocked, a single cell near the top centre, (640, 620), is
            // kept.
            freeCells.add(new float[]{PLAY_WIDTH / 2, PLAY_HEIGHT - 100});
        }
    }

    /**
     * The shooter's colours: those of the plain balls still on the tracks, or every level colour
     * when none is left.
     */
    private void fillColorPool(Array<Integer> pool) {
        pool.clear();
        for (Level lane : lanes) {
            for (RollBall ball : lane.getMover().getBalls()) {
                // contains with identity false compares Integer values by equals, so each colour
                // is listed once.
                if (ball.getBallKind() == BallType.BaseColor && !pool.contains(ball.getColorBits(), false)) {
                    pool.add(ball.getColorBits());
                }
            }
        }
        if (pool.size == 0) {
            // Clamped to between 1 and the number of known colours: a getBallNum of 5 gives the
            // first five flags.
            int colors = Math.max(1, Math.min(level.getBallNum(), BallType.bitFlags.length));
            for (int i = 0; i < colors; i++) {
                pool.add(BallType.bitFlags[i]);
            }
        }
    }

    private void buildHud() {
        hudLayer.setSize(getWidth(), getHeight());
        hudLayer.setTouchable(Touchable.childrenOnly);
        addActor(hudLayer);
        starPanel = new StarProgressPanel(level);
        starPanel.setPosition(10, getHeight() - 10, Align.topLeft);
        hudLayer.addActor(starPanel);
        targetPanel = new LevelTargetPanel(level, state);
        targetPanel.setPosition(getWidth() / 2, getHeight() - 10, Align.top);
        hudLayer.addActor(targetPanel);
        // Only collect levels wire the target panel to count changes.
        if (level.getLevelType() == LevelData.LevelType.CollectType) {
            state.onCountChanged = (kind, total) -> targetPanel.onTargetCollected(kind, total);
        }
        ScalableButton pauseButton = new ScalableButton("images/ui/game/nei-zanting.png");
        pauseButton.setPosition(getWidth() - 10, getHeight() - 10, Align.topRight);
        pauseButton.clickListener = button -> openPause();
        hudLayer.addActor(pauseButton);
        skillButtons = new SkillItemView[SKILL_ITEMS.length];
        float x = getWidth() - 10;
        // Buttons are laid out from the right edge leftwards, so index 3 is rightmost and each
        // earlier button sits its width plus 10 further left.
        for (int i = skillButtons.length - 1; i >= 0; i--) {
            SkillItemView button = new SkillItemView(SKILL_ITEMS[i].getIconPath(), SKILL_ITEMS[i], this::onSkillButton, SKILL_GUIDES[i].isDone());
            button.setPosition(x, 10, Align.bottomRight);
            x -= button.getWidth() + 10;
            hudLayer.addActor(button);
            skillButtons[i] = button;
        }
        PetData pet = PetManager.getInstance().getSelectedPet();
        // The pet widget is added only for a selected pet that is owned and when
        // LevelManager.getLevel(PetMenuItem.MENU_ID).isHasTimer() is false. Otherwise toolbar
        // stays null.
        if (pet != null && !LevelManager.getLevel(PetMenuItem.MENU_ID).isHasTimer() && PetManager.getInstance().isOwned(pet.getId())) {
            toolbar = new PetWidget(pet);
            toolbar.setPosition(10, 10, Align.bottomLeft);
            hudLayer.addActor(toolbar);
            toolbar.createEnergyFullAction().invoke();
        }
    }

    /**
     * A prop button: a press (free false) uses one of the prop, or offers to buy it when none is
     * left; the prop guide (free true) hands one out for nothing.
     */
    private void onSkillButton(SkillItemView button, Boolean free) {
        // A guide's free prop skips the phase and pause checks, since guides run outside
        // NormalPlay.
        if (!free && (state.phase != GamePhase.NormalPlay || isPaused())) {
            return;
        }
        ShopItem item = button.getSkill();
        // A free prop is never counted or paid for; a press with none left opens the buy panel
        // instead.
        if (!free && item.getCount() < 1) {
            // the in-level props share their names with PropType
            showPopup(new ShopItemPanel(PropType.valueOf(item.name()), button));
            return;
        }
        if (!free) {
            item.consume(1);
            // The label is refreshed right after consuming, so the count shown matches the stock.
            button.refreshLabel();
        }
        useProp(item);
    }

    private void useProp(ShopItem item) {
        // PropType.valueOf throws IllegalArgumentException if an item's name has no matching
        // PropType.
        GameStats.getInstance().countId(PropType.valueOf(item.name()));
        switch (item) {
            case GAME_PROP_LIGHTING:
                shooter.switchBallType(Ball.BallType.PropLaser);
                break;
            case GAME_PROP_RAINBOW_BALL:
                shooter.switchBallType(Ball.BallType.PropRainbow);
                break;
            case GAME_PROP_BLACK_HOLE:
                // the ten balls furthest along each track, past the collected kinds (ghosts)
                for (Level lane : lanes) {
                    BallBoard board = lane.getMover();
                    // Takes at most 10 balls per track, fewer when pickNextBall runs out. Each
                    // ball is scored through applyBallBuff before it is removed.
                    for (int i = 0; i < 10; i++) {
                        RollBall ball = board.pickNextBall();
                        if (ball == null) {
                            break;
                        }
                        applyBallBuff(ball, BallRules.isEffectBall(ball));
                        ball.remove();
                    }
                    // The board is reset after its balls are removed, so it can close the gaps.
                    board.resetBoard();
                }
                break;
            case GAME_PROP_CLEAR_ALL:
                // 70 % of the balls on the play area
                for (Level lane : lanes) {
                    // The whole play area is covered with fraction 0.7, and each board is reset
                    // afterwards.
                    lane.getMover().collectInRect(0, 0, PLAY_WIDTH, PLAY_HEIGHT, 0.7f);
                    lane.getMover().resetBoard();
                }
                break;
            default:
                break;
        }
    }

    private void showPopup(PopupView popup) {
        addActor(popup);
        popup.show();
    }

    private void openPause() {
        // Does nothing once the level is decided or while a pause screen is open, so back cannot
        // stack pause screens.
        if (isOver() || paused) {
            return;
        }
        paused = true;
        PauseScreen pause = new PauseScreen();
        // paused is cleared only when the pause screen hides.
        pause.setHideCallback(view -> paused = false);
        showPopup(pause);
    }

    @Override
    protected boolean allowsBack() {
        // back during play opens the pause screen
        openPause();
        // False keeps the screen open; the pause screen handles leaving.
        return false;
    }

    private boolean canShoot() {
        return state.phase == GamePhase.NormalPlay && !isPaused() && shooter.isReadyToShoot();
    }

    @Override
    public void act(float delta) {
        // Actions, such as popups and the pickup driver, still run while paused. Only the tracks,
        // shots and phase logic stop.
        super.act(delta);
        if (!built || isPaused()) {
            return;
        }
        for (Level lane : lanes) {
            lane.update(level, state, delta);
        }
        updateShots(delta);
        if (hintBall != null) {
            hintMarker.setPosition(hintBall.getX(Align.center), hintBall.getY(Align.top), Align.bottom);
        }
        // This runs before the phase switch, so the warning cooldown also runs out during guides
        // and roll-outs, but not during Pause.
        warningTimer -= delta;
        switch (state.phase) {
            case NormalPlay:
                playTime += delta;
                GameStats.getInstance().addDistance(delta);
                state.speed.advance(delta);
                EffectManager.getInstance().update(delta);
                DyingEffect.update(lanes, skillButtons, hudLayer);
                if (level.getLevelType() == LevelData.LevelType.TimeType) {
                    // A timed level that runs out of time counts as cleared, not lost. The return
                    // skips the hole check on that frame.
                    state.timeLeft -= delta;
                    if (state.timeLeft <= 0) {
                        state.timeLeft = 0;
                        onLevelCleared();
                        return;
                    }
                }
                checkHole();
                break;
            case ReviveRollBack:
                // the chain goes back until every track is at most half full
                boolean done = true;
                for (Level lane : lanes) {
                    // &= keeps going through all tracks; the phase changes only when every track
                    // is at most half full.
                    done &= lane.getMover().isAtMostHalfFull();
                }
                if (done) {
                    state.phase = GamePhase.NormalPlay;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A chain ball at the hole stops play and offers the revive.
     */
    private void checkHole() {
        for (Level lane : lanes) {
            RollBall top = lane.getMover().getTopBall();
            // With 500 path points, a top ball at index 495 or more has reached the hole.
            if (top != null && top.getPathIndex() >= lane.getPointCount() - HOLE_MARGIN) {
                // Pause makes isPaused true, which stops tracks and shots until the revive dialog
                // picks a path. Only the first track found at the hole opens a dialog.
                state.phase = GamePhase.Pause;
                state.speed.reset();
                showPopup(new ReviveDialog(this, 0));
                return;
            }
        }
    }

    private void updateShots(float delta) {
        // Goes backwards, so removeIndex does not skip the next shot.
        for (int i = shots.size - 1; i >= 0; i--) {
            Shot shot = shots.get(i);
            // At 60 frames a second a shot covers 25 units in one frame, taken as a step of 20 and
            // then 5, with a contact test after each.
            float left = SHOT_SPEED * delta;
            boolean done = false;
            while (left > 0 && !done) {
                float step = Math.min(SHOT_STEP, left);
                left -= step;
                shot.ball.moveBy(shot.dx * step, shot.dy * step);
                done = hitLanes(shot);
                if (!done && isOutside(shot.ball)) {
                    shot.ball.remove();
                    // A prop ball that misses every track still releases the Stop mode that firing
                    // it set.
                    if (!(shot.ball instanceof RollBall)) {
                        state.speed.setMode(SpeedMode.Normal);
                    }
                    done = true;
                }
            }
            if (done) {
                shots.removeIndex(i);
                // Runs once for each finished shot, but the hook fires at most once because
                // onShotLanded clears it.
                onShotLanded();
            }
        }
    }

    private boolean hitLanes(Shot shot) {
        for (Level lane : lanes) {
            BallBoard board = lane.getMover();
            if (shot.ball instanceof RollBall) {
                // The first track that takes the ball wins; in a two-track level the second is
                // tried only if the first refuses.
                if (board.launchBall((RollBall) shot.ball, shot.angle)) {
                    return true;
                }
            } else if (board.useSkill(shot.ball) != 0) {
                // the prop has landed: the chains no longer wait for it (the start bomb)
                shot.ball.remove();
                releaseBombSkill();
                return true;
            }
        }
        return false;
    }

    private boolean isOutside(Actor ball) {
        float x = ball.getX(Align.center), y = ball.getY(Align.center);
        return x < -100 || y < -100 || x > PLAY_WIDTH + 100 || y > PLAY_HEIGHT + 100;
    }

    private void onShotLanded() {
        VoidCallback callback = shootCallback;
        if (callback != null) {
            // Cleared before invoking, so the callback can set a new hook without it being erased.
            shootCallback = null;
            callback.invoke();
        }
    }

    /**
     * Starts play once every track holds its opening chain: the shooter loads, then the level's
     * guides run and normal play follows.
     */
    private void beginPlay() {
        // Guides run in this phase, and canShoot stays false until it becomes NormalPlay.
        state.phase = GamePhase.GuidePlay;
        shooter.reloadBall();
        shooter.enableInput();
        // EnumSet.remove returns whether the prop was there, so each start prop is used once and
        // taken out of the shared set.
        if (startProps.remove(PropType.PREGAME_PROP_BOMB)) AdHelper.setBombPending();
        AdHelper.applyBomb(shooter, this);
        if (startProps.remove(PropType.PREGAME_PROP_SHOOT)) shooter.addAimHelper();
        if (startProps.remove(PropType.PREGAME_PROP_MINE)) for (Level lane : lanes) lane.getMover().fillBoard();
        // A championship level replays a cleared map level under its round's number, so the guides
        // of the map level with that number are not shown.
        if (level.isReplayable()) level.setShowHints(true);
        GuideController.showGuides(this, level, () -> {
            // Only moves to normal play when nothing else has changed the phase, so a win, a loss
            // or a guide's own resume is not overwritten.
            if (state.phase == GamePhase.GuidePlay || state.phase == GamePhase.FirstRollIn) {
                state.phase = GamePhase.NormalPlay;
            }
        });
    }

    /**
     * The balls cleared this level, by colour, go to the tasks that count them.
     */
    private void reportTasks() {
        TaskManager.getInstance().addEliminateProgress(GameStats.getInstance().getPressCounts());
    }

    private void showWin() {
        state.phase = GamePhase.GameOver;
        int stars = starPanel.getStarLevel(score);
        // A championship level replays a cleared level under its round's number: it is no new
        // level, and the map level with that number keeps its own record.
        boolean newWin = !level.isReplayable() && !LevelManager.isPlayable(level);
        // Score and stars are stored on the level through recordCombo and recordMaxStreak before
        // the tasks and the level progress are updated.
        level.recordCombo(score);
        level.recordMaxStreak(stars);
        reportTasks();
        TaskManager.getInstance().addTaskProgress(TaskType.PASS_OF_3STAR, stars);
        TaskManager.getInstance().addTaskProgress(TaskType.GET_STARS, stars);
        if (!level.isReplayable()) LevelManager.finishLevel(level);
        LevelManager.updateWinningStreak(true, false);
        LevelManager.advanceLevel();
        // Set before the handlers run, so they can read which level ended.
        GameRegistry.ResultListeners.LevelResult.resultHandler = level;
        // NEW_WIN is sent only for a non-replay level that was not already playable; every other
        // win sends OLD_WIN.
        GameRegistry.ResultListeners.resultHandlers.invoke(newWin
                ? GameRegistry.ResultListeners.LevelResult.NEW_WIN
                : GameRegistry.ResultListeners.LevelResult.OLD_WIN);
        showPopup(new LevelWinScreen(level, score, stars));
    }

    private void showLose() {
        state.phase = GamePhase.GameOver;
        // a lost level costs a life, as leaving does (the revive offer "saves a life")
        LifeCounter.useLife();
        reportTasks();
        LevelManager.updateWinningStreak(false, true);
        GameRegistry.ResultListeners.LevelResult.resultHandler = level;
        GameRegistry.ResultListeners.resultHandlers.invoke(GameRegistry.ResultListeners.LevelResult.LOSE);
        showPopup(new LoseScreen(level));
    }

    /**
     * Adds points and floats them up from a stage position; the star panel remembers where a
     * star was earned.
     */
    private void addScore(int amount, Vector2 stagePos, float size) {
        // The points count even with no position; the popup and star record need one.
        score += amount;
        if (stagePos == null) {
            return;
        }
        starPanel.recordStarPosition(amount, stagePos.cpy());
        Vector2 at = worldLayer.stageToLocalCoordinates(stagePos.cpy());
        FixLabel label = LabelFactory.createNumLabel("+" + amount, size);
        label.setTouchable(Touchable.disabled);
        worldLayer.addActor(label);
        label.setPosition(at.x, at.y, Align.center);
        // The label rises 60 units over 0.8 s, fades out over the last 0.3 s after a 0.5 s delay,
        // and then removes itself.
        label.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 60, 0.8f), Actions.delay(0.5f, Actions.fadeOut(0.3f))), Actions.removeActor()));
    }

    public Level[] getLanes() {
        return lanes;
    }

    public Group getGameLayer() {
        return gameLayer;
    }

    public Group getWorldLayer() {
        return worldLayer;
    }

    public Group getHudLayer() {
        return hudLayer;
    }

    public GameState getGameState() {
        return state;
    }

    public LevelData getLevel() {
        return level;
    }

    /**
     * Stage position of a level target's icon on the target panel, where collected items fly.
     */
    public Vector2 getBallScreenPos(ItemKind kind) {
        return targetPanel.getTargetPosition(kind);
    }

    public SkillItemView[] getSkillButtons() {
        return skillButtons;
    }

    /**
     * The pet slot, or null when no pet is taken into the level.
     */
    public PetWidget getToolbar() {
        return toolbar;
    }

    /**
     * Play-area points ({x, y}) off the tracks, where bonus pickups may appear.
     */
    public Array<float[]> getFreeCells() {
        return freeCells;
    }

    public int getScore() {
        return score;
    }

    /**
     * Seconds of normal play so far.
     */
    public float getPlayTime() {
        return playTime;
    }

    public boolean isPaused() {
        // Paused either by the pause screen's flag or by the Pause phase that the revive dialog
        // uses.
        return paused || state.phase == GamePhase.Pause;
    }

    /**
     * The level is decided: the lose roll-out, the win count-up or the result screens.
     */
    public boolean isOver() {
        // Once one of these phases is set, canSpawn, openPause and onLevelCleared all refuse to
        // act.
        return state.phase == GamePhase.LoseRollOut || state.phase == GamePhase.GameWinCalcScore || state.phase == GamePhase.GameOver;
    }

    /**
     * Shots are flying, chains are closing a gap, or a prop is still eliminating.
     */
    public boolean isBusy() {
        // Any flying shot, a prop still eliminating, or a track closing a gap keeps the screen
        // busy.
        if (hasRotatingBalls() || state.speed.isEliminating()) {
            return true;
        }
        for (Level lane : lanes) {
            if (lane.getMover().hasLinkedBalls()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shot balls still on their way to a track.
     */
    public boolean hasRotatingBalls() {
        return shots.size > 0;
    }

    /**
     * The level's goal is met: the rest of each track is counted up for bonus points, then the
     * win screen opens.
     */
    public void onLevelCleared() {
        // Ignored while the revive dialog is up or once the level is decided, so a win cannot be
        // counted twice.
        if (isOver() || state.phase == GamePhase.Pause) {
            return;
        }
        state.phase = GamePhase.GameWinCalcScore;
        state.speed.reset();
        finishedLanes = 0;
        // Shots in flight are removed so they cannot land after the win.
        for (Shot shot : shots) {
            shot.ball.remove();
        }
        shots.clear();
        // SoundManager.loadMusicGroup is called with the win sound.
        SoundManager.loadMusicGroup("sound/se/win.mp3");
    }

    public void queueRollBack() {
        state.speed.setMode(SpeedMode.RollBack);
    }

    public void queueSlow() {
        state.speed.setMode(SpeedMode.Slow);
    }

    public void queueStop() {
        state.speed.setMode(SpeedMode.Stop);
    }

    /**
     * Halts every chain (the Stop speed mode) while a prop is fired.
     */
    public void stopAllLanes() {
        state.speed.setMode(SpeedMode.Stop);
    }

    /**
     * The revive was declined: the chains drop into the hole, then the lose screen opens.
     */
    public void startLoseRollOut() {
        // The lose screen opens from onEmptyBoard once every track is empty.
        state.phase = GamePhase.LoseRollOut;
        state.speed.reset();
    }

    /**
     * The revive was bought: the chains roll back to half the track, then play goes on.
     */
    public void startReviveRollBack() {
        GameStats.getInstance().addDeath();
        // act returns to NormalPlay once every track is at most half full; canSpawn is false until
        // then.
        state.phase = GamePhase.ReviveRollBack;
        state.speed.reset();
    }

    /**
     * Ends a guide: normal play again.
     */
    public void resumeGame() {
        paused = false;
        // Sets NormalPlay whatever the phase was before.
        state.phase = GamePhase.NormalPlay;
    }

    /**
     * Before a guide shows its overlay: play waits and the hint is hidden.
     */
    public void prepareGuideLayer() {
        state.phase = GamePhase.GuidePlay;
        // A shot callback left from before the guide must not fire during it.
        shootCallback = null;
        setHintBall(null);
        hintMarker.setVisible(false);
    }

    public void showScore(int amount, Vector2 stagePos) {
        addScore(amount, stagePos, 0.5f);
    }

    public void showScorePopup(int amount, Vector2 stagePos) {
        addScore(amount, stagePos, 0.7f);
    }

    /**
     * Does nothing when no level screen exists.
     */
    public static void addBonusScore(int amount, Vector2 stagePos) {
        if (instance != null) {
            instance.showScorePopup(amount, stagePos);
        }
    }

    /**
     * The burst of a ball of the given colour at a play-area position.
     */
    public static void addBallEffect(int effectId, float x, float y) {
        // Skipped for ids that colorIndex does not know as a ball colour.
        if (instance == null || BallType.colorIndex(effectId) < 0) {
            return;
        }
        BallBurst burst = new BallBurst(effectId, null, true);
        instance.worldLayer.addActor(burst);
        burst.setPosition(x, y, Align.center);
    }

    /**
     * Every popped ball scores, charges the pet, plays its kind's effect (a collected kind flies to
     * its target) and, when it carries a buff, sets its speed mode.
     */
    public static void applyBallBuff(RollBall ball, boolean buffed) {
        GameStage stage = instance;
        if (stage == null) {
            return;
        }
        // Each popped ball adds POP_SCORE, 20 points, without a popup.
        stage.score += POP_SCORE;
        if (stage.toolbar != null) {
            stage.toolbar.playCollectEffect(ball);
        }
        BallEffects.playBallEffect(stage.worldLayer, ball, buffed);
        if (!buffed) {
            // Only buffed balls go on to change the chains' speed mode; a buff other than Slow,
            // Stop or Back changes nothing.
            return;
        }
        BuffIcon buff = ball.getBuffType();
        if (buff == BuffIcon.Slow) {
            stage.queueSlow();
        } else if (buff == BuffIcon.Stop) {
            stage.queueStop();
        } else if (buff == BuffIcon.Back) {
            stage.queueRollBack();
        }
    }

    /**
     * Keeps a module's scroll hook (the championship binds one at level start); null clears it.
     * The play area is fitted to the screen and does not scroll, so nothing tells it yet.
     */
    public void setScrollListener(ValueCallback<Integer> listener) {
        scrollListener = listener;
    }

    /**
     * Puts the play area back in its fitted place, on the x and/or the y axis.
     */
    public void resetScroll(boolean x, boolean y) {
        // Uses the current scale, so the fitted place matches the one buildPlayArea set.
        float scale = gameLayer.getScaleX();
        if (x) {
            gameLayer.setX((getWidth() - PLAY_WIDTH * scale) / 2);
        }
        if (y) {
            gameLayer.setY((getHeight() - PLAY_HEIGHT * scale) / 2);
        }
    }

    /**
     * The play area is fitted to the screen: there is no other part of it to scroll to.
     */
    public void scrollTo(int level, int limit) {
    }

    /**
     * Runs once after the next shot has landed (a guide waits on it); null clears it.
     */
    public void setShootCallback(VoidCallback callback) {
        shootCallback = callback;
    }

    /**
     * Fires the shooter's current ball at a play-area point.
     */
    public void shootAt(float x, float y) {
        // A press that comes while the shooter is cooling down or reloading does nothing.
        if (!shooter.isReadyToShoot()) {
            return;
        }
        // The launch point comes in stage coordinates and the shot flies in world-layer
        // coordinates.
        Vector2 from = worldLayer.stageToLocalCoordinates(shooter.getLaunchPoint());
        // atan2 gives the direction from the launch point to the target in degrees: a target
        // straight right is 0, straight up is 90.
        float angle = MathUtils.atan2(y - from.y, x - from.x) * MathUtils.radiansToDegrees;
        shooter.aimAt(x, y);
        Ball ball = shooter.takeCurrentBall();
        // The ball's earlier actions are cleared and its scale reset, so they cannot move or
        // resize it in flight.
        ball.clearActions();
        ball.setScale(1);
        ball.setRotation(angle + 180);
        worldLayer.addActor(ball);
        ball.setPosition(from.x, from.y, Align.center);
        shots.add(new Shot(ball, angle));
        TaskManager.getInstance().addTaskProgress(TaskType.SHOOT, 1);
        shooter.onShotFinished();
        // The 0.25 s cooldown keeps isReadyToShoot false briefly, which limits how fast shots can
        // be fired.
        shooter.setCooldown(0.25f);
        setHintBall(null);
        hintMarker.setVisible(false);
    }

    /**
     * The hint marker follows this ball; null leaves it where it is.
     */
    public void setHintBall(RollBall ball) {
        hintBall = ball;
        // Null only forgets the ball; callers hide the marker themselves.
        if (ball != null) {
            hintMarker.setVisible(true);
        }
    }

    /**
     * Shows the hint marker at a play-area point.
     */
    public void setHintPosition(float x, float y) {
        hintMarker.setPosition(x, y, Align.bottom);
        hintMarker.setVisible(true);
        hintMarker.toFront();
    }

    // ---- GameEvents: the host of each track's BallBoard ----

    /**
     * A combo earned a combo prop: it glides from the stage point into the shooter.
     */
    @Override
    public void spawnSkillFx(float x, float y, Ball.BallType type) {
        // The stage point is turned into play-area coordinates, where the shooter lives.
        Vector2 at = gameLayer.stageToLocalCoordinates(new Vector2(x, y));
        shooter.launchAt(at.x, at.y, type);
        // A ComboBomb counts for COMBO_BOMB; every other type counts for COMBO_LIGHTING.
        TaskManager.getInstance().addTaskProgress(type == Ball.BallType.ComboBomb ? TaskType.COMBO_BOMB : TaskType.COMBO_LIGHTING, 1);
    }

    /**
     * Two paired balls merged and left their track: they meet as the cat, which flies to its target.
     */
    @Override
    public void onContact(RollBall a, RollBall b) {
        BallEffects.playCatBesom(worldLayer, a, b, 0, 0);
    }

    /**
     * The other track of a two-track level, or null.
     */
    @Override
    public Level getPairedLevel(Level listener) {
        // The first lane that is not the caller; a one-track level has none, so the result is
        // null.
        for (Level lane : lanes) {
            if (lane != listener) {
                return lane;
            }
        }
        return null;
    }

    /**
     * The bonus pickup a shot can hit.
     */
    @Override
    public EffectManager getAim() {
        return EffectManager.getInstance();
    }

    /**
     * A ball is close to the hole: the warning sounds, at most once a second.
     */
    @Override
    public void playFlowerSound() {
        if (warningTimer > 0) {
            return;
        }
        // act subtracts delta from warningTimer each unpaused frame, so the warning sounds at most
        // once per second of play.
        warningTimer = 1;
        SoundManager.loadMusicGroup("sound/se/warning.mp3");
    }

    /**
     * A landed ball made a group.
     */
    @Override
    public void playBigCombo() {
        SoundManager.loadMusicGroup("sound/se/matching.mp3");
    }

    /**
     * A landed ball made no group.
     */
    @Override
    public void playSmallCombo() {
        SoundManager.loadMusicGroup("sound/se/qiu-pengzhuang.mp3");
    }

    /**
     * A prop is done: the chains may move again.
     */
    @Override
    public void releaseBombSkill() {
        state.speed.setMode(SpeedMode.Normal);
    }

    /**
     * A clear-all level has no ball left.
     */
    @Override
    public void onClearAll() {
        onLevelCleared();
    }

    /**
     * A track has finished its count-up; the last one opens the win screen.
     */
    @Override
    public void onDropEnd() {
        // Calls outside the win count-up are ignored, and so are not counted.
        if (state.phase != GamePhase.GameWinCalcScore) {
            return;
        }
        finishedLanes++;
        // With two tracks, the second call opens the win screen.
        if (finishedLanes >= lanes.length) {
            showWin();
        }
    }

    /**
     * A track holds its opening chain; once all do, play starts.
     */
    @Override
    public void onBoardFilled() {
        if (state.phase != GamePhase.FirstRollIn) {
            return;
        }
        for (Level lane : lanes) {
            // A track short of rollLimit holds play back only while more balls may still enter; if
            // canSpawn is false, the short chain is accepted.
            if (lane.getMover().getBalls().size < rollLimit && canSpawn()) {
                return;
            }
        }
        beginPlay();
    }

    /**
     * A track is empty during the lose roll-out; once all are, the lose screen opens.
     */
    @Override
    public void onEmptyBoard() {
        if (state.phase != GamePhase.LoseRollOut) {
            return;
        }
        for (Level lane : lanes) {
            // Any track with balls left keeps the lose screen closed.
            if (lane.getMover().getBalls().size > 0) {
                return;
            }
        }
        showLose();
    }

    /**
     * Combo points at a stage position.
     */
    @Override
    public void showComboScore(int combo, Vector2 position) {
        // A combo of 3 shows 3 × 20 = 60 points.
        showScore(COMBO_SCORE * combo, position);
    }

    /**
     * A shot hit the bonus pickup: the ball bursts there.
     */
    @Override
    public void playHitEffect(int color, float x, float y) {
        addBallEffect(color, x, y);
        TaskManager.getInstance().addTaskProgress(TaskType.COLLECT_TARGET, 1);
    }

    /**
     * Puts an effect at a stage position of the play area.
     */
    @Override
    public void addEffect(Actor effect, Vector2 position) {
        Vector2 at = worldLayer.stageToLocalCoordinates(position.cpy());
        worldLayer.addActor(effect);
        effect.setPosition(at.x, at.y, Align.center);
    }

    /**
     * Bonus points without a popup.
     */
    @Override
    public void addBonus(int points) {
        score += points;
    }

    /**
     * A special ball dropped into the hole: a ghost rises there and flies to its target.
     */
    @Override
    public void onSpecialBallOut(Vector2 position) {
        SoundManager.loadMusicGroup("sound/se/fallIntoTheWater.mp3");
        BallEffects.playGhost(worldLayer, position);
    }

    /**
     * More chain balls may still enter: a clear-all level has a fixed number of balls, a timed
     * level feeds them while time is left, a collect level until it is won.
     */
    @Override
    public boolean canSpawn() {
        // No new balls enter once the level is decided or during the revive roll-back.
        if (isOver() || state.phase == GamePhase.ReviveRollBack) {
            return false;
        }
        // Queued items let balls enter whatever the level type.
        if (state.hasQueuedItems()) {
            return true;
        }
        switch (level.getLevelType()) {
            case ClearAllType:
                // A clear-all level compares the board's shot count with the level's number.
                return state.getBoard().getShotCount() < level.getNum();
            case TimeType:
                return state.timeLeft > 0;
            default:
                return true;
        }
    }

    /**
     * Some track is rolling in fast.
     */
    @Override
    public boolean isRolling() {
        for (Level lane : lanes) {
            if (lane.getMover().isRolling()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The prop buttons show their counts again.
     */
    @Override
    public void refresh() {
        // Null before buildHud, so a refresh that comes early does nothing.
        if (skillButtons == null) {
            return;
        }
        for (SkillItemView button : skillButtons) {
            button.refreshLabel();
        }
    }

    @Override
    public void onDisposed() {
        if (lanes != null) {
            for (Level lane : lanes) {
                lane.dispose();
            }
        }
        // The slot is cleared only if this screen still holds it, since the next screen may
        // already have taken it.
        if (instance == this) {
            instance = null;
        }
    }
}
