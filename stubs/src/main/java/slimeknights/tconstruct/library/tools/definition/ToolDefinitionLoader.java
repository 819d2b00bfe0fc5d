// Plain stand-in for slimeknights.tconstruct.library.tools.definition.ToolDefinitionLoader (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Fills the created tool definitions from data/&lt;ns&gt;/tinkering/tool_definitions/*.json. */
public class ToolDefinitionLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("ToolDefinitionLoader");
    private static final ToolDefinitionLoader INSTANCE = new ToolDefinitionLoader();

    private final Map<ResourceLocation, ToolDefinition> definitions = new LinkedHashMap<>();

    private ToolDefinitionLoader() {
        super(new Gson(), "tinkering/tool_definitions");
    }

    public static ToolDefinitionLoader getInstance() {
        return INSTANCE;
    }

    ToolDefinition register(ResourceLocation id) {
        return definitions.computeIfAbsent(id, ToolDefinition::new);
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        definitions.forEach((id, definition) -> {
            JsonElement json = map.get(id);
            ToolDefinitionData data = ToolDefinitionData.EMPTY;
            boolean loaded = false;
            if (json == null) {
                LOGGER.warn("No data for tool definition {}", id);
            } else {
                try {
                    data = ToolDefinitionData.LOADABLE.deserialize(json.getAsJsonObject());
                    loaded = true;
                } catch (RuntimeException e) {
                    LOGGER.error("Failed to load tool definition {}", id, e);
                }
            }
            definition.setData(data, loaded);
        });
        LOGGER.info("Loaded {} tool definitions", definitions.size());
    }
}
