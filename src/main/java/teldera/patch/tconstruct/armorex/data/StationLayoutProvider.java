/*
 * Generates the tinkering station layout JSON files for nine armor layouts. The entry method calls
 * one writer per layout. Each writer builds its slots with the slot helpers and wraps them with
 * layout(), which adds the pattern icon, sort index and GUI translation key. The result goes
 * through writeLayout to writeJson, which serializes it with the shared Gson instance and hands it
 * to the cache. All writes finish synchronously inside the entry method, and the only state is the
 * static constants and the pack output root.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工作台布局 JSON 数据生成器
 *
 * 生成 data/tconarmorex/tinkering/station_layouts/*.json
 */
public class StationLayoutProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/StationLayoutProvider");
    /**
     * Pretty printing keeps the files readable, and disabling HTML escaping keeps characters such
     * as '=' or '<' literal instead of unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Relative to the pack output root; writeLayout appends the name plus ".json", so "standard"
     * becomes data/tconarmorex/tinkering/station_layouts/standard.json.
     */
    private static final String BASE = "data/tconarmorex/tinkering/station_layouts/";

    /**
     * Sort index per layout name, written as the sortIndex field, with values from 32
     * (plate_small) to 40 (knights) and no repeats. Each writer looks up its own name here and the
     * Integer is unboxed into layout's int parameter, so a name missing from this map would throw
     * NullPointerException.
     */
    private static final Map<String, Integer> SORT_INDEX = Map.of(
        "standard", 35,
        "knights", 40,
        "explorers", 34,
        "composite_small", 36,
        "composite_large", 37,
        "forged_small", 38,
        "forged_large", 39,
        "plate_small", 32,
        "plate_large", 33
    );

    /**
     * Supplies the root that writeJson resolves every relative path against.
     */
    private final PackOutput output;

    public StationLayoutProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Entry point that receives the cache. It writes the nine layouts in a fixed order and returns
     * an already completed future because no work is deferred. A failure in any writer throws from
     * here rather than completing the future exceptionally, and the layouts after it are not
     * written.
     */
    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        writeStandard(cache);
        writeKnights(cache);
        writeExplorers(cache);
        writeCompositeSmall(cache);
        writeCompositeLarge(cache);
        writeForgedSmall(cache);
        writeForgedLarge(cache);
        writePlateSmall(cache);
        writePlateLarge(cache);
        return CompletableFuture.completedFuture(null);
    }

    // ==================== Helper Methods ====================

    private JsonObject icon(String pattern) {
        // Namespaces the pattern, so layout "standard" gets the icon {"pattern":
        // "tconarmorex:standard"}.
        JsonObject obj = new JsonObject();
        obj.addProperty("pattern", "tconarmorex:" + pattern);
        return obj;
    }

    private JsonObject filterItem(String item) {
        JsonObject obj = new JsonObject();
        obj.addProperty("item", item);
        return obj;
    }

    private JsonArray filterArray(String... items) {
        // Keeps argument order, and an empty call yields an empty array.
        JsonArray arr = new JsonArray();
        for (String item : items) {
            arr.add(filterItem(item));
        }
        return arr;
    }

    private JsonObject slot(JsonElement filter, String icon, String translationKey, int x, int y) {
        // Common slot shape: filter is whatever element the caller passes (an object for one item,
        // an array for several), followed by icon, translation key and pixel coordinates.
        JsonObject obj = new JsonObject();
        obj.add("filter", filter);
        obj.addProperty("icon", icon);
        obj.addProperty("translation_key", translationKey);
        obj.addProperty("x", x);
        obj.addProperty("y", y);
        return obj;
    }

    private JsonObject slotMulti(String[] items, String icon, String translationKey, int x, int y) {
        return slot(filterArray(items), icon, translationKey, x, y);
    }

    private JsonObject slotSingle(String item, String icon, String translationKey, int x, int y) {
        return slot(filterItem(item), icon, translationKey, x, y);
    }

    private JsonObject ghostSlot(int x, int y) {
        // Placeholder slot with an empty filter array and an empty translation key. In the
        // standard, knights, composite_small and forged_small layouts it sits at the same
        // coordinates as the slot before it, for example 46,56 in standard.
        JsonObject obj = new JsonObject();
        obj.add("filter", new JsonArray());
        obj.addProperty("icon", "tconarmorex:ghost_slot");
        obj.addProperty("translation_key", "");
        obj.addProperty("x", x);
        obj.addProperty("y", y);
        return obj;
    }

    private JsonObject layout(String pattern, String guiKey, int sortIndex, JsonObject... slots) {
        JsonObject root = new JsonObject();
        root.add("icon", icon(pattern));
        // The input_slots array keeps the varargs order, so the order of slot arguments in each
        // writer is their order in the file.
        JsonArray inputSlots = new JsonArray();
        for (JsonObject slot : slots) {
            inputSlots.add(slot);
        }
        root.add("input_slots", inputSlots);
        root.addProperty("sortIndex", sortIndex);
        root.addProperty("translation_key", guiKey);
        return root;
    }

    private void writeLayout(CachedOutput cache, String name, JsonObject json) {
        writeJson(cache, BASE + name + ".json", json);
    }

    // ==================== Layout Definitions ====================

    private void writeStandard(CachedOutput cache) {
        // The cast slot at 33,33 sits above two slots at y=56, at x=20 and x=46, which are each 13
        // pixels from x=33.
        writeLayout(cache, "standard", layout("standard", "gui.tconarmorex.standard", SORT_INDEX.get("standard"),
            slotMulti(new String[]{
                "tconarmorex:cast_helmet",
                "tconarmorex:cast_chestplate",
                "tconarmorex:cast_leggings",
                "tconarmorex:cast_boots"
            }, "tconarmorex:armor_cast", "pattern.tconarmorex.armor_cast", 33, 33),
            slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 20, 56),
            slotSingle("tconarmorex:linear", "tconarmorex:linear", "item.tconarmorex.linear", 46, 56),
            ghostSlot(46, 56)
        ));
    }

    private void writeKnights(CachedOutput cache) {
        // Same positions as standard; only the cast items, icon and pattern key differ.
        writeLayout(cache, "knights", layout("knights", "gui.tconarmorex.knights", SORT_INDEX.get("knights"),
            slotMulti(new String[]{
                "tconarmorex:massive_cast_helmet",
                "tconarmorex:massive_cast_chestplate",
                "tconarmorex:massive_cast_leggings",
                "tconarmorex:massive_cast_boots"
            }, "tconarmorex:massive_armor_cast", "pattern.tconarmorex.massive_armor_cast", 33, 33),
            slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 20, 56),
            slotSingle("tconarmorex:linear", "tconarmorex:linear", "item.tconarmorex.linear", 46, 56),
            ghostSlot(46, 56)
        ));
    }

    private void writeExplorers(CachedOutput cache) {
        // Three slots in one column at x=33, spaced 26 pixels apart: y=20, 46 and 72.
        writeLayout(cache, "explorers", layout("explorers", "gui.tconarmorex.explorers", SORT_INDEX.get("explorers"),
            slotMulti(new String[]{
                "tconarmorex:frame_of_helmet",
                "tconarmorex:frame_of_chestplate",
                "tconarmorex:frame_of_leggings",
                "tconarmorex:frame_of_boots"
            }, "tconarmorex:armor_frame", "pattern.tconarmorex.armor_frame", 33, 20),
            slotSingle("tconarmorex:armor_mail", "tconarmorex:armor_mail", "item.tconarmorex.armor_mail", 33, 46),
            slotSingle("tconarmorex:linear", "tconarmorex:linear", "item.tconarmorex.linear", 33, 72)
        ));
    }

    private void writeCompositeSmall(CachedOutput cache) {
        // Small pieces only: the frame slot takes helmet and boots frames, and the second slot
        // takes either mail or plate.
        writeLayout(cache, "composite_small", layout("composite_small", "gui.tconarmorex.composite_small", SORT_INDEX.get("composite_small"),
            slotMulti(new String[]{
                "tconarmorex:frame_of_helmet",
                "tconarmorex:frame_of_boots"
            }, "tconarmorex:armor_frame_small", "pattern.tconarmorex.armor_frame", 33, 20),
            slotMulti(new String[]{
                "tconarmorex:armor_mail",
                "tconarmorex:armor_plate"
            }, "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 33, 46),
            slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 33, 72),
            ghostSlot(33, 72)
        ));
    }

    private void writeCompositeLarge(CachedOutput cache) {
        // Two identical mail/plate slots mirrored about x=33, at x=46 and x=20, each 13 pixels off
        // centre.
        writeLayout(cache, "composite_large", layout("composite_large", "gui.tconarmorex.composite_large", SORT_INDEX.get("composite_large"),
            slotMulti(new String[]{
                "tconarmorex:frame_of_chestplate",
                "tconarmorex:frame_of_leggings"
            }, "tconarmorex:armor_frame_large", "pattern.tconarmorex.armor_frame", 33, 23),
            slotMulti(new String[]{
                "tconarmorex:armor_mail",
                "tconarmorex:armor_plate"
            }, "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 46, 46),
            slotMulti(new String[]{
                "tconarmorex:armor_mail",
                "tconarmorex:armor_plate"
            }, "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 20, 46),
            slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 33, 69)
        ));
    }

    private void writeForgedSmall(CachedOutput cache) {
        // Plating goes in the top slot at y=20 and the frame below it at y=46, the reverse of
        // explorers, where the frame is on top.
        writeLayout(cache, "forged_small", layout("forged_small", "gui.tconarmorex.forged_small", SORT_INDEX.get("forged_small"),
            slotMulti(new String[]{
                "tconarmorex:frame_of_helmet",
                "tconarmorex:frame_of_boots"
            }, "tconarmorex:armor_frame_small", "pattern.tconarmorex.armor_frame", 33, 46),
            slotMulti(new String[]{
                "tconstruct:helmet_plating",
                "tconstruct:boots_plating"
            }, "tconstruct:plating", "pattern.tconstruct.plating", 33, 20),
            slotMulti(new String[]{
                "tconarmorex:armor_mail",
                "tconarmorex:armor_plate"
            }, "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 33, 72),
            ghostSlot(33, 72)
        ));
    }

    private void writeForgedLarge(CachedOutput cache) {
        // The side mail/plate slots sit at x=10 and x=56, 23 pixels either side of x=33, both at
        // y=59.
        writeLayout(cache, "forged_large", layout("forged_large", "gui.tconarmorex.forged_large", SORT_INDEX.get("forged_large"),
            slotMulti(new String[]{
                "tconarmorex:frame_of_chestplate",
                "tconarmorex:frame_of_leggings"
            }, "tconarmorex:armor_frame_large", "pattern.tconarmorex.armor_frame", 33, 46),
            slotMulti(new String[]{
                "tconstruct:chestplate_plating",
                "tconstruct:leggings_plating"
            }, "tconstruct:plating", "pattern.tconstruct.plating", 33, 20),
            slotMulti(new String[]{
                "tconarmorex:armor_mail",
                "tconarmorex:armor_plate"
            }, "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 10, 59),
            slotMulti(new String[]{
                "tconarmorex:armor_mail",
                "tconarmorex:armor_plate"
            }, "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 56, 59)
        ));
    }

    private void writePlateSmall(CachedOutput cache) {
        // Plating slot at y=32 with maille 26 pixels below it at y=58.
        writeLayout(cache, "plate_small", layout("plate_small", "gui.tconarmorex.plate_small", SORT_INDEX.get("plate_small"),
            slotMulti(new String[]{
                "tconstruct:helmet_plating",
                "tconstruct:boots_plating"
            }, "tconarmorex:plating_small", "pattern.tconstruct.plating", 33, 32),
            slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 33, 58)
        ));
    }

    private void writePlateLarge(CachedOutput cache) {
        // Two identical plating slots at x=20 and x=46 share the plating_large icon.
        writeLayout(cache, "plate_large", layout("plate_large", "gui.tconarmorex.plate_large", SORT_INDEX.get("plate_large"),
            slotMulti(new String[]{
                "tconstruct:chestplate_plating",
                "tconstruct:leggings_plating"
            }, "tconarmorex:plating_large", "pattern.tconstruct.plating", 20, 33),
            slotMulti(new String[]{
                "tconstruct:chestplate_plating",
                "tconstruct:leggings_plating"
            }, "tconarmorex:plating_large", "pattern.tconstruct.plating", 46, 33),
            slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 33, 56)
        ));
    }

    // ==================== Write JSON ====================

    private void writeJson(CachedOutput cache, String path, JsonObject json) {
        // Any IO or serialization failure is rethrown as a RuntimeException that carries the
        // relative path.
        try {
            Path outputPath = this.output.m_245114_().resolve(path);
            // Parent directories are created before the write, so the path need not exist yet.
            Files.createDirectories(outputPath.getParent());
            // The hash is computed over the exact UTF-8 bytes written, so identical JSON output
            // gives an identical SHA-1.
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            // Passes the path, the bytes and their hash to the cache output, which performs the
            // write.
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated station layout: {}", path);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate station layout: " + path, e);
        }
    }

    @Override
    public String m_6055_() {
        return "TCAE Station Layouts";
    }
}
