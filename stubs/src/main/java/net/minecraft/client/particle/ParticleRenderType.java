// Plain stand-in for net.minecraft.client.particle.ParticleRenderType (Minecraft).
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() {};
}
