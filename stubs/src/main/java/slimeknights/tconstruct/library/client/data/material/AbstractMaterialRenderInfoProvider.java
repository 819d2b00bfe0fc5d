// Plain stand-in for slimeknights.tconstruct.library.client.data.material.AbstractMaterialRenderInfoProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

import slimeknights.tconstruct.library.materials.definition.MaterialId;

/**
 * Writes assets/&lt;ns&gt;/tinkering/materials/&lt;material&gt;.json: {"color": "RRGGBB", "fallbacks": [..], "luminosity": n}.
 * Materials of the sprite provider get one too, with the sprite's fallbacks, unless built here.
 */
public abstract class AbstractMaterialRenderInfoProvider implements DataProvider {
    private final PackOutput.PathProvider pathProvider;
    @Nullable
    private final AbstractMaterialSpriteProvider materialSprites;
    private final Map<ResourceLocation, RenderInfoBuilder> infos = new LinkedHashMap<>();

    public AbstractMaterialRenderInfoProvider(PackOutput packOutput, @Nullable AbstractMaterialSpriteProvider materialSprites, @Nullable ExistingFileHelper existingFileHelper) {
        this.pathProvider = packOutput.createPathProvider(PackOutput.Target.RESOURCE_PACK, "tinkering/materials");
        this.materialSprites = materialSprites;
    }

    public AbstractMaterialRenderInfoProvider(PackOutput packOutput) { this(packOutput, null, null); }

    protected abstract void addMaterialRenderInfo();

    protected RenderInfoBuilder buildRenderInfo(MaterialId material) { return infos.computeIfAbsent(material, k -> new RenderInfoBuilder()); }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        addMaterialRenderInfo();
        if (materialSprites != null) {
            for (AbstractMaterialSpriteProvider.MaterialSpriteInfoBuilder sprite : materialSprites.getMaterials()) {
                infos.computeIfAbsent(sprite.getTexture(), k -> new RenderInfoBuilder().fallbacks(sprite.getFallbacks()));
            }
        }
        List<CompletableFuture<?>> tasks = new ArrayList<>();
        infos.forEach((id, info) -> tasks.add(DataProvider.saveStable(cache, info.toJson(), pathProvider.json(id))));
        return CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new));
    }

    public static class RenderInfoBuilder {
        private int color = -1;
        private String[] fallbacks = new String[0];
        private int luminosity;

        /** RGB, or ARGB when the alpha is neither 0 nor 255. */
        public RenderInfoBuilder color(int color) {
            this.color = color;
            return this;
        }

        public RenderInfoBuilder fallbacks(String... fallbacks) {
            this.fallbacks = fallbacks;
            return this;
        }

        public RenderInfoBuilder luminosity(int luminosity) {
            this.luminosity = luminosity;
            return this;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            int alpha = color >>> 24;
            json.addProperty("color", alpha == 0 || alpha == 0xFF ? String.format("%06X", color & 0xFFFFFF) : String.format("%08X", color));
            JsonArray list = new JsonArray();
            for (String fallback : fallbacks) list.add(fallback);
            json.add("fallbacks", list);
            json.addProperty("luminosity", luminosity);
            return json;
        }
    }
}
