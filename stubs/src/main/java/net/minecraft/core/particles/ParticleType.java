// Plain stand-in for net.minecraft.core.particles.ParticleType (Minecraft).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public abstract class ParticleType<T extends ParticleOptions> {
    private final ParticleOptions.Deserializer<T> deserializer;

    /** overrideLimiter only matters to the particle renderer, which the stand-in does not have */
    protected ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.deserializer = deserializer;
    }

    public ParticleOptions.Deserializer<T> getDeserializer() {
        return deserializer;
    }

    /** codec */
    public abstract Codec<T> m_7652_();
}
