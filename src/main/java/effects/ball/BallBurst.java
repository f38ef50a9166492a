/*
 * Plays the burst for one cleared ball: a colour-specific frame animation, plus a tinted particle
 * effect that follows the actor. The constructor turns the ball type into a colour index, reuses
 * or builds the cached frames for that index, and then calls setColor. setColor creates the
 * particle effect, tints it and wires its finish callback to onFinished, which frees it. The
 * particle actor joins the scene only in act, once this actor has a parent, and it is re-centred
 * on this actor every frame before the base animation advances.
 */
package effects.ball;

import app.ball2.BallType;
import app.toolkit.AnimationActor;
import app.toolkit.FrameAnimation;
import app.toolkit.AnimationCache;
import app.ui3.ParticleActor;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.core.ResourceLoader;
import game.core.SoundManager;

import callback.ResultCallback;

import ui.SpriteFactory;

/**
 * 棋盘连消“球被消散”的帧动画 + 颗粒爆炸一体化动画。
 */
public class BallBurst extends AnimationActor {

    /**
     * Indexed by the colour index from BallType.colorIndex, as are the tint rows in BALL_COLORS
     * and the particle cases in setColor.
     */
    static final String[] BALL_IMAGES = {
            "images/ball/ball00-po.png",
            "images/ball/ball11-po.png",
            "images/ball/ball22-po.png",
            "images/ball/ball33-po.png",
            "images/ball/ball44-po.png",
            "images/ball/ball55-po.png",
    };

    /**
     * RGB triples in the 0–1 range, set as the first emitter's tint colours, in the same row order
     * as BALL_IMAGES.
     */
    static final float[][] BALL_COLORS = {
            {1.0f, 0.047f, 0.047f},
            {0.3882353f, 0.9254902f, 0.99215686f},
            {0.9882353f, 0.8666667f, 0.34509805f},
            {0.627451f, 0.38431373f, 1.0f},
            {0.78431374f, 0.9647059f, 0.3254902f},
            {0.90588236f, 0.41960785f, 0.9764706f},
    };

    /**
     * Created in setColor during construction, attached to this actor's parent lazily in act, and
     * freed through its finish callback.
     */
    ParticleActor effect;

    public BallBurst(int ballType, ResultCallback<AnimationActor> callback, boolean playSound) {
        int typeIndex = BallType.colorIndex(ballType);
        String ballImg = BALL_IMAGES[typeIndex];
        // Frames are cut once per image path and cached; each burst plays its own copy, so two
        // bursts of the same colour don't share playback state.
        FrameAnimation dataCache = AnimationCache.get(ballImg);
        if (dataCache == null) {
            // Only the first row of 134×160 cells is used, at 0.05 s per frame; for example, a
            // six-cell row lasts 0.3 s.
            TextureRegion[][] texture = ResourceLoader.loadLinearTexture(ballImg).split(134, 160);
            dataCache = new FrameAnimation(0.05f, texture[0]);
            AnimationCache.put(ballImg, dataCache);
        }
        this.setFrames(dataCache.copy());
        this.setColor(typeIndex);
        this.autoRemove = true;
        this.callback = callback;
        if (playSound) {
            SoundManager.loadMusicGroup("sound/se/combo1.mp3");
        }
    }

    private void setColor(int index) {
        String particle = "";
        switch (index) {
            case 0:
                particle = "images/game/ballDestroy/red_ball";
                break;
            case 1:
                particle = "images/game/ballDestroy/lanse_ball";
                break;
            case 2:
                particle = "images/game/ballDestroy/chengse_ball";
                break;
            case 3:
                particle = "images/game/ballDestroy/zise_ball";
                break;
            case 4:
                particle = "images/game/ballDestroy/green_ball";
                break;
        }
        effect = SpriteFactory.createParticleEffect(particle);
        // Only the first emitter is tinted, and reset then restarts the effect with the new tint.
        ParticleEmitter emitter = (ParticleEmitter) effect.getEmitters().get(0);
        emitter.getTint().setColors(BALL_COLORS[index]);
        effect.reset();
        final BallBurst self = this;
        effect.finishCallback = f -> self.onFinished(f);
    }

    /**
     * 粒子播放完毕的回调：释放粒子效果。
     */
    private void onFinished(ParticleActor effect) {
        // Frees the field rather than the parameter; both are the same actor when the callback
        // comes from this burst's own effect.
        this.effect.free();
    }

    @Override
    public void act(float delta) {
        // The effect is added to this actor's parent, not to this actor, so it draws as a sibling;
        // this needs this actor to have a parent by its first act call.
        if (effect.getParent() == null) {
            this.getParent().addActor(effect);
        }
        // Align value 1 is centre, so the effect's centre tracks this actor's centre every frame,
        // including while this actor moves.
        effect.setPosition(this.getX(1), this.getY(1), 1);
        super.act(delta);
    }
}
