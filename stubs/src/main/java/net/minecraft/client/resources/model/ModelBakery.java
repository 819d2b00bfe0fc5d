// Plain stand-in for net.minecraft.client.resources.model.ModelBakery (Minecraft).
package net.minecraft.client.resources.model;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Holds the model files by file id ("ns:models/item/x.json"); the mod's ModelBakeryMixin edits the map given here. */
public class ModelBakery {
    private final Map<ResourceLocation, BlockModel> modelResources;

    public ModelBakery(Map<ResourceLocation, BlockModel> modelResources) {
        this.modelResources = modelResources;
    }

    /** The model "ns:item/x" from "ns:models/item/x.json". */
    @Nullable
    public BlockModel getModel(ResourceLocation id) {
        return modelResources.get(ResourceLocation.fromNamespaceAndPath(id.m_135827_(), "models/" + id.m_135815_() + ".json"));
    }

    /** What the game's model manager hands the bakery: every models/**.json of the client resources. */
    public static Map<ResourceLocation, BlockModel> loadBlockModels(ResourceManager manager) {
        Map<ResourceLocation, BlockModel> map = new HashMap<>();
        manager.listResources("models", id -> id.m_135815_().endsWith(".json")).forEach((id, res) -> {
            try (Reader reader = res.openAsReader()) {
                map.put(id, BlockModel.m_111461_(reader));
            } catch (Exception e) {
                org.slf4j.LoggerFactory.getLogger("ModelBakery").warn("Couldn't load model {}", id, e);
            }
        });
        return map;
    }
}
