// Plain stand-in for net.minecraft.tags.TagKey (Minecraft).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Stand-in host query: is the element with this registry id in the tag as last loaded by {@link TagManager}? */
    public boolean contains(ResourceLocation id) {
        return TagManager.members(this).contains(id);
    }
}
