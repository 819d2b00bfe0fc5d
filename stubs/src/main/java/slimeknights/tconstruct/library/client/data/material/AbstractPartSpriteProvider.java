// Plain stand-in for slimeknights.tconstruct.library.client.data.material.AbstractPartSpriteProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.material;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/** Greyscale part sprites (textures/&lt;path&gt;.png) to recolour, each for the stat types that use it. */
public abstract class AbstractPartSpriteProvider {
    private final List<PartSpriteInfo> sprites = new ArrayList<>();
    private final String modId;
    private boolean added;

    public AbstractPartSpriteProvider(String modId) { this.modId = modId; }

    public abstract String getName();

    protected abstract void addAllSpites();

    public List<PartSpriteInfo> getSprites() {
        if (!added) {
            added = true;
            addAllSpites();
        }
        return Collections.unmodifiableList(sprites);
    }

    protected void addTexture(ResourceLocation sprite, MaterialStatsId... statTypes) {
        sprites.add(new PartSpriteInfo(sprite, Set.copyOf(List.of(statTypes))));
    }

    /** A sprite in this mod's namespace. */
    protected void addTexture(String name, MaterialStatsId... statTypes) { addTexture(new ResourceLocation(modId, name), statTypes); }

    /** Parts of a tool's preview sprite: item/tool/&lt;tool&gt;/&lt;part&gt;. */
    protected ToolSpriteBuilder buildTool(ResourceLocation tool) { return new ToolSpriteBuilder(tool); }

    public record PartSpriteInfo(ResourceLocation path, Set<MaterialStatsId> statTypes) {}

    protected class ToolSpriteBuilder {
        private final ResourceLocation tool;

        private ToolSpriteBuilder(ResourceLocation tool) { this.tool = tool; }

        public ToolSpriteBuilder addPart(String part, MaterialStatsId statType) {
            addTexture(new ResourceLocation(tool.m_135827_(), "item/tool/" + tool.m_135815_() + "/" + part), statType);
            return this;
        }
    }
}
