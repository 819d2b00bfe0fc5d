// Plain stand-in for slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.traits;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/** Loads data/&lt;ns&gt;/tinkering/materials/traits/*.json: {"default": [entries], "perStat": {"&lt;stat type&gt;": [entries]}}. */
public class MaterialTraitsManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("MaterialTraitsManager");
    public static final String FOLDER = "tinkering/materials/traits";
    public static final Gson GSON = new Gson();
    @Nullable
    private Map<MaterialId, MaterialTraits> traits;

    public MaterialTraitsManager() {
        super(GSON, FOLDER);
    }

    public boolean isLoaded() { return traits != null; }

    @Nullable
    public MaterialTraits getTraits(MaterialId material) { return traits == null ? null : traits.get(material); }

    /**
     * Each id here holds only the JSON from the top pack, as vanilla's loader gives it. Tinkers'
     * Construct's own manager merges the files from every pack into one builder per id.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, MaterialTraits.Builder> builders = new LinkedHashMap<>();
        map.forEach((id, json) -> {
            MaterialTraits.Builder builder = new MaterialTraits.Builder();
            try {
                parse(builder, id, json);
                builders.put(id, builder);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to read material traits {}", id, e);
            }
        });
        finishLoad(builders, manager);
    }

    protected void parse(MaterialTraits.Builder builder, ResourceLocation id, JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        if (json.has("default")) builder.setDefaultTraits(entries(json.get("default")));
        if (json.has("perStat")) {
            json.getAsJsonObject("perStat").entrySet().forEach(e -> builder.setTraits(new MaterialStatsId(e.getKey()), entries(e.getValue())));
        }
    }

    protected void finishLoad(Map<ResourceLocation, MaterialTraits.Builder> map, ResourceManager manager) {
        Map<MaterialId, MaterialTraits> loaded = new HashMap<>();
        map.forEach((id, builder) -> loaded.put(new MaterialId(id), builder.build()));
        traits = loaded;
    }

    private static List<ModifierEntry> entries(JsonElement array) {
        List<ModifierEntry> list = new ArrayList<>();
        array.getAsJsonArray().forEach(e -> list.add(ModifierEntry.LOADABLE.deserialize(e.getAsJsonObject())));
        return list;
    }
}
