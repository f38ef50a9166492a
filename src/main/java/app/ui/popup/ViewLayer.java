/*
 * Base layer that holds popup views, keeps one registered instance per subclass in a shared map,
 * and tracks shown popups on a stack. Adding a PopupView as an actor makes this layer its parent.
 * Removing it undoes that and pops it if it is on top. open runs onOpen and refresh only once.
 * dispatchEvent refreshes and forwards events to each child. handleBack asks children from newest
 * to oldest.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import main.Game;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import java.util.Map;

public abstract class ViewLayer extends Group implements Disposable, Refreshable {
	private Actor mask;
	/**
	 * children holds every PopupView added here. popupStack holds the ones shown, in the order
	 * they were shown.
	 */
	protected final Array<PopupView> children;
	protected final Array<PopupView> popupStack;
	protected boolean enabled;
	protected static final Map<Class<? extends ViewLayer>, ViewLayer> instances = new HashMap<>();

	protected boolean opened;

	public ViewLayer() {
		enabled = true;
		opened = false;
		popupStack = new Array<>();
		children = new Array<>();
		setTouchable(Touchable.childrenOnly);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends ViewLayer> T getInstance(Class<? extends T> type) {
		return (T) instances.get(type);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends ViewLayer> T getOrCreate(Class<? extends T> type) {
		// Needs a no-argument constructor. If construction throws, the trace is printed and null
		// is stored and returned, and the next call tries again.
		ViewLayer std = instances.get(type);
		if (std == null) {
			try {
				std = type.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instances.put(type, std);
		}
		return (T) std;
	}

	protected static void register(Class<? extends ViewLayer> type, ViewLayer instance) {
		instances.put(type, instance);
	}

	protected void onEvent(LayerEvent event) {
	}

	protected boolean allowsBack() {
		return false;
	}

	@SuppressWarnings("unchecked")
	public void onChildClosed(PopupView child) {
		Array<PopupView> stack = this.popupStack;
		int size = stack.size;
		if (size < 1)
			return;
		// Only the topmost popup is popped; closing any other one leaves the stack unchanged.
		if (stack.peek() != child)
			return;

		stack.setSize(size - 1);

		size = stack.size;
		// The new top is laid out again. When none remain, onAllClosed refreshes the layer.
		if (size > 0)
			stack.get(size - 1).refreshLayout();
		else
			onAllClosed();
	}

	public void pushChild(PopupView child) {
		Array<PopupView> stack = this.popupStack;
		// Guards only against pushing the current top twice; the same view deeper in the stack can
		// be pushed again.
		if (stack.size > 0 && stack.peek() == child)
			return;
		stack.add(child);
	}

	public abstract void onOpen();

	/**
	 * Hook for layers that lay out their content again when their size changes; empty by default.
	 */
	public void onResize() {
	}

	public void open() {
		// The opened flag makes this run only once per layer.
		if (!opened) {
			opened = true;
			onOpen();
			refresh();
			dispatchEvent(LayerEvent.OPENED);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public float getHeight() {
		return Game.getInstance().getRootActor().getHeight();
	}

	public void onAllClosed() {
		refresh();
	}

	public void onDisposed() {
	}

	public void dispatchEvent(LayerEvent event) {
		// ADDED refreshes only a layer that is already opened. RESET and REFRESH refresh the
		// layer, then each child's background size and content.
		if (event == LayerEvent.ADDED) {
			if (opened)
				refresh();
		} else if (event == LayerEvent.RESET || event == LayerEvent.REFRESH) {
			refresh();
			for (PopupView child : children) {
				child.resizeBackground();
				child.refresh();
			}
		}
		onEvent(event);
		for (PopupView child : children) {
			child.onGameEvent(event);
		}
	}

	public boolean handleBack() {
		int size = children.size;
		if (size > 0)
			for (int i = size - 1; i >= 0; i--) {
				PopupView child = children.get(i);
				if (!child.isInteractive())
					return allowsBack();
				if (child.isShowing() && !child.onBackPressed())
					return false;
			}

		return allowsBack();
	}

	@Override
	public float getWidth() {
		return Game.getInstance().getRootActor().getWidth();
	}

	@Override
	public void dispose() {
		unregister();
		for (PopupView child : children) {
			child.dispose();
		}
		onDisposed();
	}

	private void unregister() {
		Class<? extends ViewLayer> type = this.getClass();
		// Removes the map entry only when it points at this instance, so disposing another copy
		// keeps the registered one.
		if (instances.containsKey(type) && instances.get(type) == this)
			instances.remove(type);
	}

	@Override
	public boolean remove() {
		// Detaches through ViewStack, which removes the layer from the list and root and disposes
		// it when enabled. This method always returns true.
		ViewStack.pop(this);
		return true;
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		if (actor instanceof PopupView) {
			PopupView child = (PopupView) actor;
			addChild(child);
		}
	}

	protected void addChild(PopupView child) {
		child.setParentLayer(this);
		children.add(child);
	}

	protected void removeChild(PopupView child) {
		child.setParentLayer(null);
		children.removeValue(child, true);
		onChildClosed(child);
	}

	@Override
	public boolean removeActor(Actor actor, boolean unfocus) {
		boolean result = super.removeActor(actor, unfocus);
		if (actor instanceof PopupView) {
			PopupView child = (PopupView) actor;
			removeChild(child);
		}
		return result;
	}

	public void hideMask() {
		mask.remove();
	}

	public void initMask() {
		if (mask == null) {
			mask = new Actor();
			mask.setSize(getWidth(), getHeight());
		}
		// Returns early when the mask is already attached, so repeated calls keep a single mask.
		if (mask.getParent() != null)
			return;
		addActor(mask);
		mask.toFront();
	}

}
