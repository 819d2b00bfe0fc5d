// Plain stand-in for slimeknights.tconstruct.library.modifiers.ModifierManager (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;

/** Loads data/&lt;ns&gt;/tinkering/modifiers/*.json into modifiers built from their modules. */
public class ModifierManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModifierManager");
    public static final ModifierManager INSTANCE = new ModifierManager();
    /** Answers ids that did not load. */
    public static final Modifier EMPTY = new Modifier(List.of(), 0, false);

    private Map<ModifierId, Modifier> modifiers = Map.of();
    /** Modifiers defined in code, present whatever the data holds. */
    private final Map<ModifierId, Modifier> staticModifiers = new HashMap<>();
    /** Ids registered as dynamic modifiers, checked after each load. */
    private final Set<ModifierId> expected = new HashSet<>();
    private final Map<ResourceLocation, RuntimeException> errors = new HashMap<>();

    private ModifierManager() {
        super(new Gson(), "tinkering/modifiers");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<ModifierId, ModifierId> redirects = new HashMap<>();
        Map<ModifierId, Modifier> loaded = new HashMap<>(staticModifiers);
        errors.clear();
        // a modifier may name a stat another modifier's loading registers, so failures get a second pass after all others
        Map<ResourceLocation, JsonElement> pending = map;
        for (int pass = 0; pass < 2 && !pending.isEmpty(); pass++) {
            Map<ResourceLocation, JsonElement> failed = new HashMap<>();
            pending.forEach((key, json) -> {
                Modifier modifier = loadModifier(key, json, redirects);
                if (modifier != null) {
                    loaded.put(modifier.getId(), modifier);
                } else {
                    failed.put(key, json);
                }
            });
            pending = failed;
        }
        pending.keySet().forEach(key -> LOGGER.error("Failed to load modifier {}", key, errors.get(key)));
        modifiers = loaded;
        expected.stream().filter(id -> !loaded.containsKey(id)).forEach(id -> LOGGER.warn("Dynamic modifier {} did not load", id));
        LOGGER.info("Loaded {} modifiers", loaded.size());
        MinecraftForge.EVENT_BUS.post(new ModifiersLoadedEvent());
    }

    /** Reads one modifier; {@code redirects} is TC's redirect table, which the stand-in data never fills. */
    @Nullable
    private Modifier loadModifier(ResourceLocation name, JsonElement element, Map<ModifierId, ModifierId> redirects) {
        try {
            JsonObject json = element.getAsJsonObject();
            List<ModifierModule> modules = json.has("modules")
                    ? ModifierModule.LOADER.list(0).convert(json.get("modules"), "modules") : List.of();
            int priority = json.has("priority") ? json.get("priority").getAsInt() : Modifier.DEFAULT_PRIORITY;
            // Only the exact string tconstruct:no_levels hides the level in this stub. Every other
            // value is shown with levels, as the default display is, including other level
            // displays that Tinkers' Construct defines, such as tconstruct:single_level.
            boolean showLevel = !json.has("level_display") || !"tconstruct:no_levels".equals(json.get("level_display").getAsString());
            Modifier modifier = new Modifier(modules, priority, showLevel);
            modifier.id = new ModifierId(name);
            return modifier;
        } catch (RuntimeException e) {
            errors.put(name, e);
            return null;
        }
    }

    public void registerStatic(ModifierId id, Modifier modifier) {
        modifier.id = id;
        staticModifiers.put(id, modifier);
    }

    public void expect(Collection<ModifierId> ids) {
        expected.addAll(ids);
    }

    public static Modifier getValue(ModifierId id) {
        return INSTANCE.modifiers.getOrDefault(id, EMPTY);
    }

    public Collection<Modifier> getAllValues() {
        return modifiers.values();
    }

    /** Posted on the game bus after every load. */
    public static class ModifiersLoadedEvent extends Event {}
}
