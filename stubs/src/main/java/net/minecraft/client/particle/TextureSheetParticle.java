// Plain stand-in for net.minecraft.client.particle.TextureSheetParticle (Minecraft).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends Particle {
    /** quadSize (declared on SingleQuadParticle in the game). */
    protected float f_107663_ = 0.2F;
    protected SpriteSet sprites;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** pickSprite: no atlas here, the set is only kept. */
    protected void m_108335_(SpriteSet sprites) {
        this.sprites = sprites;
    }
}
