// Plain stand-in for slimeknights.tconstruct.library.tools.definition.ToolDefinition (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.module.ModuleHook;

/** A tool's definition by id; its data comes from data/&lt;ns&gt;/tinkering/tool_definitions/&lt;path&gt;.json. */
public class ToolDefinition {
    public static final ToolDefinition EMPTY = new ToolDefinition(new ResourceLocation("tconstruct", "empty"));

    private final ResourceLocation id;
    private ToolDefinitionData data = ToolDefinitionData.EMPTY;
    private boolean loaded;

    ToolDefinition(ResourceLocation id) {
        this.id = id;
    }

    /** The definition with this id, registered to be filled by {@link ToolDefinitionLoader} (the same object for the same id). */
    public static ToolDefinition create(ResourceLocation id) {
        return ToolDefinitionLoader.getInstance().register(id);
    }

    public ResourceLocation getId() {
        return id;
    }

    public <T> T getHook(ModuleHook<T> hook) {
        return data.getHook(hook);
    }

    public boolean isDataLoaded() {
        return loaded;
    }

    void setData(ToolDefinitionData data, boolean loaded) {
        this.data = data;
        this.loaded = loaded;
    }

    @Override
    public String toString() {
        return "ToolDefinition{" + id + "}";
    }
}
