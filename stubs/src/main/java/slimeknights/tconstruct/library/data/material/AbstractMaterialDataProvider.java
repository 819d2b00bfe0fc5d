// Plain stand-in for slimeknights.tconstruct.library.data.material.AbstractMaterialDataProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.data.material;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;

import slimeknights.tconstruct.library.materials.definition.MaterialId;

/**
 * Writes data/&lt;ns&gt;/tinkering/materials/definition/&lt;material&gt;.json:
 * {"condition"?: {..}, "craftable", "tier", "sortOrder", "hidden"}, as MaterialManager reads it.
 */
public abstract class AbstractMaterialDataProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Map<MaterialId, JsonObject> materials = new LinkedHashMap<>();
    private boolean added;

    public AbstractMaterialDataProvider(PackOutput packOutput) {
        pathProvider = packOutput.createPathProvider(PackOutput.Target.DATA_PACK, "tinkering/materials/definition");
    }

    protected abstract void addMaterials();

    /** Ids of every material this provider adds. */
    public Set<MaterialId> getAllMaterials() {
        if (!added) {
            added = true;
            addMaterials();
        }
        return Collections.unmodifiableSet(materials.keySet());
    }

    protected void addMaterial(MaterialId id, int tier, int sortOrder, boolean craftable, boolean hidden, @Nullable ICondition condition) {
        JsonObject json = new JsonObject();
        if (condition != null) json.add("condition", CraftingHelper.serialize(condition));
        json.addProperty("craftable", craftable);
        json.addProperty("tier", tier);
        json.addProperty("sortOrder", sortOrder);
        json.addProperty("hidden", hidden);
        materials.put(id, json);
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        getAllMaterials();
        return CompletableFuture.allOf(materials.entrySet().stream()
                .map(e -> DataProvider.saveStable(cache, e.getValue(), pathProvider.json(e.getKey())))
                .toArray(CompletableFuture[]::new));
    }
}
