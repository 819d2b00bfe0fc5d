// Plain stand-in for slimeknights.tconstruct.library.recipe.partbuilder.Pattern (Tinkers' Construct).
package slimeknights.tconstruct.library.recipe.partbuilder;

import net.minecraft.resources.ResourceLocation;

/** Id of a pattern icon shown in station and part builder slots. */
public class Pattern extends ResourceLocation {
    public Pattern(ResourceLocation id) { super(id.m_135827_(), id.m_135815_()); }

    public Pattern(String id) { this(new ResourceLocation(id)); }
}
