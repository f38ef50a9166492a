/*
 * Spawns a timed pickup effect on random free cells of the current game stage. A lazily created
 * singleton holds the current Effect and a countdown. update subtracts each delta and, when the
 * countdown runs out, restarts it from the effect's duration and starts the effect at a random
 * free cell. The shared default effect wraps a flower pickup and draws a fresh duration from
 * randomInt(15, 30) each time it is asked. setEffect swaps in another effect and restarts the
 * countdown from it.
 */
package app.battle;

import app.game.play.GameStage;

import app.toolkit.RandomUtil;

import com.badlogic.gdx.math.Interpolation;

import effects.ball.FlowerPickup;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class EffectManager {

	public interface Effect {
		boolean isActive();

		Actor getActor();

		void playAnimation();

		void start(GameStage stage, int index);

		void stop();

		int getDuration();
	}

	private static final Effect defaultEffect;
	private static EffectManager instance = null;

	static {
		defaultEffect = new Effect() {
			FlowerPickup flower;

			@Override
			public boolean isActive() {
				return flower != null && flower.isActive();
			}

			@Override
			public void playAnimation() {
				flower.collect();
			}

			@Override
			public void start(GameStage stage, int index) {
				// Each start builds a new pickup and replaces the stored reference.
				flower = new FlowerPickup(stage);
				EffectManager.addEffect(stage, flower, index);
			}

			@Override
			public void stop() {
				if (isActive()) {
					flower.remove();
					flower = null;
				}
			}

			@Override
			public Actor getActor() {
				return flower;
			}

			@Override
			public int getDuration() {
				return RandomUtil.randomInt(15, 30);
			}
		};
	}

	public static float[] getPosition(GameStage stage, int index) {
		return (float[]) stage.getFreeCells().get(index);
	}

	public static EffectManager getInstance() {
		if (instance == null) {
			instance = new EffectManager();
		}
        return instance;
    }

	public static void addEffect(GameStage stage, Actor actor, int index) {
		// Starts at scale 0, centred on the cell (alignment 1 is centre), and grows to full size
		// over one second.
		actor.setScale(0.0f);

		float[] pos = getPosition(stage, index);

		actor.setPosition(pos[0], pos[1], 1);
		stage.getGameLayer().addActor(actor);
		actor.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.pow3)));
	}

	private Effect current;
	private float timer;

	private EffectManager() {
		this.current = defaultEffect;
		// The large initial countdown delays the first spawn until 999 units of delta have passed,
		// unless setEffect or reset runs first.
		this.timer = 999.0f;
	}

	public boolean isPlaying() {
		return this.current.isActive();
	}

	public Actor getActor() {
		return this.current.getActor();
	}

	public void reset() {
		setEffect(defaultEffect);
	}

	public void setEffect(Effect effect) {
		this.current = effect;
		this.timer = effect.getDuration();
	}

	public void play() {
		if (isPlaying()) {
			this.current.playAnimation();
		}
	}

	public void stop() {
		this.current.stop();
	}

	public void update(Float delta) {
		this.timer -= delta;
		if (this.timer > 0.0f) {
			return;
		}
		this.timer = this.current.getDuration();

		GameStage stage = GameStage.instance;

		int index = RandomUtil.randomIndex(stage.getFreeCells().size);

		this.current.start(stage, index);
	}
}
