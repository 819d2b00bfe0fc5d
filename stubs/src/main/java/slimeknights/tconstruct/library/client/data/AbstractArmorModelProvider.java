// Plain stand-in for slimeknights.tconstruct.library.client.data.AbstractArmorModelProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.client.armor.texture.ArmorTextureSupplier;

/** Writes assets/&lt;ns&gt;/tinkering/armor_models/&lt;name&gt;.json: {"layers": [layer, ...]}. */
public abstract class AbstractArmorModelProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    private final Map<ResourceLocation, JsonObject> models = new LinkedHashMap<>();

    public AbstractArmorModelProvider(PackOutput packOutput) {
        pathProvider = packOutput.createPathProvider(PackOutput.Target.RESOURCE_PACK, "tinkering/armor_models");
    }

    protected abstract void addModels();

    protected void addModel(ResourceLocation name, ArmorTextureSupplier... layers) {
        JsonArray array = new JsonArray();
        for (ArmorTextureSupplier layer : layers) array.add(layer.toJson());
        JsonObject json = new JsonObject();
        json.add("layers", array);
        models.put(name, json);
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        models.clear();
        addModels();
        List<CompletableFuture<?>> tasks = new ArrayList<>();
        models.forEach((name, json) -> tasks.add(DataProvider.saveStable(cache, json, pathProvider.json(name))));
        return CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new));
    }
}
