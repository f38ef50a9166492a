/*
 * Frame-by-frame animation with one fixed duration per frame. The frames come from a numbered path
 * pattern, a list of paths, or ready regions. update adds delta to elapsed and moves frameIndex by
 * the number of whole durations that fit. It then wraps the index if looping or clamps it if not,
 * and in either case sets finished, which stays true until a caller clears it with setFinished.
 * copy shares the frames array but starts fresh, with index 0, looping on and finished off.
 */
package app.toolkit;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.core.ResourceLoader;

public class FrameAnimation {

	protected TextureRegion[] frames;
	protected float frameDuration;
	// 资源索引位置
	protected int frameIndex = 0;
	// 累计时间
	protected float elapsed;
	// 是否循环
	protected boolean looping = true;
	// 是否播完
	protected boolean finished = false;

	private FrameAnimation() {

	}

	/**
	 * 默认的时间间隔为0.08f
	 * 
	 * @param frames
	 */
	public static FrameAnimation fromNames(String... frames) {
		return new FrameAnimation(0.08f, frames);
	}

	public FrameAnimation copy() {
		// Looping is not carried over, so a copy of a one-shot animation loops again.
		return new FrameAnimation(frameDuration, frames);
	}

	public TextureRegion getCurrentFrame() {
		return frames[frameIndex];
	}

	public TextureRegion getFrame(int index) {
		// Out-of-range indexes are clamped rather than rejected; -1 yields frame 0 and length
		// yields the last frame.
		if (index < 0) {
			index = 0;
		} else if (index >= frames.length) {
			index = frames.length - 1;
		}
		return frames[index];
	}

	// 不论是否循环，播到结束会触发
	public boolean isFinished() {
		return finished;
	}

	// 需要手动设置触发的状态
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	// 手动设置索引
	public void setFrameIndex(int index) {
		// With a single frame the index stays 0 and elapsed is not reset.
		if (frames.length == 1) {
			return;
		}
		if (index < 0) {
			// For 4 frames, -5 becomes -1 + 4 = 3. For -4 this gives 4, which the following modulo
			// turns into 0.
			index = index % frames.length + frames.length;
		}
		this.frameIndex = index % frames.length;
		elapsed = 0;
	}

	// 开关循环
	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public FrameAnimation(String pathFormat, int start, int count, float delay) {
		// count is the inclusive end number, so start 1 and count 5 load five frames, and count
		// equal to start loads one.
		if (count < start) {
			throw new RuntimeException("EndNum must bigger than StartNum");
		} else {
			frames = new TextureRegion[count - start + 1];
			for (int i = start; i <= count; i++) {
				frames[i - start] = ResourceLoader.loadLinearTexture(StringUtils.format(pathFormat, i));
			}
			frameDuration = delay;
		}
	}

	public FrameAnimation(float interval, TextureRegion... customTexs) {
		if (customTexs == null) {
			throw new RuntimeException("CustomTexs can't be Null!");
		} else if (customTexs.length < 1) {
			throw new RuntimeException("CustomTexs can't be empty!");
		}
		this.frames = customTexs;
		this.frameDuration = interval;
	}

	public FrameAnimation(float interval, String... customTexs) {
		if (customTexs == null) {
			throw new RuntimeException("CustomTexs can't be Null!");
		} else if (customTexs.length < 1) {
			throw new RuntimeException("CustomTexs can't be empty!");
		}
		frames = new TextureRegion[customTexs.length];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = ResourceLoader.loadLinearTexture(customTexs[i]);
		}
		this.frameDuration = interval;
	}

	// 每次更新动画，都缓存了图片索引，以及累计时间
	public void update(float delta) {
		elapsed += delta;
		// With a duration of 0.08 and elapsed at 0.2, two frames advance and 0.04 carries over. A
		// negative delta truncates toward zero and can step backward.
		int changed = (int) (elapsed / frameDuration);
		if (changed == 0) {
			return;
		}
		frameIndex += changed;
		elapsed -= changed * frameDuration;
		if (frameIndex < 0) {
			if (looping) {
				// For a looping 4-frame animation, an index of -1 becomes -1 % 4 + 4 = 3, the last
				// frame.
				frameIndex = frameIndex % frames.length + frames.length;
			} else {
				frameIndex = 0;
			}
			finished = true;
		} else if (frameIndex >= frames.length) {
			if (looping) {
				// For 4 frames, index 5 wraps to 1 when looping and clamps to 3 otherwise.
				frameIndex = frameIndex % frames.length;
			} else {
				frameIndex = frames.length - 1;
			}
			finished = true;
		}
	}
}
