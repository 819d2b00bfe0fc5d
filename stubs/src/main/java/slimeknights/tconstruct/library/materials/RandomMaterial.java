// Plain stand-in for slimeknights.tconstruct.library.materials.RandomMaterial (Tinkers' Construct).
package slimeknights.tconstruct.library.materials;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.RandomSource;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/** A material choice for a tool's default materials: a fixed material, or one picked at random among loaded ones. */
public interface RandomMaterial {
    /** JSON: {"type": "tconstruct:fixed", "material": id} or {"type": "tconstruct:random", "tier": {"min", "max"}}; hidden materials are never picked. */
    Loadable<RandomMaterial> LOADER = new Loadable<>() {
        @Override
        public RandomMaterial convert(JsonElement element, String key, TypedMap context) {
            JsonObject json = element.getAsJsonObject();
            // The type field is never read: an object with a material is fixed and any other must
            // hold a tier, unlike Tinkers' Construct, whose loader picks the kind by its type.
            if (json.has("material")) return fixed(new MaterialId(json.get("material").getAsString()));
            JsonObject tier = json.getAsJsonObject("tier");
            return new Randomized(tier.get("min").getAsInt(), tier.get("max").getAsInt());
        }

        @Override
        public JsonElement serialize(RandomMaterial value) { return value.toJson(); }

        @Override
        public RandomMaterial decode(FriendlyByteBuf buffer, TypedMap context) {
            return convert(JsonParser.parseString(buffer.m_130277_()), "material", context);
        }

        @Override
        public void encode(FriendlyByteBuf buffer, RandomMaterial value) { buffer.m_130070_(value.toJson().toString()); }
    };

    /** Picks the material for a part of the given stat type. */
    MaterialVariantId getMaterial(MaterialStatsId statType, RandomSource random);

    JsonObject toJson();

    static RandomMaterial fixed(MaterialVariantId material) { return new Fixed(material); }

    static Builder random() { return new Builder(); }

    record Fixed(MaterialVariantId material) implements RandomMaterial {
        @Override
        public MaterialVariantId getMaterial(MaterialStatsId statType, RandomSource random) { return material; }

        @Override
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", "tconstruct:fixed");
            json.addProperty("material", material.toString());
            return json;
        }
    }

    record Randomized(int minTier, int maxTier) implements RandomMaterial {
        /** A random loaded material in the tier range having stats of the type; unknown when there is none. */
        @Override
        public MaterialVariantId getMaterial(MaterialStatsId statType, RandomSource random) {
            IMaterialRegistry registry = MaterialRegistry.getInstance();
            // Hidden materials are always excluded here, whereas Tinkers' Construct's random
            // material can be told to allow them.
            List<IMaterial> choices = registry.getAllMaterials().stream()
                    .filter(m -> m.getTier() >= minTier && m.getTier() <= maxTier && !m.isHidden()
                            && registry.getMaterialStats(m.getIdentifier(), statType).isPresent())
                    .sorted(Comparator.comparing((IMaterial m) -> m.getIdentifier().toString())).toList();
            return choices.isEmpty() ? IMaterial.UNKNOWN_ID : choices.get(random.m_188503_(choices.size())).getIdentifier();
        }

        @Override
        public JsonObject toJson() {
            JsonObject json = new JsonObject(), tier = new JsonObject();
            json.addProperty("type", "tconstruct:random");
            tier.addProperty("min", minTier);
            tier.addProperty("max", maxTier);
            json.add("tier", tier);
            return json;
        }
    }

    class Builder {
        private int minTier = 0, maxTier = Integer.MAX_VALUE;

        public Builder tier(int tier) { return tier(tier, tier); }

        public Builder tier(int min, int max) {
            minTier = min;
            maxTier = max;
            return this;
        }

        public RandomMaterial build() { return new Randomized(minTier, maxTier); }
    }
}
