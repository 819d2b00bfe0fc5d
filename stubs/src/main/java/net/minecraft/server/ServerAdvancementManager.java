// Plain stand-in for net.minecraft.server.ServerAdvancementManager (Minecraft).
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Loads data/&lt;ns&gt;/advancements/**.json (the host runs it with the other reload listeners); only the ids are kept. */
public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
    /** The loaded advancements by id. */
    public final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        super(new Gson(), "advancements");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        advancements.clear();
        map.keySet().forEach(id -> advancements.put(id, Advancement.Builder.m_138353_().m_138403_(id)));
    }

    /** getAdvancement */
    @Nullable
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
