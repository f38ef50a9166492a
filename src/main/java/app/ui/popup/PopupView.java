/*
 * Full-screen popup group with a dim backdrop that lives inside a ViewLayer. open adds it to the
 * top layer and calls show, which pushes it onto that layer's popup stack, lays it out and
 * finishes showing at once. hide goes through requestHide to finishHide, which runs the callback,
 * removes or hides the view and tells the layer. While a show or hide is in progress, the state
 * field blocks a new one.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.action.CallAction;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import com.badlogic.gdx.utils.Disposable;
import callback.ResultCallback;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import main.Game;

public class PopupView extends Group implements Disposable, Refreshable {
	protected ResultCallback<PopupView> showCallback;
	protected ResultCallback<PopupView> hideCallback;
	protected Image background;
	protected final boolean cacheable = true;
	protected boolean interactive = true;
	protected boolean closeOnBack = true;
	protected ViewState state = ViewState.Hided;
	protected final CallAction showFinishedAction = new CallAction() {
		@Override
		public void execute() {
			finishShowing();
		}
	};
	protected ViewLayer parentLayer;

	private Actor mask;

	public PopupView() {
		super();
		// Only children take touches, so the group itself does not catch taps on empty areas.
		setTouchable(Touchable.childrenOnly);
		setVisible(false);
		initBackground();
	}

	@Override
	public float getWidth() {
		return (Game.getInstance().getWidth());
	}

	@Override
	public float getHeight() {
		return (Game.getInstance().getHeight());
	}

	@Override
	public void dispose() {
	}

	@Override
	public void refresh() {
	}

	/**
	 * Squashes d for 0.2 s, then over 0.1 s stretches it and moves it up to y equal to the view
	 * height. During this, d takes touches itself, so its children get none. The last step gives
	 * touches back to the children and calls finishHide.
	 */
	public void playHideAnim(Group d) {
		d.setTouchable(Touchable.enabled);
		d.setZIndex(4);
		float x = d.getX();
		float y = getHeight();
		d.addAction(Actions.sequence(Actions.scaleTo(1.03f, 0.97f, 0.2f, Interpolation.swingOut), //
				Actions.parallel(Actions.scaleTo(0.97f, 1.03f, 0.1f, Interpolation.swingIn), Actions.moveTo(x, y, 0.1f, Interpolation.pow2Out)), new CallAction() {
					@Override
					public void execute() {
						d.setTouchable(Touchable.childrenOnly);
						finishHide();
					}
				}));
		if (background != null)
			background.addAction(Actions.alpha(0, 0.2f));
	}

	public void playShowAnim(Group d) {
		d.setTouchable(Touchable.enabled);
		d.setZIndex(4);
		d.setScale(0.97f, 1.03f);
		float x = d.getX();
		float y = d.getY();
		// In libGDX, alignment 4 is bottom, so the panel's bottom center starts at the top center
		// of the screen. It then slides down to its saved position.
		d.setPosition(getWidth() / 2, getHeight(), 4);
		d.addAction(Actions.sequence(//
				Actions.moveTo(x, y, 0.2f, Interpolation.pow2Out),
				Actions.scaleTo(1.03f, 0.97f, 0.2f, Interpolation.swingOut),
				Actions.scaleTo(1, 1, 0.4f, Interpolation.swingIn),
				new CallAction() {
					@Override
					public void execute() {
						d.setTouchable(Touchable.childrenOnly);
						finishShowing();
					}
				}//
		));
		if (background != null) {
			background.getColor().a = 0;
			background.addAction(Actions.alpha(0.6f, 0.2f));
		}
	}

	protected void addSprite(String path) {
		if (path == null || path.isEmpty())
			return;
		Image logo = ImageFactory.createImageFromPath(path);
		GameUtils.centerOnScreen(logo);
		addActor(logo);
	}

	public void hide() {
		// Does nothing when the view is already hidden or while a show or hide is in progress.
		if (!isVisible() || state.isTransitioning())
			return;
		this.state = ViewState.Hiding;
		com.badlogic.gdx.services.GameRegistry.shopItems.invoke(this);
		requestHide();
	}

	public boolean isInteractive() {
		return interactive;
	}

	protected void requestHide() {
		finishHide();
	}

	protected void handleBack() {
		// Inside a ViewLayer, remove goes through its removeActor, which clears the parent layer
		// and pops this view if it is on top. Otherwise the view only turns invisible and stays a
		// child.
		if (closeOnBack) {
			remove();
		} else {
			setVisible(false);
		}
	}

	protected void finishHide() {
		state = ViewState.Hided;
		if (hideCallback != null)
			hideCallback.call(this);
		handleBack();
		// After a removal the parent layer is already null, so the layer is told here only when
		// the view was just hidden.
		if (getParentLayer() != null)
			getParentLayer().onChildClosed(this);
	}

	protected void finishShow() {
		finishShowing();
	}

	protected void initBackground() {
		if (background == null) {
			background = GameUtils.createBackdrop();
			background.getColor().a = 0.7f;
		}
		addActor(background);
	}

	public boolean onBackPressed() {
		hide();
		// Returning false tells ViewLayer.handleBack that the back press was consumed.
		return false;
	}

	protected void onShown() {
	}

	public boolean isShowing() {
		return isVisible();
	}

	public ViewLayer getParentLayer() {
		return parentLayer;
	}

	public void resizeBackground() {
		if (background != null)
			background.setSize(getWidth(), getHeight());
	}

	public void refreshLayout() {
		resizeBackground();
		refresh();
	}

	public void onGameEvent(LayerEvent event) {
		
	}

	public void setHideCallback(ResultCallback<PopupView> hideCallback) {
		this.hideCallback = hideCallback;
	}

	public void setParentLayer(ViewLayer parentLayer) {
		this.parentLayer = parentLayer;
	}

	public void show() {
		if (isVisible() || state.isTransitioning())
			return;

		toFront();
		state = ViewState.Showing;
		setVisible(true);
		// Needs a parent layer, which ViewLayer.addActor sets. open supplies one by adding the
		// view to the top layer first.
		getParentLayer().pushChild(this);
		refreshLayout();
		// The mask is an empty actor the size of the view, placed in front to catch touches until
		// finishShowing removes it. With the default finishShow, that happens within this same
		// call.
		initMask();
		finishShow();
	}

	protected void finishShowing() {
		hideMask();
		state = ViewState.Showed;
		if (showCallback != null)
			showCallback.call(this);
		onShown();
	}

	public PopupView open() {
		ViewStack.top().addActor(this);
		show();
		return this;
	}

	public void hideMask() {
		mask.remove();
	}

	public void initMask() {
		if (mask == null) {
			mask = new Actor();
			mask.setSize(getWidth(), getHeight());
		}
		addActor(mask);
		mask.toFront();
	}
}
