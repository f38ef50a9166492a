/*
 * Holds a Spine skeleton, its AnimationState and the renderer for it, and advances the animation
 * each frame in act.
 */
package actor;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BaseActor extends Actor {
    /**
     * Package-private so AnimActor reads it directly.
     */
    AnimationState state;
    private Skeleton body;
    private SkeletonRenderer batch;
    private boolean active;

    public BaseActor(final SkeletonRenderer batch, final Skeleton body, final AnimationState state) {
        this.active = true;
        this.batch = batch;
        this.body = body;
        this.state = state;
    }

    public AnimationState getState() {
        return this.state;
    }

    public SkeletonRenderer getBatch() {
        return this.batch;
    }

    public Skeleton getBody() {
        return this.body;
    }

    /**
     * Set when the actor is made and never cleared here.
     */
    public boolean isActive() {
        return this.active;
    }

    @Override
    public void act(final float delta) {
        // The pose is advanced and applied before scene2d actions run, so those actions see this
        // frame's bones.
        this.state.update(delta);
        this.state.apply(this.body);
        super.act(delta);
    }
}
