/*
 * Draws a Spine skeleton as a scene2d actor and keeps the skeleton's position, rotation and, in
 * debug mode, scale in step with the actor's own. The constructor measures the posed skeleton's
 * bounds into origin and size, sizes the actor to them, and shifts the skeleton by the negated
 * origin. setAlignment then adds an anchor offset derived from the actor's width and height, and
 * both positionChanged and draw place the skeleton at the actor position plus offset plus
 * alignOffset. Drawing goes straight through the stage batch, or through the separate buffer batch
 * with the stage batch paused when buffer is set.
 */
package actor;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.utils.FloatArray;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimActor extends BaseActor {
    /**
     * Scratch array passed to Skeleton.getBounds; it is static, so every instance shares it and
     * its contents matter only during one updateBounds call.
     */
    private static final FloatArray TEMP_VECTOR;
    /**
     * When set, updateBounds moves and resizes this actor to the skeleton's measured bounds; this
     * field is separate from the scene2d parent returned by getParent.
     */
    public Actor parent;
    /**
     * Optional second batch; when non-null, draw ends the stage batch, renders the skeleton
     * through this one, and then restarts the stage batch.
     */
    public Batch buffer;
    /**
     * Shader swapped in for the skeleton draw only when flipped is false or buffer is null; the
     * previous shader is put back afterwards.
     */
    public ShaderProgram shader;
    private final Vector2 offset;
    private final Vector2 alignOffset;
    private final Vector2 origin;
    private final Vector2 size;
    /**
     * Holds a copy of the skeleton's color taken at the start of draw, so the alpha and tint
     * applied for one frame are undone at the end instead of compounding.
     */
    private final Color clipBounds;
    /**
     * Gates whether setScale and setScaleY reach the skeleton's root bone; rotation is copied
     * regardless.
     */
    private boolean debug;
    /**
     * Last anchor code given to setAlignment; sizeChanged reapplies it so alignOffset follows
     * width and height.
     */
    private int alignment;
    /**
     * When true, act recomputes bounds every frame, so they follow an animation that changes the
     * skeleton's extent.
     */
    public boolean dirty;
    /**
     * Selects the buffer path in draw: true copies blend function, color and shader from the stage
     * batch, false uses this actor's own shader instead.
     */
    public boolean flipped;

    public AnimActor(final SkeletonRenderer painter, final Skeleton skeleton, final AnimationState tracker) {
        super(painter, skeleton, tracker);
        this.offset = new Vector2();
        this.alignOffset = new Vector2();
        // Must be assigned before setSize below, because setSize triggers sizeChanged, which
        // reapplies this alignment; code 12 gives a zero alignOffset.
        this.alignment = 12;
        this.dirty = false;
        this.flipped = true;
        this.origin = new Vector2();
        this.size = new Vector2();
        this.clipBounds = new Color();
        // The world transform must be current before updateBounds measures the attachments, or the
        // bounds would reflect a stale pose.
        this.getBody().updateWorldTransform();
        this.updateBounds();
        this.setSize(this.size.x, this.size.y);
        // The offset is the negated origin x and the negated origin y, placing the skeleton
        // relative to its bounds.
        this.offset.set(-this.origin.x, -this.origin.y);
    }

    /**
     * Exact float comparison of every element, over the first matrix's val length, which is 16 for
     * any Matrix4; a tiny numerical difference counts as unequal and costs only an extra copy in
     * syncTransform.
     */
    public static boolean matricesEqual(final Matrix4 matrix4, final Matrix4 matrix5) {
        for (int i = 0; i < matrix4.val.length; ++i) {
            if (matrix4.val[i] != matrix5.val[i]) {
                return false;
            }
        }
        return true;
    }

    // Copies the projection and transform matrices of the source batch when they differ.
    public static void syncTransform(final Batch target, final Batch source) {
        // Both matrices are copied together when either differs, so the target ends with exactly
        // the source's projection and transform.
        if (!matricesEqual(target.getProjectionMatrix(), source.getProjectionMatrix()) || !matricesEqual(target.getTransformMatrix(), source.getTransformMatrix())) {
            target.setProjectionMatrix(source.getProjectionMatrix());
            target.setTransformMatrix(source.getTransformMatrix());
        }
    }

    @Override
    public void draw(final Batch drawBatch, float parentAlpha) {
        final Skeleton body = this.getBody();
        this.clipBounds.set(body.getColor());
        // Same placement formula as positionChanged, reapplied each frame in case offset or
        // alignOffset changed since the last move.
        body.setPosition(this.getX() + this.offset.x + this.alignOffset.x, this.getY() + this.offset.y + this.alignOffset.y);
        body.updateWorldTransform();
        // Alpha is multiplied by parentAlpha first, then the whole color, alpha included, by the
        // actor's color; skeleton alpha 1, parentAlpha 0.5 and actor alpha 0.8 draw at 0.4.
        body.getColor().a *= parentAlpha;
        body.setColor(body.getColor().mul(this.getColor()));
        if (this.buffer != null) {
            // Ending the stage batch flushes its pending sprites before the second batch renders,
            // keeping draw order; drawBatch.begin below resumes it for later actors.
            drawBatch.end();
            // The second batch draws with the stage's camera and transform, so the skeleton lands
            // where it would on the stage batch.
            syncTransform(this.buffer, drawBatch);
            if (this.flipped) {
                // Blend mode, color and shader are copied from the stage batch so the skeleton
                // blends as it would there; the shader is set only when it differs.
                this.buffer.setBlendFunction(drawBatch.getBlendSrcFunc(), drawBatch.getBlendDstFunc());
                this.buffer.setColor(drawBatch.getColor());
                if (this.buffer.getShader() != drawBatch.getShader()) {
                    this.buffer.setShader(drawBatch.getShader());
                }
                this.buffer.begin();
                this.getBatch().draw(this.buffer, body);
                this.buffer.end();
            }
            else {
                // The buffer's current shader is kept so the actor's shader is in place only for
                // this skeleton draw.
                final ShaderProgram previousShader = this.buffer.getShader();
                if (this.shader != null) {
                    this.buffer.setShader(this.shader);
                }
                this.buffer.begin();
                this.getBatch().draw(this.buffer, body);
                this.buffer.end();
                if (this.shader != null) {
                    this.buffer.setShader(previousShader);
                }
            }
            drawBatch.begin();
        }
        else {
            // The stage batch is still drawing here, so the actor's shader is swapped in around
            // the skeleton draw and the previous one restored for later actors in the same batch.
            final ShaderProgram previousShader = drawBatch.getShader();
            if (this.shader != null) {
                drawBatch.setShader(this.shader);
            }
            this.getBatch().draw(drawBatch, body);
            if (this.shader != null) {
                drawBatch.setShader(previousShader);
            }
        }
        // Restores the color saved at the start, so parentAlpha and the actor tint never
        // accumulate on the skeleton across frames.
        body.getColor().set(this.clipBounds);
    }

    @Override
    public void setRotation(final float angle) {
        super.setRotation(angle);
        // Reads back getRotation rather than using angle directly, so the root bone gets whatever
        // value the actor stored.
        this.getBody().getRootBone().setRotation(this.getRotation());
    }

    @Override
    public void setScale(final float scale) {
        this.setScale(scale, scale);
    }

    @Override
    public void setScale(final float scaleX, final float scaleY) {
        super.setScale(scaleX, scaleY);
        // The actor's scale is always stored, but it reaches the skeleton's root bone only while
        // debug is on.
        if (this.debug) {
            this.getBody().getRootBone().setScale(scaleX, scaleY);
        }
    }

    @Override
    public void setScaleY(final float scaleY) {
        super.setScaleY(scaleY);
        if (this.debug) {
            this.getBody().getRootBone().setScaleY(this.getScaleY());
        }
    }

    @Override
    protected void sizeChanged() {
        // Passing false keeps any offset set by the constructor or setOffset and only recomputes
        // alignOffset for the new width and height.
        this.setAlignment(this.alignment, false);
    }

    public float getAnimationDuration(final int i) {
        // Indexes the skeleton data's animation list in its stored order; an index outside the
        // list fails in Array.get.
        return ((Animation)this.getBody().getData().getAnimations().get(i)).getDuration();
    }

    public void setAnimationIndex(final int n, final boolean b) {
        // Replaces whatever plays on track 0, with the flag passed as the loop argument; the
        // zero-time update and apply pose the skeleton at the new animation's start at once
        // instead of waiting for the next act.
        this.getState().setAnimation(0, (Animation)this.getBody().getData().getAnimations().get(n), b);
        this.state.update(0.0f);
        this.state.apply(this.getBody());
    }

    public void setAnimationName(final String s, final boolean b) {
        // Same as setAnimationIndex but looks the animation up by name.
        this.getState().setAnimation(0, s, b);
        this.state.update(0.0f);
        this.state.apply(this.getBody());
    }

    /**
     * Maps the anchor code to alignOffset from width W and height H: 1 gives (W/2, H/2), 2 gives
     * (W/2, H), 4 (W/2, 0), 8 (0, H/2), 10 (0, H), 12 (0, 0), 16 (W, H/2), 18 (W, H), 20 (W, 0);
     * any other code is stored but leaves alignOffset as it was. With b true the offset is cleared
     * first. For W=100, H=40 and code 16, alignOffset becomes (100, 20), and the skeleton moves at
     * the next draw or position change.
     */
    public void setAlignment(final int alignment, final boolean b) {
        if (b) {
            this.offset.set(0.0f, 0.0f);
        }
        if ((this.alignment = alignment) != 1) {
            if (alignment == 2) {
                this.alignOffset.set(this.getWidth() / 2.0f, this.getHeight());
                return;
            }
            if (alignment != 4) {
                if (alignment == 8) {
                    this.alignOffset.set(0.0f, this.getHeight() / 2.0f);
                    return;
                }
                if (alignment == 10) {
                    this.alignOffset.set(0.0f, this.getHeight());
                    return;
                }
                if (alignment != 12) {
                    if (alignment != 16) {
                        if (alignment == 18) {
                            this.alignOffset.set(this.getWidth(), this.getHeight());
                            return;
                        }
                        if (alignment != 20) {
                            return;
                        }
                        this.alignOffset.set(this.getWidth(), 0.0f);
                        return;
                    }
                    else {
                        this.alignOffset.set(this.getWidth(), this.getHeight() / 2.0f);
                    }
                }
                else {
                    this.alignOffset.set(0.0f, 0.0f);
                }
                return;
            }
            this.alignOffset.set(this.getWidth() / 2.0f, 0.0f);
            return;
        }
        this.alignOffset.set(this.getWidth() / 2.0f, this.getHeight() / 2.0f);
    }

    public void setOffset(final float x, final float y) {
        // Replaces the constructor's negated-origin offset; takes effect on the next draw or
        // position change.
        this.offset.set(x, y);
    }

    public void setDebug(final boolean debug) {
        this.debug = debug;
    }

    public void setBoneRotation(final float rotation) {
        // Sets the root bone directly without changing the actor's rotation, so a later
        // setRotation overrides it.
        this.getBody().getRootBone().setRotation(rotation);
    }

    public void setSkin(int index) {
        // Out-of-range indexes are clamped: with 3 skins, -1 picks skin 0 and 5 picks skin 2.
        if (index < 0) {
            index = 0;
        }
        final int count = this.getBody().getData().getSkins().size;
        if (index >= count) {
            index = count - 1;
        }
        this.getBody().setSkin((Skin)this.getBody().getData().getSkins().get(index));
    }

    public void setTime(final float time) {
        // The value is a time step added to the track's current time, not an absolute position:
        // two calls with 0.5 advance by 1 second.
        this.state.update(time);
        this.state.apply(this.getBody());
    }

    public void updateBounds() {
        // getBounds writes the minimum corner into origin and the width and height into size,
        // using the current world transform.
        this.getBody().getBounds(this.origin, this.size, AnimActor.TEMP_VECTOR);
        if (this.parent != null) {
            final Actor parent = this.parent;
            final Vector2 origin = this.origin;
            parent.setPosition(origin.x, origin.y);
            final Actor parent2 = this.parent;
            final Vector2 size = this.size;
            parent2.setSize(size.x, size.y);
        }
    }

    @Override
    protected void positionChanged() {
        // Keeps the skeleton at the actor position plus offset plus alignOffset whenever the actor
        // moves.
        this.getBody().setPosition(this.getX() + this.offset.x + this.alignOffset.x, this.getY() + this.offset.y + this.alignOffset.y);
    }

    @Override
    public void act(final float delta) {
        super.act(delta);
        // Bounds are remeasured after super.act has applied the pose, so they match this frame's
        // pose.
        if (this.dirty) {
            this.updateBounds();
        }
    }

    static {
        TEMP_VECTOR = new FloatArray();
    }
}
