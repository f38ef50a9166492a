package game.guide;

import math.Vec2;

import app.toolkit.RandomUtil;

import java.util.ArrayList;

import tween.TimedAction;

import app.game.prop.Ball;

import game3.DebugMenu;

import app.game.play.GameStage;

import game.Level;

import action.StageAction;

import event.Callback;

import log.PathList;

public class AutoSelectUtil {
	
	public enum SelectMode {
		PURE_RANDOM,
		ORDINARY,
		OBSTACLE,
	}
	
	/**
	 * 跟随追踪
	 */
	public static StageAction createFollowAction(Ball ball, float duration, Callback callback) {
		// Follow is aiming at lane 1.
		return createAimAction(ball, 1, duration, callback);
	}
	
	/**
	 * 指向跟踪
	 */
	public static StageAction createAimAction(Ball ball, int lane, float duration, Callback callback) {
		return new TimedAction(duration) {
			Vec2 start;
			
			@Override
			protected void begin() {
				super.begin();
				// The starting position is captured once, when the action begins, and
				// interpolation runs from it to the ball's current position.
				start = new Vec2(actor.getX(lane), actor.getY(lane));
			}

			@Override
			protected void update(float t) {
				if (ball.isRemoved() || !ball.isActive()) { // 球无效
					actor.remove();
				}
				else {
					// The target is recomputed each frame in the parent's local space, so the aim
					// tracks a moving ball.
					Vec2 target = actor.getParent().stageToLocal(ball.getPosition());
					Vec2 aim = lerpPosition(t, start, target);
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
	
	private static Vec2 lerpPosition(float t, Vec2 start, Vec2 end) {
		float x1 = start.x, x2 = end.x, y1 = start.y, y2 = end.y;
		// x moves by fraction t, and y is taken from the same point on the line from start to end.
		float px = x1 + t * (x2 - x1) / 1f, py = y1 + (px - x1) * (y2 - y1) / (x2 - x1);
		return new Vec2(px, py);
	}
	
	private static ArrayList<Ball> toList(PathList<Ball> list) {
		ArrayList<Ball> balls = new ArrayList<>();
		for (Ball p : list) {
			balls.add(p);
		}
		return balls;
	}
	
	private static boolean canSelect(Ball p, SelectMode mode) {
		switch (mode) {
		case PURE_RANDOM:
		case OBSTACLE:
			return !BallTypes.isExcludedType(p) && !BallTypes.isExcludedState(p) && !BallTypes.isExcludedEffect(p) && !p.isRemoved();
		case ORDINARY:
			return BallTypes.isOrdinary(p) && p.getAttachment() == null;
		default:
			DebugMenu.DebugLog.logAndReport("GameAutoSelectBallUtil", mode.name());
			return false;
		}
	}
	
	private static ArrayList<Ball> filterCandidates(ArrayList<Ball> balls, SelectMode mode) {
		ArrayList<Ball> list = new ArrayList<>();
		for (Ball p : balls) {
			if (canSelect(p, mode)) list.add(p);
		}
		return list;
	}
	
	private static ArrayList<Ball> pickRandom(int num, ArrayList<Ball> list) {
		ArrayList<Ball> ret = new ArrayList<>();
		// Draws without replacement and removes the chosen items from the passed list. It returns
		// fewer than num items when the list runs out.
		while (num-- > 0 && !list.isEmpty()) {
			int r = RandomUtil.randomIndex(list.size());
			ret.add(list.remove(r));
		}
		return ret;
	}

	private static ArrayList<Ball> pickObstacleFirst(int num, ArrayList<Ball> raw) {
		ArrayList<Ball> list = new ArrayList<>(raw);
		// Rotates the list once: each element is taken from the front and only non-ordinary balls
		// are re-appended in their order. Those balls are also removed from raw, leaving ordinary
		// ones there.
		for (int i = list.size() - 1; i >= 0; i--) { // 只保留障碍球，并将其从原列表中移除
			Ball p = list.remove(0);
			if (!BallTypes.isOrdinary(p)) {
				list.add(p);
				raw.remove(p);
			}
		}

		// When there are too few obstacles, all of them are returned, topped up at random from the
		// ordinary remainder.
		if (list.size() <= num) {
			list.addAll(pickRandom(num-list.size(), raw));
			return list;
		}
		else return pickRandom(num, list);
	}
	
	public static ArrayList<Ball> selectBalls(int num, SelectMode mode) {
		GameStage stage = GameStage.instance;
		// Collects moving balls from every lane of the current stage.
		PathList<Ball> balls = new PathList<>(); // 获取所有运动球
		for(Level level : stage.getLanes()) {
			balls.addAll(level.getMover().getBalls());
		}
		return selectFrom(num, balls, mode);
	}
	
	public static ArrayList<Ball> selectFrom(int num, PathList<Ball> balls, SelectMode mode) {
		ArrayList<Ball> list = filterCandidates(toList(balls), mode);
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
