// Plain stand-in for slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.layout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads data/&lt;ns&gt;/tinkering/station_layouts/*.json into the layouts the tinker station offers. */
public class StationSlotLayoutLoader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("StationSlotLayoutLoader");
    public static final String FOLDER = "tinkering/station_layouts";
    private static final StationSlotLayoutLoader INSTANCE = new StationSlotLayoutLoader();
    private Map<ResourceLocation, StationSlotLayout> layouts = Map.of();
    private List<StationSlotLayout> sorted = List.of();

    private StationSlotLayoutLoader() {
        super(new Gson(), FOLDER);
    }

    public static StationSlotLayoutLoader getInstance() { return INSTANCE; }

    /** Adds the loader to every data pack reload. */
    public static void init() {
        MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent event) -> event.addListener(INSTANCE));
    }

    @Nullable
    public StationSlotLayout get(ResourceLocation name) { return layouts.get(name); }

    /** All layouts by sort index, then name. */
    public List<StationSlotLayout> getSortedSlots() { return sorted; }

    /**
     * Layouts here stay on the side that loaded them; Tinkers' Construct also sends the loaded
     * layouts to connected clients.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, StationSlotLayout> loaded = new HashMap<>();
        map.forEach((id, json) -> {
            try {
                loaded.put(id, StationSlotLayout.fromJson(id, json.getAsJsonObject()));
            } catch (RuntimeException e) {
                LOGGER.error("Failed to load station layout {}", id, e);
            }
        });
        List<StationSlotLayout> list = new ArrayList<>(loaded.values());
        list.sort(Comparator.comparingInt(StationSlotLayout::sortIndex).thenComparing(l -> l.getName().toString()));
        layouts = loaded;
        sorted = List.copyOf(list);
    }
}
