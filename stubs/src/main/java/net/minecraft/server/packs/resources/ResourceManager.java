// Plain stand-in for net.minecraft.server.packs.resources.ResourceManager (Minecraft).
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** The top-most pack's file for this id (id path includes the folder, e.g. "recipes/x.json"). */
    Optional<Resource> getResource(ResourceLocation id);

    /** Files under {@code path} in every namespace, top-most pack wins; filter sees the full id. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    /** Like listResources, with every pack's copy, bottom pack first. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);
}
