package particle.config;

import effects.BaseConfig;
import log.JsonReader;
import log.ParseContext;

public abstract class ParticleConfig extends BaseConfig {
    public int minParticles;
    public int maxParticles;

    /**
     * Only the maximum is defaulted (to 4); the minimum stays 0 until load runs.
     */
    public ParticleConfig() {
        this.maxParticles = 4;
    }

    /**
     * Both counts are read unconditionally; no check is made that minParticles does not exceed
     * maxParticles.
     */
    @Override
    public void load(final JsonReader reader, final ParseContext parser) {
        this.minParticles = reader.get("minParticleCount", Integer.TYPE, parser);
        this.maxParticles = reader.get("maxParticleCount", Integer.TYPE, parser);
    }
}
