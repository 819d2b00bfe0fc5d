/*
 * Runs the whole data generation once into a temporary directory, then reads back outputs of each
 * generator and compares them with the registries, constant tables and formulas those generators
 * draw on. Every read goes through the static directory `out`, so the helpers only work after
 * `Launcher.runData` has filled it. Assertions run in provider order and the test stops at the
 * first that fails. The final step walks every written file and compares its bytes with the
 * checked-in generated resources, so output that changes between runs also fails.
 */
package teldera.patch.tconstruct.armorex.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.fml.loading.Launcher;
import net.minecraftforge.registries.ForgeRegistries;

import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.data.material.MaterialDataProvider;
import teldera.patch.tconstruct.armorex.data.material.MaterialRenderInfoProvider;
import teldera.patch.tconstruct.armorex.data.material.MaterialSpriteProvider;
import teldera.patch.tconstruct.armorex.register.FluidRegister;
import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.util.DynamicModifier;
import slimeknights.tconstruct.tools.modules.ArmorModuleBuilder;

/** runData through the host: a file of each kind, each written by a different provider of DataEvents, read back. */
class DataGenerationTest {
    /**
     * Static so the static helpers can resolve against it; JUnit creates it before the test runs.
     */
    @TempDir
    static Path out;

    private static JsonObject json(String path) throws IOException {
        // Parses a generated file relative to `out`; `getAsJsonObject` throws if the top level is
        // not an object, so call it only for files whose root is an object.
        return JsonParser.parseString(Files.readString(out.resolve(path))).getAsJsonObject();
    }

    private static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        // Accepts entries that are plain strings or objects with an "item" key, as tag values and
        // ingredient filters are written; for example ["a", {"item":"b"}] gives [a, b]. An object
        // without "item" makes `get` return null and the call fail.
        array.getAsJsonArray().forEach(e -> list.add(e.isJsonObject() ? e.getAsJsonObject().get("item").getAsString() : e.getAsString()));
        return list;
    }

    private static String id(ItemDefinition definition, ArmorItem.Type type) {
        // Looks up the armour item registered for this definition and slot and returns its
        // registry name as text, the form written into tags and advancement criteria.
        return ForgeRegistries.ITEMS.getKey(ItemRegister.ARMORS.get(definition).get(type)).toString();
    }

    private static NativeImage png(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            // Try-with-resources closes the file stream once decoding has returned.
            return NativeImage.m_85058_(in);
        }
    }

    /**
     * `defs` is a second temporary directory, kept apart from `out`, so the standalone
     * tool-definition run further down adds nothing to the tree compared byte for byte at the end.
     */
    @Test
    void runDataWritesEveryProvidersFiles(@TempDir Path defs) throws Exception {
        // Must come first: every later read depends on the files this run writes.
        Launcher.runData(out);
        String tinkering = "data/tconarmorex/tinkering/";

        // ModifierProvider: one file per dynamic modifier the mod registers, every module typed by a registered loader
        Set<String> registered = new TreeSet<>();
        // Reflects over public fields of type DynamicModifier. `f.get(null)` requires them to be
        // static. Each field gives the file name its modifier should produce, and the set is
        // compared with the directory listing, so both missing and extra files fail. TreeSets on
        // both sides make the comparison independent of order.
        for (Field f : ModifierRegister.class.getFields())
            if (f.getType() == DynamicModifier.class) registered.add(((DynamicModifier) f.get(null)).getId().m_135815_() + ".json");
        try (Stream<Path> files = Files.list(out.resolve(tinkering + "modifiers"))) {
            assertEquals(registered, files.map(p -> p.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new)));
        }
        // Pins the count, so a modifier that disappears from both the register and the output
        // still fails.
        assertEquals(19, registered.size());
        for (String file : registered)
            for (JsonElement module : json(tinkering + "modifiers/" + file).getAsJsonArray("modules")) {
                String type = module.getAsJsonObject().get("type").getAsString();
                // Every module type in every modifier file must be an id the module loader knows;
                // the message names the file and the type.
                assertTrue(ModifierModule.LOADER.ids().stream().anyMatch(id -> id.toString().equals(type)), file + ": " + type);
            }
        JsonArray malleability = json(tinkering + "modifiers/malleability.json").getAsJsonArray("modules");
        // A list comparison, so malleability must have exactly these three modules, in this order.
        assertEquals(List.of("tconarmorex:parameter_provider", "tconarmorex:armor_absorption_cap", "tconarmorex:extra_slot"),
                malleability.asList().stream().map(m -> m.getAsJsonObject().get("type").getAsString()).toList());
        // Index 2 is the extra_slot module: it takes its count from the named formula and adds to
        // the "defense" slot type.
        assertEquals("tconarmorex:malleability/slot_formula", malleability.get(2).getAsJsonObject().get("formula").getAsString());
        assertEquals("defense", malleability.get(2).getAsJsonObject().get("name").getAsString());

        // MaterialDataProvider: tier as configured; sort order 360 + place among the materials of that tier, in listed order
        for (var entry : MaterialDataProvider.MATERIALS.entrySet()) {
            JsonObject def = json(tinkering + "materials/definition/" + entry.getKey() + ".json");
            int tier = entry.getValue().tier();
            // Counts materials of the same tier whose key sorts before this one by string
            // comparison, not by map order. For example, keys a, b and c in one tier must get
            // sortOrder 360, 361 and 362.
            long before = MaterialDataProvider.MATERIALS.entrySet().stream()
                    .filter(e -> e.getValue().tier() == tier && e.getKey().compareTo(entry.getKey()) < 0).count();
            assertEquals(tier, def.get("tier").getAsInt());
            assertEquals(360 + before, def.get("sortOrder").getAsInt(), entry.getKey());
            // The condition is a forge:and. Its first value checks this material's mod id, and its
            // second is the load_material condition naming this material.
            JsonObject condition = def.getAsJsonObject("condition");
            assertEquals("forge:and", condition.get("type").getAsString());
            JsonObject loadMaterial = condition.getAsJsonArray("values").get(1).getAsJsonObject();
            assertEquals("tconarmorex:load_material", loadMaterial.get("type").getAsString());
            assertEquals("tconarmorex:" + entry.getKey(), loadMaterial.get("material").getAsString());
            assertEquals(entry.getValue().mod(), condition.getAsJsonArray("values").get(0).getAsJsonObject().get("modid").getAsString());
        }

        // material/MaterialStatsProvider: plating of a Cataclysm metal from its armour data
        MaterialStatsData cursium = teldera.patch.tconstruct.armorex.data.material.MaterialStatsProvider.ADDON_MATERIALS.get("cursium");
        JsonObject stats = json(tinkering + "materials/stats/cursium.json").getAsJsonObject("stats");
        JsonObject chest = stats.getAsJsonObject("tconarmorex:plating_chestplate");
        // Durability is the chestplate's entry of MAX_DAMAGE_ARRAY (index 1) times the material's
        // durability base, rounded. If that entry were 16 and durabilityBase 2.5, the file would
        // have to hold 40.
        assertEquals(Math.round(ArmorModuleBuilder.MAX_DAMAGE_ARRAY[1] * cursium.armor().unique().durabilityBase()), chest.get("durability").getAsInt());
        assertEquals(cursium.armor().unique().chestplate(), chest.get("armor").getAsFloat());
        assertEquals(cursium.armor().toughness(), chest.get("toughness").getAsFloat());
        // The mod's plating entry and Tinkers' own chestplate plating entry must be equal JSON
        // objects.
        assertEquals(chest, stats.getAsJsonObject("tconstruct:plating_chestplate"));
        JsonObject massive = stats.getAsJsonObject("tconarmorex:massive_cast_chestplate");
        // Massive-cast stats scale the armour's reduction and protection by the factor's big
        // multipliers; the products are compared as floats.
        assertEquals(cursium.armor().reduction() * cursium.factor().bigReduction(), massive.get("reduction").getAsFloat());
        assertEquals(cursium.armor().protection() * cursium.factor().bigProtection(), massive.get("protection").getAsFloat());
        // (toJson) a material of melee stats only, and one of armour without per-piece values: what they have, no plating
        assertTrue(MaterialStatsData.builder().stats(List.of(MaterialStatsID.HEAD)).melee().build(100, 2f, 3f, null).build()
                .toJson().getAsJsonObject("stats").has("tconstruct:head"));
        // Armour data built with only soft multipliers must write exactly the maille key;
        // comparing the whole key set rules out any plating entries.
        assertEquals(Set.of(MaterialStatsID.MAILLE.id.toString()), MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                .armor().multiplier(0.1f, 0.1f, null, null).buildSoftOnly().build().toJson().getAsJsonObject("stats").keySet());

        // armorpatch/MaterialStatsProvider: tconarmorex:default in the form MaterialStatsData.LOADER reads, empty stat entries
        JsonObject iron = json(tinkering + "materials/stats/armorpatch/tconstruct/iron.json").getAsJsonObject("stats");
        MaterialStatsData ironData = teldera.patch.tconstruct.armorex.data.material.armorpatch.MaterialStatsProvider.DEFAULT_MATERIALS.get("iron");
        // Round trip: the written default entry, read back through LOADER, must give the same
        // armour record as the provider's source data.
        assertEquals(ironData.armor(), MaterialStatsData.LOADER.deserialize(iron.getAsJsonObject("tconarmorex:default")).armor());
        // Each metal-armour stat id must be present, but only as an empty object.
        for (MaterialStatsID statId : MaterialStatsID.METAL_ARMOR)
            assertEquals(new JsonObject(), iron.get(statId.id.toString()), statId.name());

        // armorpatch/MaterialTraitsProvider and material/MaterialTraitsProvider
        JsonObject hepatizon = json(tinkering + "materials/traits/armorpatch/tconstruct/hepatizon.json");
        // Hepatizon copies four traits, and its overrides are keyed by stat type: one list for the
        // default entry and one for Tinkers' armour.
        assertEquals(4, hepatizon.getAsJsonArray("tconarmorex:copy_traits").size());
        JsonObject overrides = hepatizon.getAsJsonObject("tconarmorex:overrides");
        assertEquals("tconarmorex:momentum", overrides.getAsJsonArray("tconarmorex:default").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("tconarmorex:recurrence", overrides.getAsJsonArray("tconstruct:armor").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("tconstruct:dwarven", json(tinkering + "materials/traits/cursium.json").getAsJsonArray("default")
                .get(0).getAsJsonObject().get("name").getAsString());

        // MaterialDatapackProvider: melting times grow nugget -> ingot -> block as n*3-1; FuelProvider in the same pack
        String pack = "datapacks/cataclysm_materials/data/tconarmorex/recipes/smeltery/melting/";
        // Melting times follow t, 3t-1, 3(3t-1)-1. A nugget time of 10 gives 29 for the ingot and
        // 86 for the block.
        int nugget = json(pack + "metal/ignitium/nugget.json").get("time").getAsInt();
        JsonObject block = json(pack + "metal/ignitium/block.json");
        assertEquals(nugget * 3 - 1, json(pack + "metal/ignitium/ingot.json").get("time").getAsInt());
        assertEquals((nugget * 3 - 1) * 3 - 1, block.get("time").getAsInt());
        assertEquals(FluidRegister.getMoltenMetalTemperature("ignitium"), block.get("temperature").getAsInt());
        // A melted block must give 810 units of fluid.
        assertEquals(810, block.getAsJsonObject("result").get("amount").getAsInt());
        assertEquals("tconarmorex:molten_ignitium", json(pack + "fuel/molten_ignitium.json").getAsJsonObject("fluid").get("fluid").getAsString());

        // RecipeProvider and ItemTagProvider: a part cast from the multi-use cast tag that holds the gold cast
        JsonObject casting = json("data/tconarmorex/recipes/tools/parts/casting/cast_chestplate_gold_cast.json");
        // The cast chestplate costs 8 items when cast with the gold cast.
        assertEquals(8, casting.get("item_cost").getAsInt());
        assertEquals("tconarmorex:cast_chestplate", casting.get("result").getAsString());
        // The multi-use cast tag holds only the gold cast item, and the gold cast recipe produces
        // that same item.
        assertEquals(List.of("tconarmorex:cast_chestplate_cast"), strings(json("data/tconarmorex/tags/items/casts/multi_use/cast_chestplate.json").get("values")));
        assertEquals("tconarmorex:cast_chestplate_cast", json("data/tconarmorex/recipes/smeltery/casts/gold/cast_chestplate.json").get("result").getAsString());
        // (the armour patch pack): Tinkers' plate armour on the mod's plate layouts, Tinkers' plating at the mod's costs
        String patch = "datapacks/tconstruct_armor_patch/data/tconarmorex/recipes/tools/";
        assertEquals("tconarmorex:plate_small", json(patch + "armor/plate/plate_boots.json").get("slot_layout").getAsString());
        assertEquals("tconarmorex:plate_large", json(patch + "armor/plate/plate_leggings.json").get("slot_layout").getAsString());
        JsonObject plating = json(patch + "parts/casting/chestplate_plating_sand_cast.json");
        // Pairing cost and result in one list reports both values in a single failure message.
        assertEquals(List.of(3, "tconstruct:chestplate_plating"), List.of(plating.get("item_cost").getAsInt(), plating.get("result").getAsString()));
        // Tinkers' helmet tag must list each definition's helmet in ItemDefinition declaration
        // order, and nothing else.
        assertEquals(Stream.of(ItemDefinition.values()).map(d -> id(d, ArmorItem.Type.HELMET)).toList(),
                strings(json("data/tconstruct/tags/items/modifiable/armor/helmets.json").get("values")));

        // DamageTagProvider
        List<String> bypassesReduction = strings(json("data/tconarmorex/tags/damage_type/bypasses_reduction.json").get("values"));
        // Uses containsAll, so the tag may hold further entries beside these two references.
        assertTrue(bypassesReduction.containsAll(List.of("#minecraft:bypasses_armor", "#tconstruct:protection/fall")));

        // StationLayoutProvider
        JsonObject standard = json(tinkering + "station_layouts/standard.json");
        // The standard station layout has sort index 35.
        assertEquals(35, standard.get("sort_index").getAsInt());
        JsonArray slots = standard.getAsJsonArray("input_slots");
        // The first input slot accepts every cast part, in CAST_PARTS order; the third accepts the
        // single linear item.
        assertEquals(Stream.of(ItemRegister.CAST_PARTS).map(p -> p.getId().toString()).toList(), strings(slots.get(0).getAsJsonObject().get("filter")));
        assertEquals("tconarmorex:linear", slots.get(2).getAsJsonObject().getAsJsonObject("filter").get("item").getAsString());

        // ToolDefinitionProvider: knights' parts, slots and multipliers; the attack multiplier on the chestplate only
        JsonArray knights = json(tinkering + "tool_definitions/knights_chestplate.json").getAsJsonArray("modules");
        Map<String, JsonObject> byType = new HashMap<>();
        List<JsonObject> multipliers = new ArrayList<>();
        // byType keeps the last module of each type, so repeated types overwrite each other.
        // multipliers keeps every multiply_stats module in file order, which is why index 0 holds
        // durability and index 1 holds attack damage.
        knights.forEach(m -> {
            byType.put(m.getAsJsonObject().get("type").getAsString(), m.getAsJsonObject());
            if (m.getAsJsonObject().get("type").getAsString().equals("tconstruct:multiply_stats")) multipliers.add(m.getAsJsonObject().getAsJsonObject("multipliers"));
        });
        // The part_stats module lists the massive cast chestplate, maille and linear parts in that
        // order.
        assertEquals(List.of("tconarmorex:massive_cast_chestplate", "tconstruct:maille", "tconarmorex:linear"), strings(byType.get("tconstruct:part_stats").get("parts")));
        JsonObject slotCounts = byType.get("tconstruct:modifier_slots").getAsJsonObject("slots");
        // The knights chestplate has 5 defense slots, 1 upgrade slot and 1 ability slot.
        assertEquals(List.of(5, 1, 1), List.of(slotCounts.get("defense").getAsInt(), slotCounts.get("upgrades").getAsInt(), slotCounts.get("abilities").getAsInt()));
        assertEquals(1.75f, multipliers.get(0).get("tconstruct:durability").getAsFloat());
        assertEquals(0.8f, multipliers.get(1).get("tconstruct:attack_damage").getAsFloat());
        // Checked as raw text, so attack_damage anywhere in the helmet's definition fails the
        // test.
        assertFalse(Files.readString(out.resolve(tinkering + "tool_definitions/knights_helmet.json")).contains("tconstruct:attack_damage"));
        // (data/ToolDefinitionProvider): a default material for each of the plate's parts
        new ToolDefinitionProvider(new PackOutput(defs)).m_213708_(CachedOutput.DISK);
        Map<String, JsonObject> plate = new HashMap<>();
        JsonParser.parseString(Files.readString(defs.resolve(tinkering + "tool_definitions/plate_chestplate.json"))).getAsJsonObject()
                .getAsJsonArray("modules").forEach(m -> plate.put(m.getAsJsonObject().get("type").getAsString(), m.getAsJsonObject()));
        // The plate chestplate needs one default material for each part in part_stats, so the two
        // array sizes must match.
        assertEquals(plate.get("tconstruct:part_stats").getAsJsonArray("parts").size(), plate.get("tconstruct:default_materials").getAsJsonArray("materials").size());

        // ModifierRecipeProvider
        assertEquals("tconarmorex:melee_defense", json("data/tconarmorex/recipes/tools/modifiers/defense/melee_defense.json").get("result").getAsString());

        // ForgeAdvancementProvider with AdvancementProvider: the full knights set, every piece required
        JsonObject fullSet = json("data/tconarmorex/advancements/full_set/knights.json");
        assertEquals("tconarmorex:special/composite_or_forged", fullSet.get("parent").getAsString());
        // Builds one criterion name per armour type, in enum order: "has_" plus the item's id with
        // the namespace prefix removed.
        List<String> criteria = Stream.of(ArmorItem.Type.values()).map(t -> "has_" + id(ItemDefinition.KNIGHTS, t).substring("tconarmorex:".length())).toList();
        // Gson keeps object keys in insertion order, so this also checks the order of the
        // criteria.
        assertEquals(criteria, new ArrayList<>(fullSet.getAsJsonObject("criteria").keySet()));
        // Each requirement is a one-element list, which means every piece is required rather than
        // any one of them.
        assertEquals(criteria.stream().map(c -> List.of(c)).toList(), fullSet.getAsJsonArray("requirements").asList().stream().map(DataGenerationTest::strings).toList());
        // Criteria use the inventory_changed trigger.
        assertEquals("minecraft:inventory_changed", fullSet.getAsJsonObject("criteria").getAsJsonObject(criteria.get(0)).get("trigger").getAsString());
        // The damage_limit advancement is written as hidden.
        assertTrue(json("data/tconarmorex/advancements/combat/damage_limit.json").getAsJsonObject("display").get("hidden").getAsBoolean());

        // ArmorItemModelProvider: the tool model and its broken form; ItemModelProvider; BucketModelProvider
        String models = "assets/tconarmorex/models/item/";
        JsonObject knightsModel = json(models + "knights_chestplate.json");
        assertEquals("tconarmorex:item/armor/shared/chestplate/massive_cast", knightsModel.getAsJsonObject("textures").get("massive_cast").getAsString());
        // The first override points to the broken model. Stripping "tconarmorex:item/" turns its
        // id into a path under the item models directory.
        String broken = knightsModel.getAsJsonArray("overrides").get(0).getAsJsonObject().get("model").getAsString();
        assertEquals("tconarmorex:item/armor/shared/chestplate/massive_cast_broken",
                json(models + broken.substring("tconarmorex:item/".length()) + ".json").getAsJsonObject("textures").get("massive_cast").getAsString());
        assertEquals("tconarmorex:item/parts/armor_plate", json(models + "armor_plate.json").getAsJsonObject("textures").get("texture").getAsString());
        // The cursium bucket model uses Tinkers' fluid container loader with molten cursium.
        JsonObject bucket = json(models + "molten_cursium_bucket.json");
        assertEquals("tconarmorex:molten_cursium", bucket.get("fluid").getAsString());
        assertEquals("tconstruct:fluid_container", bucket.get("loader").getAsString());

        // MaterialRenderInfoProvider, ColorProvider, FluidTextureProvider, ArmorModelProvider, GeneratorPartTextureJsonGenerator
        JsonObject renderInfo = json("assets/tconarmorex/tinkering/materials/cursium.json");
        // The colour is stored as hex text; masking with 0xFFFFFF drops alpha before comparing
        // with the constant.
        assertEquals(MaterialRenderInfoProvider.CURSIUM & 0xFFFFFF, Integer.parseInt(renderInfo.get("color").getAsString(), 16));
        // Cursium's render info has luminosity 7.
        assertEquals(7, renderInfo.get("luminosity").getAsInt());
        // The malleability modifier's colour is stored as "#8FBC8F".
        assertEquals("#8FBC8F", json("assets/tconarmorex/mantle/colors.json").getAsJsonObject("modifier.tconarmorex").get("malleability").getAsString());
        assertEquals("tconarmorex:fluid/molten/cursium/still", json("assets/tconarmorex/mantle/fluid_texture/molten_cursium.json").get("still").getAsString());
        // Layer 1 of the knights chestplate armour model uses the massive_cast_ texture prefix.
        assertEquals("tconarmorex:massive_cast_", json("assets/tconarmorex/tinkering/armor_models/knights/chestplate.json")
                .getAsJsonArray("layers").get(1).getAsJsonObject().get("prefix").getAsString());
        // At least one generator entry must map Tinkers' pickaxe head sprite to exactly the head
        // stat type.
        assertTrue(json("assets/tconarmorex/tinkering/generator_part_textures.json").getAsJsonArray("parts").asList().stream()
                .map(JsonElement::getAsJsonObject).anyMatch(p -> p.get("sprite").getAsString().equals("tconstruct:item/tool/pickaxe/head")
                        && strings(p.get("statType")).equals(List.of("tconstruct:head"))));

        // MoltenFluidTextureGenerator: a recoloured copy of the base and its animation
        Path fluidBase = Path.of("src/main/resources/assets/tconarmorex/textures/fluid/molten");
        Path fluid = out.resolve("assets/tconarmorex/textures/fluid/molten/cursium");
        // Only the width of the recoloured fluid image is compared with the base, but its
        // animation file must match byte for byte.
        assertEquals(png(fluidBase.resolve("still.png")).getWidth(), png(fluid.resolve("still.png")).getWidth());
        assertArrayEquals(Files.readAllBytes(fluidBase.resolve("still.png.mcmeta")), Files.readAllBytes(fluid.resolve("still.png.mcmeta")));

        // MaterialPartTextureGenerator (full parts): TC's grey base sprite recoloured by the material's mapping
        NativeImage base = png(Path.of("stubs/src/main/resources/assets/tconstruct/textures/item/tool/pickaxe/head.png"));
        NativeImage head = png(out.resolve("assets/tconstruct/textures/item/tool/pickaxe/head_tconarmorex_cursium.png"));
        // Takes the low byte of the base sprite's top-left pixel as its grey level. The generated
        // head must hold the material's colour for that grey, with alpha masked off on both sides.
        int grey = base.getPixelRGBA(0, 0) & 0xFF;
        assertEquals(MaterialSpriteProvider.CURSIUM.getColorForGrey(grey) & 0xFFFFFF, head.getPixelRGBA(0, 0) & 0xFFFFFF);
        // (limited parts): the mod's own part sprites for TC's materials
        assertTrue(Files.isRegularFile(out.resolve("assets/tconarmorex/textures/item/parts/armor_plate_iron.png")));

        // a second run (the build's, in another JVM) wrote the same bytes
        Path build = Path.of("src/generated/resources");
        // Walks every file written to `out` and compares its bytes with the file at the same
        // relative path under src/generated/resources. A file with no counterpart makes the read
        // throw; a byte difference fails with the file's path as the message.
        try (Stream<Path> files = Files.walk(out)) {
            for (Path file : files.filter(Files::isRegularFile).toList())
                assertArrayEquals(Files.readAllBytes(file), Files.readAllBytes(build.resolve(out.relativize(file).toString())), file.toString());
        }
    }
}
