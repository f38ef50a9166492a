/*
 * Wraps this actor's own copy of a ParticleEffect in a scene2d actor. act() advances the copy by
 * delta times timeScale, keeps it centred on the actor, counts down a pending stop and fires
 * finishCallback when the effect completes. draw() only repositions and renders. start() and
 * reset() clear both the stop timer and the finished flag, so the callback can fire again on the
 * next run.
 */
package app.ui3;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import callback.ResultCallback;

import game.core.ResourceLoader;

/**
 * Plays a particle effect at the actor's centre. Each actor runs its own copy of the effect, so
 * effects loaded once through ResourceLoader can be shown many times at once.
 */
public class ParticleActor extends Actor {
    private final ParticleEffect effect;
    /**
     * Called once when every emitter has completed.
     */
    public ResultCallback<ParticleActor> finishCallback;
    private float timeScale = 1;
    /**
     * Seconds left before the emitters are told to stop; negative when no stop is pending.
     */
    private float stopTimer = -1;
    private boolean finished;

    public ParticleActor(String path) {
        this(ResourceLoader.loadParticle(path));
    }

    public ParticleActor(ParticleEffect source) {
        // Built from the source with ParticleEffect's copy constructor, so setting sprites or
        // positions works on this actor's effect rather than on the loaded one.
        effect = new ParticleEffect(source);
    }

    public void start() {
        finished = false;
        stopTimer = -1;
        effect.start();
    }

    public void reset() {
        finished = false;
        stopTimer = -1;
        effect.reset();
    }

    /**
     * Takes the actor off the stage; the effect copy is left for the garbage collector.
     */
    public void free() {
        remove();
    }

    /**
     * Lets the running particles live out but stops new ones after the given seconds.
     */
    public void stopAfter(float seconds) {
        // Negative seconds clamp to 0, so completion is allowed on the next act(). The timer
        // counts scaled time, so stopAfter(2) at a timeScale of 0.5 takes four real seconds.
        stopTimer = Math.max(0, seconds);
    }

    /**
     * Speed of the effect: 0.5 plays it at half speed.
     */
    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    /**
     * Gives every emitter the same particle image.
     */
    public void setTexture(Sprite sprite) {
        // One single-element Array is shared by all emitters, and each emitter gets this sprite as
        // its only image.
        Array<Sprite> sprites = new Array<>();
        sprites.add(sprite);
        for (ParticleEmitter emitter : effect.getEmitters()) {
            emitter.setSprites(sprites);
        }
    }

    public Array<ParticleEmitter> getEmitters() {
        return effect.getEmitters();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Everything below runs on scaled time. A timeScale of 0 freezes both the effect and the
        // stop countdown.
        float step = delta * timeScale;
        if (stopTimer >= 0) {
            stopTimer -= step;
            // Fires once, because the timer stays negative afterwards. Example: stopTimer 0.1 with
            // a step of 0.25 leaves -0.15, so allowCompletion is called and the timer is not
            // checked again.
            if (stopTimer < 0) {
                effect.allowCompletion();
            }
        }
        // The position is set before update, so particles emitted in this step start at the
        // actor's current centre even if the actor moved this frame.
        effect.setPosition(getX(Align.center), getY(Align.center));
        effect.update(step);
        // isComplete stays true on later frames, so the finished flag is what limits the callback
        // to one call per run.
        if (!finished && effect.isComplete()) {
            finished = true;
            if (finishCallback != null) finishCallback.call(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Set again because the actor may have moved after act() ran.
        effect.setPosition(getX(Align.center), getY(Align.center));
        effect.draw(batch);
    }
}
