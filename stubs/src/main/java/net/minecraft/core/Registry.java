// Plain stand-in for net.minecraft.core.Registry (Minecraft).
package net.minecraft.core;

/** Only a type marker here: registry contents live in Forge's registries (ForgeRegistries). */
public interface Registry<T> {
}
