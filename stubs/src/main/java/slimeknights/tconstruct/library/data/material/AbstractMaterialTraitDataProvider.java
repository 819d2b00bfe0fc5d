// Plain stand-in for slimeknights.tconstruct.library.data.material.AbstractMaterialTraitDataProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.data.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/**
 * Writes data/&lt;ns&gt;/tinkering/materials/traits/&lt;material&gt;.json: {"default": [entries]}, as MaterialTraitsManager
 * reads it; warns about materials of the definition provider left without traits.
 */
public abstract class AbstractMaterialTraitDataProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final AbstractMaterialDataProvider materials;
    private final Map<MaterialId, JsonObject> traits = new LinkedHashMap<>();

    public AbstractMaterialTraitDataProvider(PackOutput packOutput, AbstractMaterialDataProvider materials) {
        this.pathProvider = packOutput.createPathProvider(PackOutput.Target.DATA_PACK, "tinkering/materials/traits");
        this.materials = materials;
    }

    protected abstract void addMaterialTraits();

    protected void addDefaultTraits(MaterialId material, ModifierEntry... entries) {
        JsonArray array = new JsonArray();
        for (ModifierEntry entry : entries) array.add(ModifierEntry.LOADABLE.serialize(entry));
        traits.computeIfAbsent(material, k -> new JsonObject()).add("default", array);
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        traits.clear();
        addMaterialTraits();
        for (MaterialId id : materials.getAllMaterials()) {
            if (!traits.containsKey(id)) LoggerFactory.getLogger(getClass()).warn("Material {} has no traits", id);
        }
        return CompletableFuture.allOf(traits.entrySet().stream()
                .map(e -> DataProvider.saveStable(cache, e.getValue(), pathProvider.json(e.getKey())))
                .toArray(CompletableFuture[]::new));
    }
}
