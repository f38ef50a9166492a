/*
 * A Group whose dirty flag is used up on the next act(). The flag is cleared first, and the parent
 * is invalidated only if it implements Layout; a parent that is not a Layout simply drops the
 * request.
 */
package app.zaldator;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * Holder for a player card taken out of the ring (sinking or falling into the water). Setting
 * {@link #dirty} asks the layout that wraps it to size itself again on the next frame.
 */
public class BaseActor extends Group {
    public boolean dirty;

    @Override
    public void act(float delta) {
        if (dirty) {
            dirty = false;
            if (getParent() instanceof Layout) ((Layout) getParent()).invalidate();
        }
        super.act(delta);
    }
}
