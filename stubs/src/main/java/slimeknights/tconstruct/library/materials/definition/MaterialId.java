// Plain stand-in for slimeknights.tconstruct.library.materials.definition.MaterialId (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.definition;

import net.minecraft.resources.ResourceLocation;

/** Id of a material; a material id is its own variant id (no variant). */
public class MaterialId extends ResourceLocation implements MaterialVariantId {
    public MaterialId(String namespace, String path) { super(namespace, path); }

    public MaterialId(ResourceLocation id) { this(id.m_135827_(), id.m_135815_()); }

    public MaterialId(String id) { this(new ResourceLocation(id)); }

    @Override
    public MaterialId getId() { return this; }
}
