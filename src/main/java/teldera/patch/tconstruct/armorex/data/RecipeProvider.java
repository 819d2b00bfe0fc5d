/*
 * Generates the JSON recipe files for the armor add-on's casts, parts and armor assembly when the
 * data generator runs this provider. The entry method walks fixed part tables and armor
 * definitions. For each entry it calls a writer that builds one JsonObject, and every writer hands
 * its object to writeJson with a path under the pack output root. All writes happen synchronously
 * inside the entry method, which then returns an already-completed future.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.netty.handler.codec.MessageAggregationException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/RecipeProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Path prefixes are relative to the output root that writeJson resolves against.
     */
    private static final String BASE = "data/tconarmorex/recipes/smeltery/casts/";
    private static final String CASTING_BASE = "data/tconarmorex/recipes/tools/parts/casting/";
    private static final String PART_BUILDER = "data/tconarmorex/recipes/tools/parts/builder/";
    private static final String TOOL_BUILDING = "data/tconarmorex/recipes/tools/armor/";

    private final PackOutput output;

    /**
     * Costs for the four plating parts, whose casts, results and patterns live in the tconstruct
     * namespace. Its keys differ from those in PARTS_COSTS, so the shared casting and builder
     * paths never overwrite each other.
     */
    private static final Map<String, Integer> PARTS_COSTS_OVERRIDE = Map.of(
            "helmet_plating", 2,
            "chestplate_plating", 3,
            "leggings_plating", 3,
            "boots_plating", 2
    );

    /**
     * Material cost of each add-on part. It is written as item_cost in casting recipes and as cost
     * in part builder recipes, and it has the same 15 names as PARTS.
     */
    private static final Map<String, Integer> PARTS_COSTS = Map.ofEntries(
            Map.entry("cast_helmet", 4),
            Map.entry("cast_chestplate", 8),
            Map.entry("cast_leggings", 7),
            Map.entry("cast_boots", 3),
            Map.entry("frame_of_helmet", 3),
            Map.entry("frame_of_chestplate", 6),
            Map.entry("frame_of_leggings", 5),
            Map.entry("frame_of_boots", 2),
            Map.entry("massive_cast_helmet", 8),
            Map.entry("massive_cast_chestplate", 14),
            Map.entry("massive_cast_leggings", 12),
            Map.entry("massive_cast_boots", 6),
            Map.entry("armor_plate", 2),
            Map.entry("armor_mail", 1),
            Map.entry("linear", 2)
    );

    /**
     * Drives the cast-making recipes; each name here yields seven files in the entry method.
     */
    private static final List<String> PARTS = List.of(
            "armor_plate", "armor_mail",
            "cast_helmet", "cast_chestplate", "cast_leggings", "cast_boots",
            "frame_of_helmet", "frame_of_chestplate", "frame_of_leggings", "frame_of_boots",
            "massive_cast_helmet", "massive_cast_chestplate", "massive_cast_leggings", "massive_cast_boots",
            "linear"
    );

    public RecipeProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // One gold cast, two sand block-builder, two sand cast-builder and two molding recipes per
        // part, so 15 parts give 105 files.
        for (String part : PARTS) {
            writeGoldCast(cache, part);
            writeSandBuilderBlock(cache, part, "sand", "colorless", 4);
            writeSandBuilderBlock(cache, part, "red_sand", "red", 4);
            writeSandBuilderCast(cache, part, "sand", "sand");
            writeSandBuilderCast(cache, part, "red_sand", "red_sand");
            writeMolding(cache, part, "sand", "sand");
            writeMolding(cache, part, "red_sand", "red_sand");
        }

        for (Map.Entry<String, Integer> entry : PARTS_COSTS.entrySet()) {
            writePartGoldCast(cache, entry.getKey(), entry.getValue(), "tconarmorex");
            writePartSandCast(cache, entry.getKey(), entry.getValue(), "tconarmorex");
        }

        // The plating overrides use modid tconstruct for casts and results, but their files still
        // go under the tconarmorex data path.
        for (Map.Entry<String, Integer> entry : PARTS_COSTS_OVERRIDE.entrySet()) {
            writePartGoldCast(cache, entry.getKey(), entry.getValue(), "tconstruct");
            writePartSandCast(cache, entry.getKey(), entry.getValue(), "tconstruct");
        }

        for (Map.Entry<String, Integer> entry : PARTS_COSTS.entrySet()) {
            writePartBuilder(cache, entry.getKey(), entry.getValue(), "tconarmorex");
        }

        for (Map.Entry<String, Integer> entry : PARTS_COSTS_OVERRIDE.entrySet()) {
            writePartBuilder(cache, entry.getKey(), entry.getValue(), "tconstruct");
        }

        for (ItemDefinition def : ItemDefinition.values()) {
            String name = def.name;
            for (ArmorItem.Type type : ArmorItem.Type.values()) {
                String piece = type.name().toLowerCase(Locale.ROOT);
                // Helmets and boots take the small layout and the other two pieces take the large
                // one. For example, heavy_forged with LEGGINGS gives layout forged_large and the
                // file tools/armor/heavy_forged/heavy_forged_leggings.json. Any other set name is
                // used as its own layout.
                String layout = switch (name) {
                    case "light_forged",    "heavy_forged"    ->
                            (type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS) ? "forged_small" : "forged_large";
                    case "light_composite", "heavy_composite" ->
                            (type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS) ? "composite_small" : "composite_large";
                    default -> name;
                };
                writeToolBuilding(cache, name, name + "_" + piece, "tconarmorex", layout);
            }
        }

        for (ItemDefinition.Unique def : ItemDefinition.Unique.values()) {
            String name = def.name;
            for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
                String piece = type.name().toLowerCase(Locale.ROOT);
                // Every unique set uses a large layout whatever the slot.
                String layout = switch (name) {
                    case "mix_forged",    "mix_forged_other"    -> "forged_large";
                    case "mix_composite", "mix_composite_other" -> "composite_large";
                    // A unique definition outside the four listed names aborts the whole
                    // generation run.
                    default -> throw new MessageAggregationException("TCAE: Invalid ArmorItemDefinition: Unique");
                };
                writeToolBuilding(cache, name, name + "_" + piece, "tconarmorex", layout);
            }
        }

        // The plate set produces tconstruct results but points at tconarmorex slot layouts.
        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            String piece = type.name().toLowerCase(Locale.ROOT);
            String layout = (type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS) ? "plate_small" : "plate_large";
            writeToolBuilding(cache, "plate", "plate_" + piece, "tconstruct", layout);
        }

        return CompletableFuture.completedFuture(null);
    }
    private String itemId(String part) {
        return "tconarmorex:" + part;
    }

    /**
     * Builds a casting table recipe that pours 90 units of molten gold around the part item,
     * consuming it, and cools for 57. For armor_plate the result is tconarmorex:armor_plate_cast,
     * written to smeltery/casts/gold/armor_plate.json.
     */
    private void writeGoldCast(CachedOutput cache, String part) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:casting_table");

        JsonObject cast = new JsonObject();
        cast.addProperty("type", "tconstruct:material");
        cast.addProperty("item", itemId(part));
        root.add("cast", cast);

        root.addProperty("cast_consumed", true);
        root.addProperty("cooling_time", 57);

        JsonObject fluid = new JsonObject();
        fluid.addProperty("amount", 90);
        fluid.addProperty("tag", "forge:molten_gold");
        root.add("fluid", fluid);

        root.addProperty("result", itemId(part) + "_cast");
        root.addProperty("switch_slots", true);

        writeJson(cache, BASE + "gold/" + part + ".json", root);
    }

    /**
     * Builds a part builder recipe that turns a sand tag into count single-use casts. sandDir
     * appears in both the result id and the path, so red_sand with cast_boots gives four
     * tconarmorex:cast_boots_red_sand_cast.
     */
    private void writeSandBuilderBlock(CachedOutput cache, String part, String sandDir, String sandTag, int count) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:item_part_builder");
        root.addProperty("pattern", itemId(part));

        JsonObject patternItem = new JsonObject();
        patternItem.addProperty("tag", "forge:sand/" + sandTag);
        root.add("pattern_item", patternItem);

        JsonObject result = new JsonObject();
        result.addProperty("count", count);
        result.addProperty("item", itemId(part) + "_" + sandDir + "_cast");
        root.add("result", result);

        writeJson(cache, BASE + sandDir + "/builder_block/" + part + ".json", root);
    }

    /**
     * Same result item as the block variant, but the pattern item is any existing cast of the
     * given tag. The result is written as a plain id, so no count is set.
     */
    private void writeSandBuilderCast(CachedOutput cache, String part, String sandDir, String castTag) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:item_part_builder");
        root.addProperty("pattern", itemId(part));

        JsonObject patternItem = new JsonObject();
        patternItem.addProperty("tag", "tconstruct:casts/" + castTag);
        root.add("pattern_item", patternItem);

        root.addProperty("result", itemId(part) + "_" + sandDir + "_cast");

        writeJson(cache, BASE + sandDir + "/builder_cast/" + part + ".json", root);
    }

    /**
     * Builds a molding table recipe that presses the part item into the cast-tag material to give
     * the sand-specific cast.
     */
    private void writeMolding(CachedOutput cache, String part, String sandDir, String castTag) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:molding_table");

        JsonObject material = new JsonObject();
        material.addProperty("tag", "tconstruct:casts/" + castTag);
        root.add("material", material);

        JsonObject pattern = new JsonObject();
        pattern.addProperty("type", "tconstruct:material");
        pattern.addProperty("item", itemId(part));
        root.add("pattern", pattern);

        root.addProperty("result", itemId(part) + "_" + sandDir + "_cast");

        writeJson(cache, BASE + sandDir + "/molding/" + part + ".json", root);
    }

    /**
     * Builds a table casting recipe using the reusable cast tag. cast_consumed is not written
     * here, unlike the sand variant.
     */
    private void writePartGoldCast(CachedOutput cache, String part, int cost, String modid) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:table_casting_material");

        JsonObject cast = new JsonObject();
        cast.addProperty("tag", modid + ":casts/multi_use/" + part);
        root.add("cast", cast);

        root.addProperty("item_cost", cost);
        root.addProperty("result", modid + ":" + part);

        writeJson(cache, CASTING_BASE + part + "_gold_cast.json", root);
    }

    /**
     * Builds the single-use counterpart. The cast is consumed and the recipe is written to a
     * separate _sand_cast file, so it does not clash with the gold file.
     */
    private void writePartSandCast(CachedOutput cache, String part, int cost, String modid) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:table_casting_material");

        JsonObject cast = new JsonObject();
        cast.addProperty("tag", modid + ":casts/single_use/" + part);
        root.add("cast", cast);

        root.addProperty("cast_consumed", true);
        root.addProperty("item_cost", cost);
        root.addProperty("result", modid + ":" + part);

        writeJson(cache, CASTING_BASE + part + "_sand_cast.json", root);
    }

    /**
     * The pattern_item array accepts either the default pattern tag or the part's own cast item.
     * Both give the same result at the given cost.
     */
    private void writePartBuilder(CachedOutput cache, String part, int cost, String modid) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:part_builder");
        root.addProperty("cost", cost);
        root.addProperty("pattern", modid + ":" + part);

        JsonArray patternItems = new JsonArray();

        JsonObject defaultPattern = new JsonObject();
        defaultPattern.addProperty("tag", "tconstruct:patterns/default");
        patternItems.add(defaultPattern);

        JsonObject cast = new JsonObject();
        cast.addProperty("item", modid + ":" + part + "_cast");
        patternItems.add(cast);

        root.add("pattern_item", patternItems);

        JsonObject result = new JsonObject();
        result.addProperty("item", modid + ":" + part);
        root.add("result", result);

        writeJson(cache, PART_BUILDER + part + ".json", root);
    }

    /**
     * setDir only groups files into a folder. The slot layout is always looked up in the
     * tconarmorex namespace, even when modid is tconstruct.
     */
    private void writeToolBuilding(CachedOutput cache, String setDir, String name, String modid, String layout) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:tool_building");
        root.addProperty("result", modid + ":" + name);
        root.addProperty("result_count", 1);
        root.addProperty("slot_layout", "tconarmorex:" + layout);

        writeJson(cache, TOOL_BUILDING + setDir + "/" + name + ".json", root);
    }

    private void writeJson(CachedOutput cache, String path, JsonObject json) {
        try {
            // m_245114_ supplies the output root; the relative path is resolved against it.
            Path outputPath = output.m_245114_().resolve(path);
            // Creates any missing parent folders; folders that already exist are not an error.
            Files.createDirectories(outputPath.getParent());
            // Pretty-printed with HTML escaping disabled, so characters such as '=' or '<' are
            // written literally. The exact bytes here are what get hashed.
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            // The cache receives the SHA-1 of those same bytes along with the content.
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated recipe: {}", path);
        } catch (Exception e) {
            // Keeps the failing path in the message so a broken recipe can be traced to its file.
            throw new RuntimeException("Failed to generate recipe: " + path, e);
        }
    }

    @Override
    public String m_6055_() {
        return "TCAE Cast Recipes";
    }
}
