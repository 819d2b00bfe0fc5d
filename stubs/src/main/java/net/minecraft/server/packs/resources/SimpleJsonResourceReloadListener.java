// Plain stand-in for net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener (Minecraft).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads every data/&lt;ns&gt;/&lt;directory&gt;/**.json as id &lt;ns&gt;:&lt;path without .json&gt;. */
public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleJsonResourceReloadListener");
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> map = new HashMap<>();
        int cut = directory.length() + 1;
        manager.listResources(directory, id -> id.m_135815_().endsWith(".json")).forEach((file, res) -> {
            String path = file.m_135815_();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.m_135827_(), path.substring(cut, path.length() - 5));
            try (Reader reader = res.openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                // A file that parses to null JSON is dropped without a log line, where the game
                // logs it as null or empty.
                if (json != null) map.put(id, json);
            } catch (Exception e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        return map;
    }
}
