/*
 * Reload listener that reads every JSON file in the tags/load_materials data folder and fills two
 * static lookups: per-key sets of material ids, and one blacklist. Parsing and filling happen in
 * the read stage m_5944_, which clears both lookups before refilling them, and the apply stage
 * does nothing. isLoaded and isBlacklisted then answer from whatever the last reload left.
 */
package teldera.patch.tconstruct.armorex.loader;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class LoadMaterialsConfig extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();
    private static final String FOLDER = "tags/load_materials";
    /**
     * Maps a file's key to the material ids listed in it; isLoaded looks the key up as sourceMod.
     */
    private static final Map<String, Set<String>> loaded = new HashMap<>();
    private static final Set<String> blacklist = new HashSet<>();
    /**
     * This single instance is added to each AddReloadListenerEvent through onAddReloadListeners.
     */
    private static final LoadMaterialsConfig INSTANCE = new LoadMaterialsConfig();

    private LoadMaterialsConfig() {
        super(GSON, FOLDER);
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(INSTANCE);
    }

    public static boolean isLoaded(String fullMaterialId, String sourceMod) {
        // A source with no file gives null here and so false, not an error.
        Set<String> set = loaded.get(sourceMod);
        return set != null && set.contains(fullMaterialId);
    }

    public static boolean isBlacklisted(String fullMaterialId) {
        return blacklist.contains(fullMaterialId);
    }

    // read stage

    @Override
    @Nonnull
    protected Map<ResourceLocation, JsonElement> m_5944_(
            @Nonnull ResourceManager resourceManager,
            @Nonnull ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> data = super.m_5944_(resourceManager, profiler);

        // Both lookups are cleared first so ids from removed or edited files do not survive a
        // reload.
        loaded.clear();
        blacklist.clear();

        for (Map.Entry<ResourceLocation, JsonElement> entry : data.entrySet()) {
            // The key is the string m_135815_ gives for the file id, so files whose ids give the
            // same string share one key.
            String key = entry.getKey().m_135815_();
            Set<String> values = new HashSet<>();
            // A root that is not a JSON object makes getAsJsonObject throw; a missing values array
            // yields an empty set.
            JsonObject obj = entry.getValue().getAsJsonObject();
            if (obj.has("values")) {
                for (JsonElement val : obj.getAsJsonArray("values"))
                    values.add(val.getAsString());
            }

            // Blacklist entries merge through addAll, while any other key is replaced by put, so
            // with duplicate keys the last entry iterated wins.
            if ("blacklist".equals(key)) {
                blacklist.addAll(values);
            } else {
                loaded.put(key, values);
            }
        }

        return data;
    }

    /**
     * Does nothing; all state is built during the read stage.
     */
    protected void apply(
            @Nonnull Map<ResourceLocation, JsonElement> data,
            @Nonnull ResourceManager resourceManager,
            @Nonnull ProfilerFiller profiler) {}

    @Override
    protected void m_5787_(
            @Nonnull Map<ResourceLocation, JsonElement> data,
            @Nonnull ResourceManager resourceManager,
            @Nonnull ProfilerFiller profiler) {
        apply(data, resourceManager, profiler);
    }
}
