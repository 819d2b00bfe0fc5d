// Plain stand-in for slimeknights.tconstruct.library.materials.stats.MaterialStatsManager (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.stats;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.definition.MaterialId;

/**
 * Loads data/&lt;ns&gt;/tinkering/materials/stats/*.json: {"stats": {"&lt;stat type id&gt;": {...}}}, one file per material.
 * Each entry is decoded by the loadable of the registered stat type; unknown types are skipped.
 */
public class MaterialStatsManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("MaterialStatsManager");
    public static final String FOLDER = "tinkering/materials/stats";
    private final Map<MaterialStatsId, MaterialStatType<?>> types = new HashMap<>();
    @Nullable
    private Map<MaterialId, Map<MaterialStatsId, IMaterialStats>> stats;

    public MaterialStatsManager() {
        super(new Gson(), FOLDER);
    }

    public void registerStatType(MaterialStatType<?> type) {
        if (types.putIfAbsent(type.getId(), type) != null) throw new IllegalArgumentException("Duplicate stat type " + type.getId());
    }

    public boolean isLoaded() { return stats != null; }

    /** Stats of the material by stat type, empty when none loaded. */
    public Map<MaterialStatsId, IMaterialStats> getStats(MaterialId material) {
        return stats == null ? Map.of() : stats.getOrDefault(material, Map.of());
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Map<ResourceLocation, JsonObject>> builders = new LinkedHashMap<>();
        map.forEach((id, json) -> {
            try {
                parse(builders.computeIfAbsent(id, k -> new LinkedHashMap<>()), id, json);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to read material stats {}", id, e);
            }
        });
        finishLoad(builders, manager);
    }

    /** Collects the stat entries of one file, by stat type id. */
    protected void parse(Map<ResourceLocation, JsonObject> builder, ResourceLocation id, JsonElement element) {
        element.getAsJsonObject().getAsJsonObject("stats").entrySet()
               .forEach(e -> builder.put(new ResourceLocation(e.getKey()), e.getValue().getAsJsonObject()));
    }

    /** Decodes every collected entry: material id -&gt; (stat type id -&gt; JSON). */
    protected void finishLoad(Map<ResourceLocation, Map<ResourceLocation, JsonObject>> map, ResourceManager manager) {
        Map<MaterialId, Map<MaterialStatsId, IMaterialStats>> loaded = new HashMap<>();
        map.forEach((material, entries) -> entries.forEach((statId, json) -> {
            MaterialStatType<?> type = types.get(new MaterialStatsId(statId));
            if (type == null) {
                LOGGER.debug("Material {}: unknown stat type {}", material, statId);
                return;
            }
            try {
                loaded.computeIfAbsent(new MaterialId(material), k -> new LinkedHashMap<>()).put(type.getId(), type.deserialize(json));
            } catch (RuntimeException e) {
                LOGGER.error("Material {}: failed to read stats {}: {}", material, statId, e.getMessage());
            }
        }));
        stats = loaded;
    }
}
