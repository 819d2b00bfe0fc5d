/*
 * Generates the mod's recipe JSON files as a data provider, writing each one straight to disk
 * through the cache with no recipe objects in between. The entry method runs six generator groups
 * in a fixed order: cast making, part casting, armour tool building, unique armour tool building,
 * reinforcements, and the armour patch. Each group builds a JsonObject with JsonBuilder and passes
 * it to writeJson, which resolves the path under the pack output root. Recipes whose mod id is
 * "tconstruct" get the ARMOR_PATCH_PACK prefix from pack(), so they land in a separate built-in
 * datapack and not in the mod's own data folder.
 */
package teldera.patch.tconstruct.armorex.data.misc;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/RecipeProvider");
    /**
     * Pretty printing with HTML escaping turned off, so the text hashed and written by writeJson
     * is exactly the readable JSON.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Root for the recipes that make casts, with the subfolders gold, sand and red_sand; never
     * prefixed by pack().
     */
    private static final String BASE = "data/tconarmorex/recipes/smeltery/casts/";

    private static final String CASTING_BASE = "data/tconarmorex/recipes/tools/parts/casting/";

    private static final String PART_BUILDER = "data/tconarmorex/recipes/tools/parts/builder/";

    private static final String TOOL_BUILDING = "data/tconarmorex/recipes/tools/armor/";

    /**
     * Reinforcement recipes are written here directly and never go through pack().
     */
    private static final String REINFORCEMENT_CASTING = "data/tconarmorex/recipes/smeltery/casting/reinforcement/";

    /** the built-in pack that DatapackEvents adds while the Tinkers' armour patch is on */
    private static final String ARMOR_PATCH_PACK = "datapacks/tconstruct_armor_patch/";

    /**
     * Holds the root folder that every relative recipe path is resolved against.
     */
    private final PackOutput output;

    public RecipeProvider(PackOutput output) {
        this.output = output;
    }

    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        // The calls run one after another on the calling thread, and writeJson throws on the first
        // failed file, so that failure stops every later group. The future is returned already
        // complete because all writing is done by then.
        casts(cache);
        partCasting(cache);
        toolBuilding$armor(cache);
        toolBuilding$unique(cache);
        reinforcements(cache);
        armorPatch(cache);
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Fifteen parts with seven recipes each give 105 files: one gold cast, plus a
     * builder-from-block, a builder-from-cast and a molding recipe for each of the two sands.
     */
    private void casts(CachedOutput cache) {
        List<String> parts = List.of(
                "armor_plate", "armor_mail", "linear",
                "cast_helmet", "cast_chestplate", "cast_leggings", "cast_boots",
                "frame_of_helmet", "frame_of_chestplate", "frame_of_leggings", "frame_of_boots",
                "massive_cast_helmet", "massive_cast_chestplate", "massive_cast_leggings", "massive_cast_boots"
        );

        for (String part : parts) {
            writeGoldCast(cache, part);
            // sandDir names both the output folder and the result suffix, while the tag suffix can
            // differ: plain sand uses forge:sand/colorless and red sand uses forge:sand/red.
            writeSandBuilderBlock(cache, part, "sand", "colorless");
            writeSandBuilderBlock(cache, part, "red_sand", "red");
            writeSandBuilderCast(cache, part, "sand", "sand");
            writeSandBuilderCast(cache, part, "red_sand", "red_sand");
            writeMolding(cache, part, "sand", "sand");
            writeMolding(cache, part, "red_sand", "red_sand");
        }
    }

    /**
     * The number paired with each part is the material cost written as item_cost or cost, so all
     * three recipes for a part charge the same. Fifteen entries times three recipes give 45 files.
     */
    private void partCasting(CachedOutput cache) {
        List<Map.Entry<String, Integer>> parts = List.of(
                Map.entry("cast_helmet", 4), Map.entry("cast_chestplate", 8),
                Map.entry("cast_leggings", 7), Map.entry("cast_boots", 3),
                Map.entry("frame_of_helmet", 3), Map.entry("frame_of_chestplate", 6),
                Map.entry("frame_of_leggings", 5), Map.entry("frame_of_boots", 2),
                Map.entry("massive_cast_helmet", 8), Map.entry("massive_cast_chestplate", 14),
                Map.entry("massive_cast_leggings", 12), Map.entry("massive_cast_boots", 6),
                Map.entry("armor_plate", 2), Map.entry("armor_mail", 1), Map.entry("linear", 2)
        );

        for (Map.Entry<String, Integer> entry : parts) {
            writePartGoldCast(cache, entry.getKey(), entry.getValue(), "tconarmorex");
            writePartSandCast(cache, entry.getKey(), entry.getValue(), "tconarmorex");
            writePartBuilder(cache, entry.getKey(), entry.getValue(), "tconarmorex");
        }
    }

    /**
     * Writes one tool-building recipe for every definition and armour type. For example,
     * heavy_forged with CHESTPLATE picks forged_large and writes
     * recipes/tools/armor/heavy_forged/heavy_forged_chestplate.json.
     */
    private void toolBuilding$armor(CachedOutput cache) {
        for (ItemDefinition def : ItemDefinition.values()) {
            String name = def.name;
            for (ArmorItem.Type type : ArmorItem.Type.values()) {
                String piece = type.name().toLowerCase(Locale.ROOT);
                String layout = switch (name) {
                    case "light_composite", "heavy_composite" ->
                        (type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS) ? "composite_small" : "composite_large";
                    case "light_forged", "heavy_forged" ->
                        (type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS) ? "forged_small" : "forged_large";
                    // Any other set uses its own name as the layout, so a layout with that exact
                    // name has to exist under the tconarmorex namespace.
                    default -> name;
                };
                writeToolBuilding(cache, name, name + "_" + piece, "tconarmorex", layout);
            }
        }
    }

    private void toolBuilding$unique(CachedOutput cache) {
        for (ItemDefinition.Unique def : ItemDefinition.Unique.values()) {
            String name = def.name;
            // Only the slots listed in Util.UNIQUE_SLOTS are covered here, not every armour type.
            for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
                String piece = type.name().toLowerCase(Locale.ROOT);
                String layout = switch (name) {
                    case "mix_composite", "mix_composite_other" -> "composite_large";
                    case "mix_forged", "mix_forged_other" -> "forged_large";
                    // Any Unique name not listed above throws, which stops the whole data run. A
                    // new unique set needs its own case here.
                    default -> throw new IllegalStateException("TCAE: Invalid ArmorItemDefinition: Unique");
                };
                writeToolBuilding(cache, name, name + "_" + piece, "tconarmorex", layout);
            }
        }
    }

    private void reinforcements(CachedOutput cache) {
        // The fluid amount is fixed at 90 in writeReinforcementCasting. Only the fluid tag and the
        // cooling time differ per reinforcement.
        writeReinforcementCasting(cache, "hepatizon_reinforcement", "forge:molten_hepatizon", 75);
        writeReinforcementCasting(cache, "manyullyn_reinforcement", "forge:molten_manyullyn", 102);
        writeReinforcementCasting(cache, "queens_slime_reinforcement", "tconstruct:molten_queens_slime", 88);
        writeReinforcementCasting(cache, "netherite_reinforcement", "forge:molten_netherite", 121);
    }

    // Tinkers' plating casts and plate armour, put over Tinkers' own recipes by RecipeManagerMixin
    private void armorPatch(CachedOutput cache) {
        // The plating costs are written under the tconstruct mod id, so pack() sends these 12
        // files into the armour patch pack.
        List<Map.Entry<String, Integer>> platings = List.of(
                Map.entry("helmet_plating", 2), Map.entry("chestplate_plating", 3),
                Map.entry("leggings_plating", 3), Map.entry("boots_plating", 2)
        );

        for (Map.Entry<String, Integer> entry : platings) {
            writePartGoldCast(cache, entry.getKey(), entry.getValue(), "tconstruct");
            writePartSandCast(cache, entry.getKey(), entry.getValue(), "tconstruct");
            writePartBuilder(cache, entry.getKey(), entry.getValue(), "tconstruct");
        }

        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            // Plate armour reuses the small/large split: helmet and boots take plate_small, the
            // others take plate_large. The layout is still looked up in the tconarmorex namespace.
            String layout = (type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS) ? "plate_small" : "plate_large";
            writeToolBuilding(cache, "plate", "plate_" + type.name().toLowerCase(Locale.ROOT), "tconstruct", layout);
        }
    }

    // recipes of Tinkers' own items belong to the armour patch pack
    private static String pack(String modid) {
        // Any other mod id gives "", so the path stays relative to the output root. For example,
        // "tconstruct" with helmet_plating in writePartBuilder yields
        // datapacks/tconstruct_armor_patch/data/tconarmorex/recipes/tools/parts/builder/helmet_plating.json.
        return "tconstruct".equals(modid) ? ARMOR_PATCH_PACK : "";
    }

    private String itemId(String part) {
        return "tconarmorex:" + part;
    }

    /**
     * The gold cast consumes the part item used as the pattern and 90 units of molten gold, cools
     * for 57, and yields <part>_cast, for example tconarmorex:linear_cast.
     */
    private void writeGoldCast(CachedOutput cache, String part) {
        JsonObject root = JsonBuilder.object()
                .add("type", "tconstruct:casting_table")
                    .object("cast")
                        .add("type", "tconstruct:material")
                        .add("item", itemId(part))
                    .end()
                    .add("cast_consumed", true)
                    .add("cooling_time", 57)
                    .object("fluid")
                        .add("amount", 90)
                        .add("tag", "forge:molten_gold")
                    .end()
                    .add("result", itemId(part) + "_cast")
                    .add("switch_slots", true)
                .end()
                .get();
        writeJson(cache, BASE + "gold/" + part + ".json", root);
    }

    /**
     * The result is a nested object with a count of 4. For example, part linear with red_sand
     * takes tag forge:sand/red, gives four tconarmorex:linear_red_sand_cast, and is written to
     * casts/red_sand/builder_block/linear.json.
     */
    private void writeSandBuilderBlock(CachedOutput cache, String part, String sandDir, String sandTag) {
        JsonObject root = JsonBuilder.object()
                .add("type", "tconstruct:item_part_builder")
                .add("pattern", itemId(part))
                .object("pattern_item")
                    .add("tag", "forge:sand/" + sandTag)
                .end()
                .object("result")
                    .add("count", 4)
                    .add("item", itemId(part) + "_" + sandDir + "_cast")
                .end()
                .end()
                .get();
        writeJson(cache, BASE + sandDir + "/builder_block/" + part + ".json", root);
    }

    /**
     * Same pattern and result item as the block variant, but the input is the
     * tconstruct:casts/<castTag> tag and the result is a plain id with no count.
     */
    private void writeSandBuilderCast(CachedOutput cache, String part, String sandDir, String castTag) {
        JsonObject root = JsonBuilder.object()
                .add("type", "tconstruct:item_part_builder")
                .add("pattern", itemId(part))
                .object("pattern_item")
                    .add("tag", "tconstruct:casts/" + castTag)
                .end()
                .add("result", itemId(part) + "_" + sandDir + "_cast")
                .end()
                .get();
        writeJson(cache, BASE + sandDir + "/builder_cast/" + part + ".json", root);
    }

    /**
     * On the molding table the part item is the pattern and the sand cast tag is the material,
     * giving the same <part>_<sandDir>_cast item as the builder recipes.
     */
    private void writeMolding(CachedOutput cache, String part, String sandDir, String castTag) {
        JsonObject root = JsonBuilder.object()
                .add("type", "tconstruct:molding_table")
                .object("material")
                    .add("tag", "tconstruct:casts/" + castTag)
                .end()
                .object("pattern")
                    .add("type", "tconstruct:material")
                    .add("item", itemId(part))
                .end()
                .add("result", itemId(part) + "_" + sandDir + "_cast")
                .end()
                .get();
        writeJson(cache, BASE + sandDir + "/molding/" + part + ".json", root);
    }

    /**
     * The gold variant matches the multi_use cast tag and leaves out cast_consumed, while the sand
     * variant below matches single_use and sets cast_consumed to true. The suffixes _gold_cast and
     * _sand_cast keep the two files apart in one folder.
     */
    private void writePartGoldCast(CachedOutput cache, String part, int cost, String modid) {
        JsonObject root = JsonBuilder.object()
                .add("type", "tconstruct:table_casting_material")
                .object("cast")
                    .add("tag", modid + ":casts/multi_use/" + part)
                .end()
                .add("item_cost", cost)
                .add("result", modid + ":" + part)
                .end()
                .get();
        writeJson(cache, pack(modid) + CASTING_BASE + part + "_gold_cast.json", root);
    }

    private void writePartSandCast(CachedOutput cache, String part, int cost, String modid) {
        JsonObject root = JsonBuilder.object()
                .add("type", "tconstruct:table_casting_material")
                .object("cast")
                    .add("tag", modid + ":casts/single_use/" + part)
                .end()
                .add("cast_consumed", true)
                .add("item_cost", cost)
                .add("result", modid + ":" + part)
                .end()
                .get();
        writeJson(cache, pack(modid) + CASTING_BASE + part + "_sand_cast.json", root);
    }

    /**
     * pattern_item is an array of two alternatives: the tconstruct:patterns/default tag, or the
     * part's own cast item. For example, armor_plate accepts tconarmorex:armor_plate_cast.
     */
    private void writePartBuilder(CachedOutput cache, String part, int cost, String modid) {
        JsonObject root = JsonBuilder.object()
                .add("type", "tconstruct:part_builder")
                .add("cost", cost)
                .add("pattern", modid + ":" + part)
                .array("pattern_item")
                    .object()
                        .add("tag", "tconstruct:patterns/default")
                    .end()
                    .object()
                        .add("item", modid + ":" + part + "_cast")
                    .end()
                .end()
                .object("result")
                    .add("item", modid + ":" + part)
                .end()
                .end()
                .get();
        writeJson(cache, pack(modid) + PART_BUILDER + part + ".json", root);
    }

    /**
     * setDir only picks the subfolder, name is both the file name and the result id, and
     * slot_layout is always in the tconarmorex namespace, even when modid is tconstruct.
     */
    private void writeToolBuilding(CachedOutput cache, String setDir, String name, String modid, String layout) {
        JsonObject root = JsonBuilder.object()
                .add("type", "tconstruct:tool_building")
                .add("result", modid + ":" + name)
                .add("result_count", 1)
                .add("slot_layout", "tconarmorex:" + layout)
                .end()
                .get();

        writeJson(cache, pack(modid) + TOOL_BUILDING + setDir + "/" + name + ".json", root);
    }

    /**
     * The cast is always a consumed tconstruct:obsidian_pane filled with 90 units of the given
     * fluid tag.
     */
    private void writeReinforcementCasting(CachedOutput cache, String name, String fluidTag, int coolingTime) {
        JsonObject root = JsonBuilder.object()
                .add("type", "tconstruct:casting_table")
                .object("cast")
                    .add("item", "tconstruct:obsidian_pane")
                .end()
                .add("cast_consumed", true)
                .add("cooling_time", coolingTime)
                .object("fluid")
                    .add("amount", 90)
                    .add("tag", fluidTag)
                .end()
                .add("result", "tconarmorex:" + name)
                .end()
                .get();
        writeJson(cache, REINFORCEMENT_CASTING + name + ".json", root);
    }

    private void writeJson(CachedOutput cache, String path, JsonObject json) {
        try {
            // Paths are relative, so they resolve under the output root. Pack-routed paths start
            // with datapacks/.
            Path outputPath = this.output.m_245114_().resolve(path);
            // The parent folders may not exist yet, and the write through the cache needs them.
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            // The SHA-1 is taken over the exact bytes being written and handed to the cache with
            // them.
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated recipe: {}", path);
        } catch (Exception e) {
            // Every failure, checked or not, is rethrown with the relative path attached. Nothing
            // catches it inside this class, so generation stops at the first bad file.
            throw new RuntimeException("Failed to generate recipe: " + path, e);
        }
    }

    @Nonnull
    @Override
    public String m_6055_() {
        // Label for this provider, returned by the name method of DataProvider.
        return "TCAE Cast Recipes";
    }
}
