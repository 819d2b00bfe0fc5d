// Plain stand-in for slimeknights.tconstruct.library.data.AbstractToolItemModelProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.data;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

/** Writes the item models put in {@link #models} to assets/&lt;modId&gt;/models/item/&lt;name&gt;.json. */
public abstract class AbstractToolItemModelProvider implements DataProvider {
    protected final Map<String, JsonObject> models = new LinkedHashMap<>();
    private final PackOutput.PathProvider pathProvider;
    private final String modId;

    /**
     * The ExistingFileHelper argument is ignored in this stub, whereas the Tinkers' Construct
     * class keeps it to read existing model files.
     */
    public AbstractToolItemModelProvider(PackOutput packOutput, ExistingFileHelper existingFileHelper, String modId) {
        this.pathProvider = packOutput.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models/item");
        this.modId = modId;
    }

    protected abstract void addModels();

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        models.clear();
        addModels();
        return CompletableFuture.allOf(models.entrySet().stream()
                .map(e -> DataProvider.saveStable(cache, e.getValue(), pathProvider.json(new ResourceLocation(modId, e.getKey()))))
                .toArray(CompletableFuture[]::new));
    }
}
