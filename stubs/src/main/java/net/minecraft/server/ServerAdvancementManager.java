// Plain stand-in for net.minecraft.server.ServerAdvancementManager (Minecraft).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    /** The loaded advancements by id; filled when the host loads the served data/<ns>/advancements. */
    public final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    /** getAdvancement */
    @Nullable
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
