// Plain stand-in for slimeknights.tconstruct.library.materials.definition.MaterialManager (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.definition;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads data/&lt;ns&gt;/tinkering/materials/definition/*.json ("tier", "hidden"; the rest is display data); a file whose "condition" fails is skipped. */
public class MaterialManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("MaterialManager");
    public static final String FOLDER = "tinkering/materials/definition";
    private final Consumer<Map<MaterialId, IMaterial>> onLoaded;

    public MaterialManager(Consumer<Map<MaterialId, IMaterial>> onLoaded) {
        super(new Gson(), FOLDER);
        this.onLoaded = onLoaded;
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<MaterialId, IMaterial> materials = new LinkedHashMap<>();
        map.forEach((id, element) -> {
            try {
                JsonObject json = element.getAsJsonObject();
                if (json.has("condition") && !CraftingHelper.getCondition(json.getAsJsonObject("condition")).test(ICondition.IContext.EMPTY)) {
                    LOGGER.debug("Skipped material {}: condition not met", id);
                    return;
                }
                MaterialId material = new MaterialId(id);
                materials.put(material, new Material(material, json.has("tier") ? json.get("tier").getAsInt() : 0,
                        json.has("hidden") && json.get("hidden").getAsBoolean()));
            } catch (RuntimeException e) {
                LOGGER.error("Failed to load material {}", id, e);
            }
        });
        onLoaded.accept(materials);
    }
}
