// Plain stand-in for slimeknights.tconstruct.library.materials.definition.MaterialVariantId (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.definition;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** A material, possibly a variant of it; the stand-in knows no variants, so a MaterialId is the only kind. */
public interface MaterialVariantId {
    MaterialId getId();

    /** Parses "namespace:path", or null when it is not a valid id. */
    @Nullable
    static MaterialVariantId tryParse(String text) {
        ResourceLocation id = ResourceLocation.m_135820_(text);
        return id == null ? null : new MaterialId(id);
    }
}
