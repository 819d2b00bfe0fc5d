// Plain stand-in for net.minecraft.core.RegistryAccess (Minecraft).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
}
