/*
 * Holds one emitter config, an ordered list of influencers and a renderer, plus a transform, a
 * tint and a fixed time step. It is read from and written to JSON through libGDX's
 * Json.Serializable hooks, and read takes the same keys that write produces. draw passes the same
 * asset manager and resource group to the emitter first, then to each influencer in list order,
 * then to the renderer.
 */
package particle;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.math.Matrix4;



import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.math.Vector3;

import particle.config.ParticleConfig;

import renderers.ParticleRenderer;

public class ParticleChannel implements Json.Serializable {
    public ParticleConfig emitter;
    public Array<ParticleInfluencer> influencers;
    public ParticleRenderer<?, ?> renderer;
    public Matrix4 transform;
    public String name;
    public Vector3 tint;
    /**
     * timeStepSquared is cached next to timeStep, and setTimeStep is the only place that sets
     * both, so the two stay in step.
     */
    public float timeStep, timeStepSquared;

    public ParticleChannel() {
        transform = new Matrix4();
        influencers = new Array<>(true, 3, ParticleInfluencer.class);
        tint = new Vector3(1f, 1f, 1f);
        // The default step is one sixtieth of a second, so timeStepSquared starts at about
        // 0.000278.
        setTimeStep(1f / 60f);
    }

    private void setTimeStep(float timeStep) {
        this.timeStep = timeStep;
        timeStepSquared = timeStep * timeStep;
    }

    @Override
    public void write(Json json) {
        json.writeValue("name", name);
        json.writeValue("emitter", emitter, ParticleConfig.class);
        json.writeValue("influencers", influencers, Array.class, ParticleInfluencer.class);
        json.writeValue("renderer", renderer, ParticleRenderer.class);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        name = json.readValue("name", String.class, jsonData);
        emitter = json.readValue("emitter", ParticleConfig.class, jsonData);
        // Influencers read from JSON are appended to the array made in the constructor rather than
        // replacing it.
        influencers.addAll(json.readValue("influencers", Array.class, ParticleInfluencer.class, jsonData));
        renderer = json.readValue("renderer", ParticleRenderer.class, jsonData);
    }

    /**
     * Requires emitter to be set, as it is after read. The renderer is not disposed here.
     */
    public void dispose() {
        emitter.dispose();
        for (ParticleInfluencer influencer : influencers) {
            influencer.dispose();
        }
    }

    public void draw(AssetManager manager, ResourceGroup resources) {
        emitter.draw(manager, resources);
        for (ParticleInfluencer influencer : influencers) {
            influencer.draw(manager, resources);
        }
        renderer.draw(manager, resources);
    }

}
