/*
 * Base class for particle influencers that hold a particle count range, filled from JSON.
 */
package particle.config;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import particle.ParticleInfluencer;

public abstract class ParticleConfig extends ParticleInfluencer {
    public int minParticles;
    public int maxParticles;

    public ParticleConfig() {
        // minParticles defaults to 0 and maxParticles to 4 until read runs.
        this.maxParticles = 4;
    }

    @Override
    public void read(final Json reader, final JsonValue parser) {
        // Both fields are overwritten from minParticleCount and maxParticleCount.
        this.minParticles = reader.readValue("minParticleCount", Integer.TYPE, parser);
        this.maxParticles = reader.readValue("maxParticleCount", Integer.TYPE, parser);
    }
}
