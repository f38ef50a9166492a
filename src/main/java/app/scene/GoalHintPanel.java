package app.scene;

import com.badlogic.gdx.math.Interpolation;

import app.item.LevelData;

import app.toolkit.GameUtils;
import app.toolkit.UiUtils;

import ui.LabelBuilder;
import ui.LabelBuilder.Style;
import ui.LabelFactory;
import ui.SpriteFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.control.TickController;

import effects.ball.LevelTargetPanel;
import effects.ball.StarProgressPanel;

import app.sprite.SpriteWrapper;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.ui3.FixLabel;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Overlay that reveals the stage objective and removes itself once the
 * reveal animation completes. Supports time, clear-all and collect
 * objectives.
 */
public class GoalHintPanel extends Group {

	/** The backdrop that fades in behind the hint. */
	Image topBar;
	/** The objective readout that slides in and out. */
	Group content;
	final StarProgressPanel state;
	final LevelData goal;

	/**
	 * Only time, collect and clear-all objectives add a readout; any other level type leaves
	 * content without a label.
	 */
	public GoalHintPanel(LevelData def, StarProgressPanel state) {
		setTransform(false);
		this.goal = def;
		this.state = state;
		buildLayout();
		switch (def.getLevelType()) {
		case TimeType:
			addTimeLabel();
			break;
		case CollectType:
			addCollectLabel();
			break;
		case ClearAllType:
			addClearAllLabel();
			break;
		}
		// Positions content after its size was taken from the objective sprite in the per-type
		// builder.
		SpriteWrapper.placeAtIndexVertex(this, content, 2, 4);
		setTouchable(Touchable.disabled);
	}

	private void buildLayout() {
		GameUtils.centerOnScreen(this);
		addActor(topBar = GameUtils.createBackdrop());
		// The backdrop starts fully transparent and only becomes visible through the enter
		// action's fade.
		this.topBar.getColor().a = 0;
		this.content = UiUtils.createNonTouchableGroup();
	}

	private void addClearAllLabel() {
		SpriteWrapper.setSizeFrom(content,
				SpriteFactory.createSprite("images/ui/game/ks-clearall.png"));
		FixLabel t2 = LabelBuilder.create().plain(Style.INFO)//
				.text("Clear All").scale(0.8f).build();
		t2.setBorder(1f, GameUtils.rgb(95, 11, 135));
		// Only the clear-all builder adds content to this panel here; for the other builders the
		// constructor's placeAtIndexVertex adds it.
		addActor(content);
		SpriteWrapper.placeAtIndexOffset(content, t2, 4, 0, 83);
	}

	private void addCollectLabel() {
		SpriteWrapper.setSizeFrom(content,
				SpriteFactory.createSprite("images/ui/game/ks-collect.png"));
		Table row = new Table();
		FixLabel t1 = LabelBuilder.create().plain(Style.INFO)//
				.text("Collect:").scale(0.8f).build();
		t1.setBorder(1f, GameUtils.rgb(95, 11, 135));
		row.add(t1).pad(20);
		LevelTargetPanel.populateTargetRow(goal, row);
		row.layout();
		SpriteWrapper.placeAtIndexOffset(content, row, 4, -10, 70);
	}

	private void addTimeLabel() {
		SpriteWrapper.setSizeFrom(content,
				SpriteFactory.createSprite("images/ui/game/ks-time.png"));
		FixLabel t1 = LabelBuilder.create().plain(Style.INFO)//
				.text("Survive in time:").scale(0.7f).build();
		t1.setBorder(1f, GameUtils.rgb(95, 11, 135));
		SpriteWrapper.placeAtIndexOffset(content, t1, 4, -50, 70);
		FixLabel t2 = LabelFactory
				.createNumLabel(GameUtils.formatMinutesSeconds(this.goal.getTime()), 0.7f);
		SpriteWrapper.placeAtIndexOffset(content, t2, 4, 130, 77);
	}

	/**
	 * The controller's update starts both animations; onFinished runs when the content sequence
	 * ends, about 2.9 seconds later (0.5 + 0.3 + 0.2 + 1.5 + 0.2 + 0.3), then notifies and removes
	 * the panel.
	 */
	public TickController createEnterAction() {
		return new TickController() {

			private void onFinished() {
				this.notifyListener();
				GoalHintPanel.this.remove();
			}

			@Override
			protected void update() {
				GoalHintPanel.this.setTouchable(Touchable.enabled);
				GoalHintPanel.this.topBar
						.addAction(Actions.sequence(//
								Actions.delay(0.5f), // let visual settle for a moment
								Actions.alpha(0.6f, 0.5f), // target fade in
								Actions.delay(1.5f), // let user read the reveal
								Actions.fadeOut(0.5f), Actions.removeActor()));
				// Content settles 40 below centre, bounces up to centre, holds, dips again, then
				// flies up past the top by half the height plus 380.
				content.addAction(Actions.sequence(Actions.delay(0.5f), // let visual settle for a moment
						Actions.moveToAligned(GoalHintPanel.this.getWidth() / 2,
								GoalHintPanel.this.getHeight() / 2 - 40, 1, 0.3f,
								Interpolation.sineOut),
						Actions.moveBy(0, 40, 0.2f, Interpolation.sineIn), // bounce up
						Actions.delay(1.5f), // let user read the reveal
						Actions.moveBy(0, -40, 0.2f, Interpolation.sineIn), // bounce down
						Actions.moveBy(0, getHeight() / 2 + 380, 0.3f, Interpolation.sineOut), // fly out
						Actions.run(() -> {
							onFinished();
						})));

			}
		};
	}

}
