// Plain stand-in for slimeknights.mantle.data.loadable.Loadables (Mantle).
package slimeknights.mantle.data.loadable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import slimeknights.mantle.data.loadable.primitive.StringLoadable;

public final class Loadables {
    private Loadables() {}

    public static final Loadable<ResourceLocation> RESOURCE_LOCATION = StringLoadable.DEFAULT.xmap((text, error) -> {
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) {
            throw error.create("Invalid resource location '" + text + "'");
        }
        return id;
    }, (id, error) -> id.toString());

    /** Tag of the given registry, written as its id. */
    public static <T> Loadable<TagKey<T>> tagKey(ResourceKey<? extends Registry<T>> registry) {
        return RESOURCE_LOCATION.flatXmap(id -> TagKey.m_203882_(registry, id), TagKey::location);
    }
}
