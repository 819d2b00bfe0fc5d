// Plain stand-in for net.minecraft.tags.TagManager (Minecraft).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads data/&lt;ns&gt;/tags/&lt;registry dir&gt;/**.json of every pack; membership is resolved per tag on first query. */
public class TagManager implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("TagManager");
    private static final Map<String, String> PLURAL_DIRS = Map.of("minecraft:item", "items", "minecraft:block", "blocks",
            "minecraft:entity_type", "entity_types", "minecraft:fluid", "fluids", "minecraft:game_event", "game_events");
    /** tag files by "&lt;ns&gt;:tags/&lt;dir&gt;/&lt;path&gt;", every pack's copy, bottom pack first */
    private static volatile Map<ResourceLocation, List<JsonObject>> files = Map.of();
    private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new ConcurrentHashMap<>();

    public static String getTagDir(ResourceKey<?> registry) {
        ResourceLocation id = registry.m_135782_();
        return "tags/" + PLURAL_DIRS.getOrDefault(id.toString(), id.m_135815_());
    }

    @Override
    public Runnable reload(ResourceManager manager) {
        Map<ResourceLocation, List<JsonObject>> map = new HashMap<>();
        manager.listResourceStacks("tags", id -> id.m_135815_().endsWith(".json")).forEach((id, stack) -> {
            List<JsonObject> list = new ArrayList<>();
            for (Resource res : stack) {
                try (Reader reader = res.openAsReader()) {
                    list.add(JsonParser.parseReader(reader).getAsJsonObject());
                } catch (Exception e) {
                    LOGGER.error("Couldn't read tag file {}", res.file(), e);
                }
            }
            String path = id.m_135815_();
            map.put(ResourceLocation.fromNamespaceAndPath(id.m_135827_(), path.substring(0, path.length() - 5)), list);
        });
        return () -> {
            files = map;
            RESOLVED.clear();
        };
    }

    static Set<ResourceLocation> members(TagKey<?> tag) {
        // Tags are resolved here on their first query and cached until the next reload, so a
        // broken tag is logged at that point, not during the reload as in the game.
        return RESOLVED.computeIfAbsent(tag, t -> {
            Set<ResourceLocation> set = resolve(getTagDir(t.registry()), t.location(), new HashSet<>());
            return set == null ? Set.of() : set;
        });
    }

    /** null when the tag is missing or a required entry cannot be resolved (the game drops such a tag). */
    private static Set<ResourceLocation> resolve(String dir, ResourceLocation tag, Set<ResourceLocation> visiting) {
        List<JsonObject> stack = files.get(ResourceLocation.fromNamespaceAndPath(tag.m_135827_(), dir + "/" + tag.m_135815_()));
        if (stack == null || !visiting.add(tag)) return null;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (JsonObject file : stack) {
            if (file.has("replace") && file.get("replace").getAsBoolean()) out.clear();
            for (JsonElement entry : file.getAsJsonArray("values")) {
                boolean required = true;
                String id;
                if (entry.isJsonObject()) {
                    JsonObject obj = entry.getAsJsonObject();
                    id = obj.get("id").getAsString();
                    required = !obj.has("required") || obj.get("required").getAsBoolean();
                } else {
                    id = entry.getAsString();
                }
                if (!id.startsWith("#")) {
                    // Plain ids are added without any registry lookup, unlike the game, where a
                    // required id with no registry entry makes the whole tag fail to load.
                    out.add(ResourceLocation.parse(id));
                    continue;
                }
                Set<ResourceLocation> sub = resolve(dir, ResourceLocation.parse(id.substring(1)), visiting);
                if (sub != null) {
                    out.addAll(sub);
                } else if (required) {
                    LOGGER.error("Couldn't load tag {} ({}): missing reference {}", tag, dir, id);
                    visiting.remove(tag);
                    return null;
                }
            }
        }
        visiting.remove(tag);
        return out;
    }
}
