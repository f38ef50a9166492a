/*
 * Singleton cache of FrameAnimation templates. getAnimation builds an animation from an AnimEffect
 * on first request, stores it under its path, and returns a copy, so each caller gets its own
 * frame index and timer. get and put read and write the map directly, with no copying. The first
 * access creates the instance and registers it with ResourceLoader as a listener; dispose empties
 * the map.
 */
package app.toolkit;

import game.core.ResourceLoader;
import game2.AnimEffect;
import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.utils.Disposable;

/**
 * 动画缓存并回收
 */
public class AnimationCache implements Disposable {

	private static AnimationCache instance;
	final Map<Object, FrameAnimation> cache = new HashMap<>();

	private AnimationCache() {
	}

	private FrameAnimation getOrCreate(String path, int start, int count, float... delays) {
		// The key is the path alone, so a later request for the same path with a different count
		// or delays gets the first-built animation.
		FrameAnimation animationData = cache.get(path);
		if (animationData == null) {
			// One delay gives a uniform FrameAnimation and two or more give per-frame delays; an
			// empty array throws at delays[0].
			if (delays.length < 2) {
				animationData = new FrameAnimation(path, start, count, delays[0]);
			} else {
				animationData = new DelayedFrameAnimation(path, start, count, delays);
			}
			cache.put(path, animationData);
		}
		return animationData.copy();
	}

	public static FrameAnimation get(Object key) {
		return getInstance().cache.get(key);
	}

	public static FrameAnimation getAnimation(AnimEffect animationData) {
		// Frames are numbered from 1 through getFrameCount inclusive.
		return getInstance().getOrCreate(animationData.getPath(), 1, animationData.getFrameCount(),
				animationData.getDuration());
	}

	private static AnimationCache getInstance() {
		if (instance == null) {
			instance = new AnimationCache();
			ResourceLoader.addListener(instance, instance);
		}
		return instance;
	}

	public static void put(Object key, FrameAnimation animationData) {
		getInstance().cache.put(key, animationData);
	}

	@Override
	public void dispose() {
		cache.clear();
	}

}
