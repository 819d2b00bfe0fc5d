/*
 * Describes a material trait patch with up to three optional parts: copy instructions, traits to
 * add per stats id, and trait overrides per stats id. LOADER reads and writes all three through
 * Mantle loadables. The two trait maps share TRAITS_MAP, which handles both the JSON form and the
 * network buffer form. toJson runs the same LOADER in reverse to rebuild the JSON object.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;

import teldera.patch.tconstruct.armorex.util.FloatOrFormula;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.Loadables;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.util.typed.TypedMap;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

public record MaterialTraitsPatch(
        @Nullable List<Copy> copyTraits,
        @Nullable Map<MaterialStatsId, List<ModifierEntry>> addTraits,
        @Nullable Map<MaterialStatsId, List<ModifierEntry>> overrides
) {

    /**
     * Converts a resource location into a MaterialStatsId and back; the reverse lambda returns the
     * id unchanged because a MaterialStatsId is already accepted where a ResourceLocation is
     * expected.
     */
    private static final Loadable<MaterialStatsId> MATERIAL_STATS_ID =
            Loadables.RESOURCE_LOCATION.flatXmap((MaterialStatsId::new), id -> id);

    private static final Loadable<Map<MaterialStatsId, List<ModifierEntry>>> TRAITS_MAP = new Loadable<>() {
        @Override
        @Nonnull
        public Map<MaterialStatsId, List<ModifierEntry>> convert(@Nonnull JsonElement element, @Nonnull String key, @Nonnull TypedMap context) {
            // The element must be a JSON object whose keys are stats ids and whose values are
            // arrays of modifier entry objects; any other shape throws from Gson's getAs calls.
            JsonObject obj = element.getAsJsonObject();
            Map<MaterialStatsId, List<ModifierEntry>> result = new HashMap<>();
            for (var entry : obj.entrySet()) {
                // Each key is wrapped in a JsonPrimitive so it can go through the regular id
                // loadable, and the outer field key is passed on for error context.
                MaterialStatsId id = MATERIAL_STATS_ID.convert(new JsonPrimitive(entry.getKey()), key, context);
                List<ModifierEntry> traits = new ArrayList<>();
                for (JsonElement elm : entry.getValue().getAsJsonArray())
                    traits.add(ModifierEntry.LOADABLE.deserialize(elm.getAsJsonObject()));
                // A later duplicate key would replace the earlier list, but JSON object keys are
                // already unique after parsing.
                result.put(id, traits);
            }
            return result;
        }

        @Override
        @Nonnull
        public JsonElement serialize(Map<MaterialStatsId, List<ModifierEntry>> map) {
            JsonObject obj = new JsonObject();
            // Copying into a TreeMap sorts entries by id, so the generated JSON has a stable key
            // order no matter how the source HashMap iterates.
            for (var entry : new java.util.TreeMap<>(map).entrySet()) {
                JsonArray arr = new JsonArray();
                for (ModifierEntry e : entry.getValue())
                    arr.add(ModifierEntry.LOADABLE.serialize(e));
                obj.add(entry.getKey().toString(), arr);
            }
            return obj;
        }

        @Override
        public void encode(@Nonnull FriendlyByteBuf buffer, Map<MaterialStatsId, List<ModifierEntry>> map) {
            // Writes the entry count, then for each entry its id, the list length and each
            // modifier entry; decode must read in exactly this order or the buffer falls out of
            // step.
            buffer.m_130130_(map.size());
            for (var entry : map.entrySet()) {
                buffer.m_130085_(entry.getKey());
                buffer.m_130130_(entry.getValue().size());
                for (ModifierEntry e : entry.getValue())
                    ModifierEntry.LOADABLE.encode(buffer, e);
            }
        }

        @Override
        @Nonnull
        public Map<MaterialStatsId, List<ModifierEntry>> decode(@Nonnull FriendlyByteBuf buffer, @Nonnull TypedMap context) {
            int size = buffer.m_130242_();
            Map<MaterialStatsId, List<ModifierEntry>> result = new HashMap<>();
            for (int i = 0; i < size; i++) {
                // Mirrors encode: reads the id, then the list length, then that many modifier
                // entries.
                MaterialStatsId id = new MaterialStatsId(buffer.m_130281_());
                int listSize = buffer.m_130242_();
                List<ModifierEntry> traits = new ArrayList<>();
                for (int j = 0; j < listSize; j++)
                    traits.add(ModifierEntry.LOADABLE.decode(buffer, context));
                result.put(id, traits);
            }
            return result;
        }
    };

    /**
     * All three fields are nullable, so a missing key loads as null rather than an empty
     * collection, and copy_traits accepts an empty list.
     */
    public static final RecordLoadable<MaterialTraitsPatch> LOADER = RecordLoadable.create(
            Copy.LOADER.list(0).nullableField("tconarmorex:copy_traits", MaterialTraitsPatch::copyTraits),
            TRAITS_MAP.nullableField("tconarmorex:add_traits", MaterialTraitsPatch::addTraits),
            TRAITS_MAP.nullableField("tconarmorex:overrides", MaterialTraitsPatch::overrides),
            MaterialTraitsPatch::new);

    /**
     * One copy instruction: target and source are required strings, and scale falls back to
     * DEFAULT_SCALE (a constant 1) when absent.
     */
    public record Copy(String target, String source, FloatOrFormula scale) {
        public static final FloatOrFormula DEFAULT_SCALE = new FloatOrFormula(1f);

        public static final RecordLoadable<Copy> LOADER = RecordLoadable.create(
                StringLoadable.DEFAULT.requiredField("target", Copy::target),
                StringLoadable.DEFAULT.requiredField("source", Copy::source),
                FloatOrFormula.LOADER.defaultField("scale", DEFAULT_SCALE, Copy::scale),
                Copy::new);
    }

    public JsonObject toJson() {
        // Serializing through LOADER keeps the output in the same field names that the loader
        // reads.
        return Objects.requireNonNull(LOADER.serialize(this).getAsJsonObject());
    }
}
