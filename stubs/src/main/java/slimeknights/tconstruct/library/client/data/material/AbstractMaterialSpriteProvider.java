// Plain stand-in for slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.material;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.client.data.spritetransformer.GreyToColorMapping;
import slimeknights.tconstruct.library.client.data.spritetransformer.IRecolorSpriteTransformer;
import slimeknights.tconstruct.library.client.data.spritetransformer.RecolorSpriteTransformer;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/** Materials to generate part textures for: their recolour, fallback texture names and the stat types they support. */
public abstract class AbstractMaterialSpriteProvider {
    private final List<MaterialSpriteInfoBuilder> materials = new ArrayList<>();
    private boolean added;

    public abstract String getName();

    protected abstract void addAllMaterials();

    /** Every material added, each as its (finished) builder. */
    public List<MaterialSpriteInfoBuilder> getMaterials() {
        if (!added) {
            added = true;
            addAllMaterials();
        }
        return Collections.unmodifiableList(materials);
    }

    /** A material sprite, named by the material's texture id (usually the material id). */
    protected MaterialSpriteInfoBuilder buildMaterial(ResourceLocation id) {
        MaterialSpriteInfoBuilder builder = new MaterialSpriteInfoBuilder(id);
        materials.add(builder);
        return builder;
    }

    public static class MaterialSpriteInfoBuilder {
        private final ResourceLocation texture;
        private String[] fallbacks = new String[0];
        private IRecolorSpriteTransformer transformer;
        private final Set<MaterialStatsId> statTypes = new HashSet<>();

        private MaterialSpriteInfoBuilder(ResourceLocation texture) { this.texture = texture; }

        public MaterialSpriteInfoBuilder fallbacks(String... fallbacks) {
            this.fallbacks = fallbacks;
            return this;
        }

        public MaterialSpriteInfoBuilder colorMapper(GreyToColorMapping mapping) { return transformer(new RecolorSpriteTransformer(mapping)); }

        public MaterialSpriteInfoBuilder transformer(IRecolorSpriteTransformer transformer) {
            this.transformer = transformer;
            return this;
        }

        public MaterialSpriteInfoBuilder statType(MaterialStatsId... types) {
            Collections.addAll(statTypes, types);
            return this;
        }

        public ResourceLocation getTexture() { return texture; }

        public String[] getFallbacks() { return fallbacks; }

        public IRecolorSpriteTransformer getTransformer() { return transformer; }

        public boolean supportStatType(MaterialStatsId type) { return statTypes.contains(type); }
    }
}
