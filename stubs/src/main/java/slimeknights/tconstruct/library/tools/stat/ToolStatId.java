// Plain stand-in for slimeknights.tconstruct.library.tools.stat.ToolStatId (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.stat;

import net.minecraft.resources.ResourceLocation;

public class ToolStatId extends ResourceLocation {
    public ToolStatId(String namespace, String path) {
        super(namespace, path);
    }

    public ToolStatId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }
}
