/*
 * Base for influencers, with no-op read, draw and dispose that subclasses can override. Because
 * write is not declared here, a concrete subclass must supply it. The static scratch vectors,
 * quaternions and matrices are shared by every instance of every subclass, so a value left in one
 * is not kept across a call into another influencer.
 */
package particle;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public abstract class ParticleInfluencer implements Disposable, Json.Serializable {

    /**
     * Scratch objects for calculations. Their contents are only valid within a single call.
     */
    protected static final Vector3 tempVector1 = new Vector3();
    protected static final Vector3 tempVector2 = new Vector3();
    protected static final Vector3 tempVector3 = new Vector3();
    protected static final Vector3 tempVector4 = new Vector3();
    protected static final Vector3 tempVector5 = new Vector3();
    protected static final Vector3 tempVector6 = new Vector3();

    protected static final Quaternion tempQuaternion1 = new Quaternion();
    protected static final Quaternion tempQuaternion2 = new Quaternion();

    protected static final Matrix3 tempAxis = new Matrix3();

    protected static final Matrix4 tempMatrix = new Matrix4();

    /**
     * Reads no fields, so a subclass that needs its own data must override this.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
    }

    public void draw(AssetManager manager, ResourceGroup resources) {

    }

    @Override
    public void dispose() {

    }
}
