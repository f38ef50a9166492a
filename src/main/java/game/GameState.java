/*
 * Holds one level's play session: the ball board built from the level data, the current phase, the
 * time limit, item counts and pending counts with change callbacks, a speed controller and
 * per-level queues of balls taken back off a track. drawTile serves the next ball to shoot by
 * trying a level's queue first, then a lightning ball, then the board. refillQueue has to run
 * before a level's queue holds anything.
 */
package game;

import java.util.HashMap;
import java.util.Map;

import app.ball2.BallType;
import app.ball3.BallQueue;
import app.game.prop.RollBall;
import app.item.LevelData;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import game.core.SoundManager;
import game.core.LevelManager;
import item.ItemKind;
import callback.BiCallback;
import com.badlogic.gdx.utils.Array;

public class GameState {
    /**
     * Balls taken back from each level's mover by refillQueue, keyed by level; drawTile pops from
     * these before trying anything else.
     */
    private final Map<Level, Array<RollBall>> queues = new HashMap<>();
    final BallQueue board;
    private final LevelData level;
    /**
     * Starts at Pause; nothing in this class changes it.
     */
    public GamePhase phase = GamePhase.Pause;
    public float timeLeft;
    public BiCallback<ItemKind, Integer> onCountChanged;
    public final Map<ItemKind, Integer> counts = new HashMap<>();
    public final Map<ItemKind, Integer> pendingCounts = new HashMap<>();
    public BiCallback<ItemKind, Integer> onPendingChanged;
    public final SpeedController speed = new SpeedController();
    /**
     * Spent by drawTile, one for each lightning ball it hands out.
     */
    public int lightningCharges;
    /**
     * The chain's rolling sound; one clip serves every level.
     */
    public final Music rollSound = loadRollSound();
    private static Music sharedRollSound;
    private boolean lightningToggle = true;

    public GameState(LevelData data) {
        level = data;
        board = new BallQueue(data);
        // Only time-type levels get a countdown; other levels leave timeLeft at 0.
        if (data.getLevelType() == LevelData.LevelType.TimeType) {
            timeLeft = data.getTime();
        }
    }

    public int getCurrentLevel() {
        return level.getLevelId();
    }

    /**
     * Whether this level has been beaten before this session.
     */
    public boolean isLevelCleared() {
        return LevelManager.isPlayable(level);
    }

    private static Music loadRollSound() {
        // The volume is read from SoundManager only when the clip is first created, not on later
        // calls.
        if (sharedRollSound == null) {
            sharedRollSound = Gdx.audio.newMusic(Gdx.files.internal("sound/se/ball_rollquick_loop.mp3"));
            sharedRollSound.setVolume(SoundManager.getEffectVolume());
        }
        return sharedRollSound;
    }

    // Returns true on every other call
    private boolean alternateLightning() {
        if (lightningToggle) { lightningToggle = false; return true; }
        lightningToggle = true; return false;
    }

    public void addCount(ItemKind kind, int delta) {
        var cur = counts.get(kind);
        // A kind never counted before starts at 0, and the total isn't clamped, so a large
        // negative delta leaves it below zero. The callback gets the new total, not the delta:
        // adding 3 to a count of 2 reports 5.
        var val = (cur == null ? 0 : cur) + delta;
        counts.put(kind, val);
        if (onCountChanged != null) onCountChanged.accept(kind, val);
    }

    public void addPending(ItemKind kind, int delta) {
        var cur = pendingCounts.get(kind);
        // Same rule as addCount, applied to the separate pending map and its own callback.
        var val = (cur == null ? 0 : cur) + delta;
        pendingCounts.put(kind, val);
        if (onPendingChanged != null) onPendingChanged.accept(kind, val);
    }

    public boolean hasQueuedItems() {
        // True as soon as any level's queue holds a ball; with no queues at all it returns false.
        for (var lv : queues.keySet()) {
            var q = queues.get(lv);
            if (q != null && q.size > 0) return true;
        }
        return false;
    }

    public int getCount(ItemKind kind) {
        var val = counts.get(kind);
        return val == null ? 0 : val;
    }

    public BallQueue getBoard() {
        return board;
    }

    public RollBall drawTile(Array<RollBall> queue, Level lv) {
        var q = queues.get(lv);
        // Array.pop takes the last element, so queued balls come back in the reverse of the order
        // refillQueue appended them.
        if (q != null && q.size > 0) return q.pop();
        // A lightning ball needs a charge and a shot count that is a nonzero multiple of 10.
        // alternateLightning is only reached when those hold, so of two qualifying calls the first
        // gives lightning and the second a normal ball. At shot count 20 with 2 charges, the first
        // draw returns lightning and leaves 1 charge.
        if (lightningCharges > 0 && board.getShotCount() % 10 == 0 && board.getShotCount() != 0 && alternateLightning()) {
            lightningCharges--;
            return new RollBall(BallType.Lightning);
        }
        // Otherwise the board picks the next ball, given the caller's queue.
        return board.takeNextBall(queue);
    }

    public int getPending(ItemKind kind) {
        var val = pendingCounts.get(kind);
        return val == null ? 0 : val;
    }

    public void refillQueue(Level lv) {
        var q = queues.get(lv);
        // A level's queue is created on its first refill.
        if (q == null) { q = new Array<>(); queues.put(lv, q); }
        Array<RollBall> mover = lv.getMover().getBalls();
        // Moves balls off the front of the mover's list until the list is empty or its front ball
        // is locked; the locked ball and every ball behind it stay on the track.
        while (mover.size > 0) {
            RollBall b = mover.get(0);
            if (b.isLocked()) break;
            mover.removeIndex(0);
            q.add(b);
        }
    }
}
