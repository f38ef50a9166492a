/*
 * Picks balls from the moving lanes for automatic targeting, and builds actions that move an actor
 * onto a ball. selectBalls gathers the balls of every lane's mover and passes them to selectFrom.
 * selectFrom keeps the balls that canSelect accepts for the mode, then draws num of them at
 * random; OBSTACLE prefers non-ordinary balls. createAimAction returns a TemporalAction that
 * re-reads the ball's position every frame.
 */
package game.guide;

import com.badlogic.gdx.math.Vector2;

import app.toolkit.RandomUtil;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import app.game.prop.RollBall;

import game3.DebugMenu;

import app.game.play.GameStage;

import game.Level;

import com.badlogic.gdx.scenes.scene2d.Action;

import app.model3.VoidCallback;

import com.badlogic.gdx.utils.Array;

public class AutoSelectUtil {
	
	public enum SelectMode {
		PURE_RANDOM,
		ORDINARY,
		OBSTACLE,
	}
	
	/**
	 * 跟随追踪
	 */
	public static Action createFollowAction(RollBall ball, float duration, VoidCallback callback) {
		// 1 is libGDX's Align.center, so the actor's center tracks the ball.
		return createAimAction(ball, 1, duration, callback);
	}
	
	/**
	 * 指向跟踪
	 */
	public static Action createAimAction(RollBall ball, int lane, float duration, VoidCallback callback) {
		// lane is passed as the alignment argument of getX, getY and setPosition. callback runs
		// from end().
		return new TemporalAction(duration) {
			Vector2 start;
			
			@Override
			protected void begin() {
				super.begin();
				// Captured once, when the action begins, so the motion always starts from the
				// actor's own position while the target moves.
				start = new Vector2(actor.getX(lane), actor.getY(lane));
			}

			@Override
			protected void update(float t) {
				if (ball.isHidden() || !ball.active) { // 球无效
					actor.remove();
				}
				else {
					// Read again each frame because the ball keeps moving. The stage center is
					// converted into the parent's coordinates, which setPosition expects.
					Vector2 target = actor.getParent().stageToLocalCoordinates(ball.getLocalCenter());
					Vector2 aim = lerpPosition(t, start, target);
					actor.setPosition(aim.x, aim.y, lane);
				}
			}

			@Override
			protected void end() {
				super.end();
				callback.invoke();
			}
		};
	}
	
	private static Vector2 lerpPosition(float t, Vector2 start, Vector2 end) {
		float x1 = start.x, x2 = end.x, y1 = start.y, y2 = end.y;
		// x moves linearly with t, and y is read off the line through start and end at that x;
		// e.g. start (0,0), end (10,20), t=0.5 gives (5,10).
		float px = x1 + t * (x2 - x1) / 1f, py = y1 + (px - x1) * (y2 - y1) / (x2 - x1);
		return new Vector2(px, py);
	}
	
	private static ArrayList<RollBall> toList(Array<RollBall> list) {
		ArrayList<RollBall> balls = new ArrayList<>();
		for (RollBall p : list) {
			balls.add(p);
		}
		return balls;
	}
	
	private static boolean canSelect(RollBall p, SelectMode mode) {
		switch (mode) {
		case PURE_RANDOM:
		case OBSTACLE:
			return !BallTypes.isExcludedType(p) && !BallTypes.isExcludedState(p) && !BallTypes.isExcludedEffect(p) && !p.isHidden();
		case ORDINARY:
			return BallTypes.isOrdinary(p) && p.getEffects().getCurrent() == null;
		default:
			DebugMenu.DebugLog.logAndReport("GameAutoSelectBallUtil", mode.name());
			return false;
		}
	}
	
	private static ArrayList<RollBall> filterCandidates(ArrayList<RollBall> balls, SelectMode mode) {
		ArrayList<RollBall> list = new ArrayList<>();
		for (RollBall p : balls) {
			if (canSelect(p, mode)) list.add(p);
		}
		return list;
	}
	
	private static ArrayList<RollBall> pickRandom(int num, ArrayList<RollBall> list) {
		ArrayList<RollBall> ret = new ArrayList<>();
		// Each pick is removed from list, so no ball is chosen twice; fewer than num come back
		// when list runs out.
		while (num-- > 0 && !list.isEmpty()) {
			int r = RandomUtil.randomIndex(list.size());
			ret.add(list.remove(r));
		}
		return ret;
	}

	private static ArrayList<RollBall> pickObstacleFirst(int num, ArrayList<RollBall> raw) {
		ArrayList<RollBall> list = new ArrayList<>(raw);
		// Runs size times: each pass takes the head and re-appends it only if it is not ordinary.
		// list ends with the non-ordinary balls in their order, and raw keeps only the ordinary
		// ones.
		for (int i = list.size() - 1; i >= 0; i--) { // 只保留障碍球，并将其从原列表中移除
			RollBall p = list.remove(0);
			if (!BallTypes.isOrdinary(p)) {
				list.add(p);
				raw.remove(p);
			}
		}

		// e.g. num 3 with 2 obstacles and 5 ordinary balls gives both obstacles plus 1 random
		// ordinary ball; with 4 obstacles it gives 3 of them.
		if (list.size() <= num) {
			list.addAll(pickRandom(num-list.size(), raw));
			return list;
		}
		else return pickRandom(num, list);
	}
	
	public static ArrayList<RollBall> selectBalls(int num, SelectMode mode) {
		GameStage stage = GameStage.instance;
		Array<RollBall> balls = new Array<>(); // 获取所有运动球
		for(Level level : stage.getLanes()) {
			balls.addAll(level.getMover().getBalls());
		}
		return selectFrom(num, balls, mode);
	}
	
	public static ArrayList<RollBall> selectFrom(int num, Array<RollBall> balls, SelectMode mode) {
		// Works on a fresh ArrayList, so the removals made while picking never touch the caller's
		// Array.
		ArrayList<RollBall> list = filterCandidates(toList(balls), mode);
		switch (mode) {
		case PURE_RANDOM:
		case ORDINARY:
			return pickRandom(num, list);
		case OBSTACLE:
			return pickObstacleFirst(num, list);
		default:
			DebugMenu.DebugLog.logAndReport("GameAutoSelectBallUtil", mode.name());
			return pickRandom(num, list);
		}
	}
}
