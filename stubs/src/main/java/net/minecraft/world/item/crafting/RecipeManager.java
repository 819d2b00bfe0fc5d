// Plain stand-in for net.minecraft.world.item.crafting.RecipeManager (Minecraft).
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Loads data/&lt;ns&gt;/recipes/**.json; the stand-in keeps each recipe as its JSON, by id. */
public class RecipeManager extends SimpleJsonResourceReloadListener {
    private Map<ResourceLocation, JsonObject> recipes = Map.of();

    public RecipeManager() {
        super(new Gson(), "recipes");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonObject> loaded = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        map.forEach((id, json) -> {
            // Unlike Forge, recipes are not parsed here and no "conditions" block is checked, so
            // every JSON object whose path has no leading underscore is kept.
            if (!id.m_135815_().startsWith("_") && json.isJsonObject()) loaded.put(id, json.getAsJsonObject());
        });
        recipes = Collections.unmodifiableMap(loaded);
    }

    /** Loaded recipes by id, as JSON. */
    public Map<ResourceLocation, JsonObject> recipes() { return recipes; }
}
