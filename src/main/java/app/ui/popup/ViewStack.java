/*
 * Lazily created singleton that keeps the ordered list of layers on screen and mirrors it in a
 * root group. open adds a layer if it is missing and opens it. push clears all layers behind a
 * brief black cover, then opens the new one. pop and popAll remove layers and dispose the enabled
 * ones. Events go to layers in list order, and back or escape presses are offered from the top
 * layer down.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.action.CallAction;
import app.toolkit.GameUtils;
import com.badlogic.gdx.graphics.Color;
import platform.AdProvider;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ViewStack {
    private static ViewStack instance;
    final Array<ViewLayer> stack = new Array<>();
    final InputListener inputListener = new InputListener() {
        @Override
        public boolean keyUp(InputEvent event, int keyCode) {
            // back or escape key
            if (event.getKeyCode() == 4 || event.getKeyCode() == 111) {
                // The first layer that returns false consumes the key. The press passes through
                // only when every layer lets it go.
                for (int i = stack.size - 1; i >= 0; i--) {
                    ViewLayer layer = stack.get(i);
                    if (!layer.handleBack()) {
                        return true;
                    }
                }

            }
            return false;
        }
    };
    final Group root;

    private ViewStack() {
        root = new Group();
        root.setTouchable(Touchable.childrenOnly);
    }

    private static ViewStack getInstance() {
        if (instance == null) {
            instance = new ViewStack();
        }
        return instance;
    }

    public static void push(ViewLayer layer) {
        getInstance().pushAnimated(layer);
    }

    /**
     * Disposes every layer, enabled or not, and drops the instance, so the next call builds a
     * fresh stack and root.
     */
    public static void destroy() {
        if (instance != null) {
            instance.clearAll();
            instance = null;
        }
    }

    private void clearAll() {
        dismissAll();
    }

    public static ViewLayer top() {
        return getInstance().peek();
    }

    public static Group getRoot() {
        return getInstance().root;
    }

    public static InputListener getInputListener() {
        return getInstance().inputListener;
    }

    public static void pop(ViewLayer layer) {
        getInstance().removeFromStack(layer, layer.isEnabled());
    }

    public static void dispatch(LayerEvent event) {
        getInstance().dispatchEvent(event);
    }

    public static void open(ViewLayer layer) {
        getInstance().addAndOpen(layer);
    }

    public boolean tryAdd(ViewLayer layer) {
        if (stack.contains(layer, true))
            return false;
        stack.add(layer);
        root.addActor(layer);
        layer.dispatchEvent(LayerEvent.ADDED);
        return true;
    }

    public void pushAnimated(ViewLayer layer) {
        // An invisible black backdrop sits on the root for 0.2 s. Then all layers are popped, the
        // new layer is added and opened, and an opaque black backdrop fades out over 0.2 s and
        // removes itself.
        Actor fadeOut = GameUtils.createBackdrop();
        fadeOut.setColor(Color.BLACK);
        fadeOut.getColor().a = 0;
        root.addActor(fadeOut);
        fadeOut.addAction(Actions.sequence(Actions.delay(0.2f), new CallAction() {

			@Override
			public void execute() {
		        popAll();
		        addAndOpen(layer);

		        Actor fadeIn = GameUtils.createBackdrop();
		        fadeIn.setColor(Color.BLACK);
		        root.addActor(fadeIn);
		        fadeIn.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
			}
		}, Actions.removeActor()));
        // The ad request is made right away, before the delayed swap runs.
        AdProvider.instance.showAd();
    }

    public void popAll() {
        // Each pass removes the first layer, so the loop ends when the list is empty. Layers are
        // disposed only when enabled.
        while (stack.size > 0) {
            ViewLayer layer = stack.first();
            removeFromStack(layer, layer.isEnabled());
        }
    }

    public void dismissAll() {
        while (stack.size > 0) {
            ViewLayer layer = stack.first();
            removeFromStack(layer, true);
        }
    }

    public ViewLayer peek() {
        int size = stack.size;
        if (size == 0)
            return null;
        return stack.get(size - 1);
    }

    public void removeFromStack(ViewLayer layer, boolean dispose) {
        stack.removeValue(layer, true);
        // Uses the root's removeActor rather than layer.remove, which would call pop again.
        root.removeActor(layer);
        layer.dispatchEvent(LayerEvent.REMOVED);
        if (dispose)
            layer.dispose();
    }

    public void dispatchEvent(LayerEvent event) {
        for (ViewLayer layer : stack) {
            layer.dispatchEvent(event);
        }
    }

    public void addAndOpen(ViewLayer layer) {
        boolean result = tryAdd(layer);
        // open runs even when the layer was already present, but SHOWN is sent only for a new
        // add.
        layer.open();
        if (result)
            layer.dispatchEvent(LayerEvent.SHOWN);
    }
}
