// Plain stand-in for net.minecraft.core.HolderLookup (Minecraft).
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
