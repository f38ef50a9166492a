package particle;

import app.typedkey.AssetStore;

import com.badlogic.gdx.math.Matrix4;

import log.JsonMapper;
import log.JsonNode;
import log.Releasable;

import math3d.Axis;
import math3d.Quat;
import math3d.Vec3;

public abstract class ParticleInfluencer implements Releasable, JsonMapper.JsonReadable {

    /**
     * Scratch objects shared by all influencers to avoid per-call allocation. A value held in one
     * lasts only until the next use anywhere.
     */
    protected static final Vec3 tempVector1 = new Vec3();
    protected static final Vec3 tempVector2 = new Vec3();
    protected static final Vec3 tempVector3 = new Vec3();
    protected static final Vec3 tempVector4 = new Vec3();
    protected static final Vec3 tempVector5 = new Vec3();
    protected static final Vec3 tempVector6 = new Vec3();

    protected static final Quat tempQuaternion1 = new Quat();
    protected static final Quat tempQuaternion2 = new Quat();

    protected static final Axis tempAxis = new Axis();

    protected static final Matrix4 tempMatrix = new Matrix4();

    /**
     * No-op defaults; subclasses override only the phases they need.
     */
    @Override
    public void read(JsonMapper json, JsonNode jsonData) {
    }

    public void draw(AssetStore manager, ResourceGroup resources) {

    }

    @Override
    public void dispose() {

    }
}
