/*
 * Scene2D actor that shows a FrameAnimation: draw renders the current frame with the actor's own
 * tint, position, size, scale and rotation, and act advances the animation only while the actor is
 * visible. The factories choose between a persistent actor and a one-shot actor that removes
 * itself. When the animation reports it has finished, act clears that flag, removes the actor if
 * autoRemove is set, and then calls the callback with this actor. setFrames sizes the actor from
 * frame 0 and rewinds it.
 */
package app.toolkit;

import com.badlogic.gdx.graphics.g2d.Batch;
import callback.ResultCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimationActor extends Actor {

	protected FrameAnimation animation;
	public ResultCallback<AnimationActor> callback;
	public boolean autoRemove;

	/**
	 * Leaves animation null, so setFrames must be called before the first act or draw.
	 */
	public AnimationActor() {

	}

	/** 默认可循环，不会顺便删除 */
	public static AnimationActor createPersistent(FrameAnimation aniData) {
		// The animation's looping flag is left as it is, so it loops only if it already did.
		AnimationActor animationActor = new AnimationActor(aniData);
		animationActor.autoRemove = false;
		return animationActor;
	}

	public static AnimationActor createOneShot(FrameAnimation aniData) {
		return createOneShotWithCallback(aniData, null);
	}

	/** 单次播放，播完后消失 */
	public static AnimationActor createOneShotWithCallback(FrameAnimation aniData,
			ResultCallback<AnimationActor> callback) {
		// Looping is switched off on the passed object itself, so its update clamps at the last
		// frame and sets finished once.
		aniData.setLooping(false);
		AnimationActor animationActor = new AnimationActor(aniData);
		animationActor.autoRemove = true;
		animationActor.callback = callback;
		return animationActor;
	}

	@Override
	public void draw(Batch b, float alpha) {
		BlendRenderer.drawTinted(b, alpha, animation.getCurrentFrame(), this);
	}

	public void setFrames(FrameAnimation aniData) {
		this.animation = aniData;
		// Size comes from the first frame's pixel dimensions; later frames of another size are
		// stretched to it by draw.
		setSize(aniData.getFrame(0).getRegionWidth(), aniData.getFrame(0).getRegionHeight());
		aniData.setFrameIndex(0);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isVisible()) {
			animation.update(delta);
		}
		// This is checked even while hidden, and the flag is cleared first so each finish is
		// handled exactly once.
		if (animation.isFinished()) {
			animation.setFinished(false);
			if (autoRemove) {
				// Removal happens before the callback, so the callback already sees the actor
				// detached from its parent.
				remove();
			}
			if (callback != null) {
				callback.call(this);
			}
		}
	}

	public AnimationActor(FrameAnimation aniData) {
		setFrames(aniData);
	}
}
