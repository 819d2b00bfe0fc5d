// Plain stand-in for net.minecraft.client.particle.SpriteSet (Minecraft).
package net.minecraft.client.particle;

/** The sprites of one particle type; there is no texture atlas in the stand-in. */
public interface SpriteSet {
}
