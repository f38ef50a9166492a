/*
 * FrameAnimation variant in which each frame has its own delay. frameDuration is set to the sum of
 * the delays, one full cycle. update drops whole cycles from frameRemainder, then walks forward or
 * backward through the delays from frameIndex. The texture constructor leaves frameDelays null, so
 * update does nothing until setFrameDelays supplies one delay per frame.
 */
package app.toolkit;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DelayedFrameAnimation extends FrameAnimation {

	float[] frameDelays;
	float frameRemainder;

	public DelayedFrameAnimation(TextureRegion... customTexs) {
		super(0.08f, customTexs);
	}

	@Override
	public FrameAnimation copy() {
		DelayedFrameAnimation frameAnimation = new DelayedFrameAnimation(frames);
		frameAnimation.setFrameDelays(frameDelays);
		return frameAnimation;
	}

	@Override
	public void update(float delta) {
		if (frameDelays == null) {
			return;
		}
		frameRemainder += delta;
		// Removes whole cycles; for delays {0.1, 0.2} the sum is 0.3, so a remainder of 0.7 drops
		// 0.6 and leaves 0.1. The cast truncates toward zero, so a negative remainder stays above
		// -0.3.
		float totalCount = (int) (frameRemainder / frameDuration) * frameDuration;
		frameRemainder -= totalCount;
		if (frameRemainder < 0) {
			while (frameRemainder < -frameDelays[frameIndex]) {
				frameRemainder += frameDelays[frameIndex];
				frameIndex--;
				if (frameIndex < 0) {
					if (looping) {
						frameIndex = frames.length - 1;
					} else {
						frameIndex = 0;
					}
					finished = true;
				}
			}
		} else if (frameRemainder > 0) {
			// Continuing the example from index 0, a remainder of 0.15 passes the 0.1 delay and
			// leaves 0.05 at index 1.
			while (frameRemainder > frameDelays[frameIndex]) {
				frameRemainder -= frameDelays[frameIndex];
				frameIndex++;
				if (frameIndex >= frameDelays.length) {
					if (looping) {
						frameIndex = 0;
					} else {
						frameIndex = frames.length - 1;
					}
					finished = true;
				}
			}
		}
	}

	public void setFrameDelays(float... frameDelays) {
		this.frameDelays = frameDelays;
		// The sum is built before the length check, so a mismatched array has already replaced the
		// delays when the exception is thrown.
		frameDuration = 0;
		for (float eachDelay : frameDelays) {
			frameDuration += eachDelay;
		}
		if (this.frameDelays.length != frames.length) {
			throw new RuntimeException("FrameDelays is not same count of region's count");
		}
	}

	public DelayedFrameAnimation(String pathFormat, int start, int count, float... frameDuration) {
		// The uniform delay of 0 passed up is replaced by the sum of the delays.
		super(pathFormat, start, count, 0);
		this.setFrameDelays(frameDuration);
	}

}
