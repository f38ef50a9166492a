package particle;

import app.typedkey.AssetStore;

import com.badlogic.gdx.math.Matrix4;

import influencers.Influencer;

import log.BallList;
import log.JsonMapper;
import log.JsonNode;

import math3d.Vec3;

import particle.config.ParticleConfig;

import renderers.ParticleRenderer;

public class ParticleChannel implements JsonMapper.JsonReadable {
    public ParticleConfig emitter;
    public BallList<Influencer> influencers;
    public ParticleRenderer<?, ?> renderer;
    public Matrix4 transform;
    public String name;
    public Vec3 tint;
    /**
     * The square is cached with the step; setTimeStep keeps both consistent.
     */
    public float timeStep, timeStepSquared;

    public ParticleChannel() {
        transform = new Matrix4();
        influencers = new BallList<>(true, 3, Influencer.class);
        tint = new Vec3(1f, 1f, 1f);
        // Default step 1/60, so timeStepSquared is about 0.000278.
        setTimeStep(1f / 60f);
    }

    private void setTimeStep(float timeStep) {
        this.timeStep = timeStep;
        timeStepSquared = timeStep * timeStep;
    }

    @Override
    public void read(JsonMapper json, JsonNode jsonData) {
        name = json.readValue("name", String.class, jsonData);
        emitter = json.readValue("emitter", ParticleConfig.class, jsonData);
        // Appends to the list built in the constructor, so reading into the same instance twice
        // accumulates influencers.
        influencers.addAll(json.readCollection("influencers", BallList.class, Influencer.class, jsonData));
        renderer = json.readValue("renderer", ParticleRenderer.class, jsonData);
    }

    public void dispose() {
        emitter.dispose();
        for (Influencer influencer : influencers) {
            influencer.dispose();
        }
    }

    /**
     * Order is emitter, then influencers, then renderer. All three must be set, as read() does.
     */
    public void draw(AssetStore manager, ResourceGroup resources) {
        emitter.draw(manager, resources);
        for (Influencer influencer : influencers) {
            influencer.draw(manager, resources);
        }
        renderer.draw(manager, resources);
    }

}
