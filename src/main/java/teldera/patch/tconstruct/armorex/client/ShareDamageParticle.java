/*
 * Client particle tinted and sized from its ShareDamageParticleData. The nested Provider receives
 * the data with a spawn position and velocity, and builds the particle with the sprite set it was
 * constructed with.
 */
package teldera.patch.tconstruct.armorex.client;

import javax.annotation.Nonnull;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

import teldera.patch.tconstruct.armorex.particle.ShareDamageParticleData;

/** A small tinted spark of the damage-sharing arc. */
public class ShareDamageParticle extends TextureSheetParticle {
    protected ShareDamageParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                                  ShareDamageParticleData data, SpriteSet sprites) {
        super(level, x, y, z, dx, dy, dz);
        // Copies the x, y and z components of the data's color, in that order, into f_107227_,
        // f_107228_ and f_107229_.
        this.f_107227_ = data.color().x();
        this.f_107228_ = data.color().y();
        this.f_107229_ = data.color().z();
        // This multiplies rather than replaces f_107663_, so a scale of 2 doubles whatever the
        // superclass constructor set.
        this.f_107663_ *= data.scale();
        this.m_108335_(sprites);
    }

    @Nonnull
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<ShareDamageParticleData> {
        /**
         * One sprite set, shared by every particle this provider creates.
         */
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(@Nonnull ShareDamageParticleData data, @Nonnull ClientLevel level, double x, double y, double z,
                                double dx, double dy, double dz) {
            return new ShareDamageParticle(level, x, y, z, dx, dy, dz, data, sprites);
        }
    }
}
