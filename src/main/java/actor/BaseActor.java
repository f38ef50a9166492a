package actor;

import app.data.AnimationTracker;
import app.data.SkeletonModel;
import app.data.SkeletonPainter;
import scene.Widget;

/**
 * Actor that, on each frame, advances its animation state and applies it to the skeleton.
 */
public class BaseActor extends Widget {
    AnimationTracker state;
    private SkeletonModel body;
    private SkeletonPainter batch;
    private boolean active;

    public BaseActor(final SkeletonPainter batch, final SkeletonModel body, final AnimationTracker state) {
        this.active = true;
        this.batch = batch;
        this.body = body;
        this.state = state;
    }

    public AnimationTracker getState() {
        return this.state;
    }

    public SkeletonPainter getBatch() {
        return this.batch;
    }

    public SkeletonModel getBody() {
        return this.body;
    }

    @Override
    public void act(final float delta) {
        // The state is advanced before being applied, so the skeleton shows this frame's pose
        // before the widget acts.
        this.state.update(delta);
        this.state.apply(this.body);
        super.act(delta);
    }
}
