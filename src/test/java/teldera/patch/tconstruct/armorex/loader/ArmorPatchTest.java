/*
 * Checks that the armour patch reshapes TC's materials by comparing the registry after loading
 * with the raw JSON files: TC's own iron files kept under stubs, and the generated armorpatch
 * files. The first test follows iron through scaled trait copies, plating stats for each armour
 * slot, massive cast and maille stats built from the patch's default entry, and TC's untouched
 * head stats. The second serves a datapack through CataclysmStandIn holding files placed outside
 * the armorpatch/<ns>/<material> layout and a patch for a material that does not exist. It
 * compares a snapshot of every material's traits and stats taken before and after. Its finally
 * block serves no pack so later tests see only the base data.
 */
package teldera.patch.tconstruct.armorex.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.stats.MailleMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MassiveCastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.PlatingMaterialStats;
import teldera.patch.tconstruct.armorex.data.MaterialStatsData;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.tools.TinkerToolParts;
import slimeknights.tconstruct.tools.modules.ArmorModuleBuilder;
import slimeknights.tconstruct.tools.stats.HeadMaterialStats;

/** The armour patch of TC's materials: armorpatch/&lt;ns&gt;/&lt;material&gt; trait and stats files joined into TC's own. */
class ArmorPatchTest {
    /**
     * TC's unpatched iron files, the baseline the patch results are computed from.
     */
    private static final Path TC = Path.of("stubs/src/main/resources/data/tconstruct/tinkering/materials");
    private static final Path PATCH = Path.of("src/generated/resources/data/tconarmorex/tinkering/materials");
    private static final MaterialId IRON = new MaterialId("tconstruct", "iron");
    /**
     * One shared registry, read only after TestWorld.level() has run in each test.
     */
    private static final IMaterialRegistry REGISTRY = MaterialRegistry.getInstance();

    @Test
    void tcIronGetsThePatchedTraitsAndStats() throws IOException {
        TestWorld.level();
        JsonObject tcTraits = read(TC.resolve("traits/iron.json"));
        // copy_traits: the target stat gets the source stat's traits of TC's own file, each level times the scale
        for (JsonElement element : read(PATCH.resolve("traits/armorpatch/tconstruct/iron.json")).getAsJsonArray("tconarmorex:copy_traits")) {
            JsonObject rule = element.getAsJsonObject();
            float scale = rule.get("scale").getAsFloat();
            List<ModifierEntry> expected = entries(tcTraits.getAsJsonObject("perStat").get(rule.get("source").getAsString())).stream()
                    .map(e -> new ModifierEntry(e.getId(), Math.round(e.getLevel() * scale))).toList();
            // Guards against an empty source list, which would make the target comparison pass
            // trivially.
            assertTrue(expected.size() > 0);
            assertEquals(expected, REGISTRY.getTraits(IRON, new MaterialStatsId(ResourceLocation.parse(rule.get("target").getAsString()))));
        }
        // The armour stat's own traits stay exactly as TC's file lists them.
        assertEquals(entries(tcTraits.getAsJsonObject("perStat").get("tconstruct:armor")), REGISTRY.getTraits(IRON, MaterialRegistry.ARMOR));

        // stats: the plating of TC's plating parts (their stat ids moved to the mod) filled from the patch's default entry
        JsonObject generic = read(PATCH.resolve("stats/armorpatch/tconstruct/iron.json")).getAsJsonObject("stats")
                .getAsJsonObject("tconarmorex:default").getAsJsonObject("generic");
        JsonObject armor = generic.getAsJsonObject("armor");
        for (ArmorItem.Type type : List.of(ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS)) {
            // Each plating part's stat type must equal the mod's type at the slot's ordinal, so
            // TYPES has to follow HELMET, CHESTPLATE, LEGGINGS, BOOTS order.
            MaterialStatsId statId = TinkerToolParts.plating.get(type).getStatType();
            assertEquals(PlatingMaterialStats.TYPES.get(type.ordinal()).getId(), statId);
            PlatingMaterialStats stats = REGISTRY.<PlatingMaterialStats>getMaterialStats(IRON, statId).orElseThrow();
            // Durability is the slot's entry in TC's damage table times the file's base, rounded:
            // for example 11 × 15 = 165.
            assertEquals(Math.round(ArmorModuleBuilder.MAX_DAMAGE_ARRAY[type.ordinal()] * armor.get("durabilty_base").getAsFloat()), stats.durability());
            assertEquals(armor.get(type.m_266355_()).getAsFloat(), stats.armor());
            // Strength and toughness come from the generic entry and are the same for all four
            // slots.
            assertEquals(generic.get("strength").getAsFloat(), stats.armorStrength());
            assertEquals(generic.get("toughness").getAsFloat(), stats.armorToughness());
        }
        // the massive cast: reduction and protection by the big factors (iron names none: the defaults)
        MassiveCastMaterialStats massive = REGISTRY.<MassiveCastMaterialStats>getMaterialStats(IRON, MassiveCastMaterialStats.CHESTPLATE.getId()).orElseThrow();
        // With no factor given for iron, the generic reduction and protection are scaled by the
        // default big factors.
        assertEquals(generic.get("reduction").getAsFloat() * MaterialStatsData.DEFAULT_FACTOR.bigReduction(), massive.reduction());
        assertEquals(generic.get("protection").getAsFloat() * MaterialStatsData.DEFAULT_FACTOR.bigProtection(), massive.protection());
        // the maille, filled from the default entry's multipliers (no strength given: 0)
        JsonObject multiplier = generic.getAsJsonObject("multiplier");
        // The maille takes the multipliers as its stats; strength is absent from the file, so 0 is
        // expected.
        assertEquals(new MailleMaterialStats(multiplier.get("durability").getAsFloat(), multiplier.get("armor").getAsFloat(), 0,
                multiplier.get("toughness").getAsFloat()), REGISTRY.getMaterialStats(IRON, MailleMaterialStats.ID).orElseThrow());
        // TC's own stats of iron stay as TC's file gives them
        assertEquals(HeadMaterialStats.TYPE.deserialize(read(TC.resolve("stats/iron.json")).getAsJsonObject("stats").getAsJsonObject("tconstruct:head")),
                REGISTRY.getMaterialStats(IRON, HeadMaterialStats.ID).orElseThrow());
    }

    @Test
    void filesOutsideThePatchFolderAndPatchesOfMissingMaterialsChangeNothingElse() throws IOException {
        TestWorld.level();
        // Head and armour stats, plus every stat id the patch writes for iron, so a leak into any
        // patched stat would change the snapshot.
        List<MaterialStatsId> statIds = new ArrayList<>(List.of(HeadMaterialStats.ID, MaterialRegistry.ARMOR));
        read(PATCH.resolve("stats/armorpatch/tconstruct/iron.json")).getAsJsonObject("stats").keySet()
                .forEach(id -> statIds.add(new MaterialStatsId(ResourceLocation.parse(id))));
        Map<String, Object> before = snapshot(statIds);
        String magnetic = "[{\"name\": \"tconstruct:magnetic\", \"level\": 3}]";
        String head = "{\"durability\": 7, \"mining_speed\": 1.0, \"mining_tier\": \"minecraft:iron\", \"melee_attack\": 1.0}";
        // Patch-only keys, placed in files the patch loader should not treat as patches.
        String patchFields = "\"tconarmorex:add_traits\": {\"tconstruct:armor\": " + magnetic + "}, \"tconarmorex:overrides\": {\"tconarmorex:default\": []}";
        try {
            CataclysmStandIn.serve(Map.of(
                    // outside armorpatch/<ns>/<material>: read as TC reads it, under its own id
                    "tconarmorex/tinkering/materials/traits/tconstruct/iron.json", "{\"default\": " + magnetic + ", " + patchFields + "}",
                    "tconarmorex/tinkering/materials/stats/tconstruct/iron.json", "{\"stats\": {\"tconstruct:head\": " + head + "}}",
                    "tconarmorex/tinkering/materials/traits/armorpatch/iron.json", "{" + patchFields + "}",
                    // a patch of a material TC does not have
                    "tconarmorex/tinkering/materials/traits/armorpatch/tconstruct/nothing.json", "{" + patchFields + "}",
                    "tconarmorex/tinkering/materials/stats/armorpatch/tconstruct/nothing.json",
                    Files.readString(PATCH.resolve("stats/armorpatch/tconstruct/iron.json"))));
            MaterialId outside = new MaterialId("tconarmorex", "tconstruct/iron");
            // Exactly the default list comes back; add_traits in the same file would have added
            // magnetic a second time.
            assertEquals(entries(JsonParser.parseString(magnetic)), REGISTRY.getTraits(outside, MaterialRegistry.ARMOR));
            assertEquals(HeadMaterialStats.TYPE.deserialize(JsonParser.parseString(head).getAsJsonObject()),
                    REGISTRY.getMaterialStats(outside, HeadMaterialStats.ID).orElseThrow());
            MaterialId nothing = new MaterialId("tconstruct", "nothing");
            for (MaterialStatsId stat : statIds) {
                // The missing material gets no traits and no stats for any checked stat, so the
                // patch did not create it.
                assertEquals(List.of(), REGISTRY.getTraits(nothing, stat));
                assertTrue(REGISTRY.getMaterialStats(nothing, stat).isEmpty());
            }
            // Every material that existed before, iron included, keeps identical traits and stats.
            assertEquals(before, snapshot(statIds));
        } finally {
            CataclysmStandIn.serve(null);
        }
    }

    /** Traits and stats of every loaded material, by material and stat type. */
    private static Map<String, Object> snapshot(List<MaterialStatsId> statIds) {
        Map<String, Object> state = new HashMap<>();
        for (IMaterial material : REGISTRY.getAllMaterials())
            for (MaterialStatsId stat : statIds) {
                state.put(material.getIdentifier() + " traits " + stat, REGISTRY.getTraits(material.getIdentifier(), stat));
                state.put(material.getIdentifier() + " stats " + stat, REGISTRY.getMaterialStats(material.getIdentifier(), stat));
            }
        // An empty registry would make before and after compare equal with nothing checked.
        assertTrue(state.size() > 0);
        return state;
    }

    private static List<ModifierEntry> entries(JsonElement array) {
        List<ModifierEntry> list = new ArrayList<>();
        // Each element must be a JSON object in the form TC reads for a modifier entry.
        array.getAsJsonArray().forEach(e -> list.add(ModifierEntry.LOADABLE.deserialize(e.getAsJsonObject())));
        return list;
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
