// Plain stand-in for slimeknights.tconstruct.library.materials.stats.MaterialStatsId (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.stats;

import net.minecraft.resources.ResourceLocation;

/** Id of a material stat type, such as tconstruct:head. */
public class MaterialStatsId extends ResourceLocation {
    public MaterialStatsId(String namespace, String path) { super(namespace, path); }

    public MaterialStatsId(ResourceLocation id) { this(id.m_135827_(), id.m_135815_()); }

    public MaterialStatsId(String id) { this(new ResourceLocation(id)); }
}
