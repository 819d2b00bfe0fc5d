/*
 * Turns fixed per-material tables into Tinkers' Construct material stats JSON files, one per
 * material, under the OUTPUT folder of the pack output. The run method goes through four tables in
 * turn: full default stats with optional factor overrides, linear-only names, maille-only entries,
 * and linear-plus-maille entries. Each material gets one JSON object whose top-level "stats"
 * object is keyed by stat type id, and writeJson serializes it with the shared Gson and hands it
 * to the cache. The static getSupportedStatTypes reads the same tables to report which custom stat
 * ids a material carries, so the id sets below and the keys the builders write have to be kept in
 * step by hand.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * Generates TCAE material stats JSON files into
 * {@code data/tconarmorex/tinkering/materials/stats/armorpatch/tconstruct/}.
 *
 * <h3>Generated directories</h3>
 * <ul>
 *   <li>{@code DEFAULTS} — 28 materials, {@code tconarmorex:default} plus the 20 custom stat types</li>
 *   <li>{@code LINEAR_MATERIALS} — 6 non-metals, {@code tconarmorex:linear} only</li>
 *   <li>{@code MAILLE_MATERIALS} — 2 materials, {@code tconarmorex:maille} only</li>
 *   <li>{@code LINEAR_MAILLE_MATERIALS} — 1 non-metal, {@code linear} + {@code maille}</li>
 * </ul>
 */
public class MaterialStatsProvider implements DataProvider {

    private static final Logger  LOGGER = LoggerFactory.getLogger("tconarmorex/MaterialStatsProvider");
    private static final Gson    GSON   = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Relative to the Path from output.m_245114_(); writeJson appends "/<materialId>.json", so the
     * material id is also the file name.
     */
    private static final String  OUTPUT =
            "data/tconarmorex/tinkering/materials/stats/armorpatch/tconstruct";

    // Factors record — fields are Double (null = omit from JSON)
    private record Factors(
            Double smallReduction,
            Double smallProtection,
            Double bigReduction,
            Double bigProtection
    ) {
        /**
         * The three shorter constructors fill the trailing fields with null. A call such as new
         * Factors(0.6, 0.25) binds to the two-argument form and sets only the small reduction and
         * small protection factors; both big factors stay null and are never written.
         */
        private Factors(double smallReduction) { this(smallReduction, null, null, null); }
        private Factors(Double smallReduction, double smallProtection) { this(smallReduction, smallProtection, null, null); }
        private Factors(Double smallReduction, Double smallProtection, double bigReduction) { this(smallReduction, smallProtection, bigReduction, null); }

        private JsonObject asJsonObject() {
            var obj = new JsonObject();
            if (smallReduction != null) obj.addProperty("small_reduction_factor", smallReduction);
            if (smallProtection != null) obj.addProperty("small_protection_factor", smallProtection);
            if (bigReduction != null) obj.addProperty("big_reduction_factor", bigReduction);
            if (bigProtection != null) obj.addProperty("big_protection_factor", bigProtection);
            return obj;
        }

        /**
         * Writes only the non-null factors into the given object and returns that same object, so
         * factor keys are added beside, or replace, properties already present. A null field
         * leaves an existing key untouched.
         */
        private JsonObject apply(JsonObject obj) {
            if (smallReduction != null) obj.addProperty("small_reduction_factor", smallReduction);
            if (smallProtection != null) obj.addProperty("small_protection_factor", smallProtection);
            if (bigReduction != null) obj.addProperty("big_reduction_factor", bigReduction);
            if (bigProtection != null) obj.addProperty("big_protection_factor", bigProtection);
            return obj;
        }
    }

    // Default values — nullable fields use null-to-omit convention
    private record DefaultStats(
            double durabilityBase,
            double helmet, double chestplate, double leggings, double boots,
            Double armorStrength, Double armorToughness,
            double reduction, double protection,
            Double knockbackResistance,
            double durabilityMult, double armorMult,
            double armorStrengthMult, double armorToughnessMult
    ) {
        /** Returns a JSON object with only the non-null fields. */
        private JsonObject asJsonObject() {
            // The primitive components are always written; the three Double components are written
            // only when non-null. For aluminum, armorStrength, armorToughness and
            // knockbackResistance are null, so its default object has 11 properties instead of 14.
            var obj = new JsonObject();
            // The key text is emitted exactly as written here, and whatever reads these files
            // looks it up by this exact spelling.
            obj.addProperty("durabilty_base", durabilityBase);
            obj.addProperty("helmet", helmet);
            obj.addProperty("chestplate", chestplate);
            obj.addProperty("leggings", leggings);
            obj.addProperty("boots", boots);
            if (armorStrength != null) obj.addProperty("armor_strength", armorStrength);
            if (armorToughness != null) obj.addProperty("armor_toughness", armorToughness);
            obj.addProperty("reduction", reduction);
            obj.addProperty("protection", protection);
            if (knockbackResistance != null) obj.addProperty("knockback_resistance", knockbackResistance);
            obj.addProperty("durability_multiplier", durabilityMult);
            obj.addProperty("armor_multiplier", armorMult);
            obj.addProperty("armor_strength_multiplier", armorStrengthMult);
            obj.addProperty("armor_toughness_multiplier", armorToughnessMult);
            return obj;
        }
    }

    // Materials with default stat + factor data (28 materials)
    private static final Map<String, DefaultStats> DEFAULTS = Map.ofEntries(
            Map.entry("aluminum",         new DefaultStats(39.0, 2.0, 6.5, 5.0, 1.5, null, null, 0.25, 0.01,  null,  -0.12, -0.10,  0.0,   0.12)),
            Map.entry("amethyst_bronze",  new DefaultStats(39.0, 2.5, 7.0, 5.5, 2.0, 1.25, 2.25, 0.7,  0.032, null,   0.0,  -0.07,  0.12,  0.15)),
            Map.entry("ancient",          new DefaultStats(28.8, 2.0, 6.0, 4.5, 1.5, null, null,  0.15, 0.08,  0.15,  0.1,   0.0,   0.0,   0.0)),
            Map.entry("bronze",           new DefaultStats(34.3, 2.0, 6.0, 5.0, 2.0, 0.5,  0.25, 0.45, 0.025, 0.05,  0.1,   0.04, -0.05, -0.05)),
            Map.entry("cinderslime",      new DefaultStats(45.6, 2.5, 7.0, 6.0, 2.5, 2.25, 1.75, 0.6,  0.056, 0.1,  0.16,  0.02,  0.08, -0.08)),
            Map.entry("cobalt",           new DefaultStats(30.0, 2.5, 6.5, 5.0, 2.0, 2.0,  1.0,  1.0,  0.07,  0.05,  0.05,  0.05,  0.05,  0.05)),
            Map.entry("constantan",       new DefaultStats(26.25,2.0, 5.0, 4.0, 2.0, 0.75, 2.0,  0.5,  0.036, 0.05, -0.05,  0.0,   0.18,  0.1)),
            Map.entry("copper",           new DefaultStats(13.0, 1.0, 3.0, 2.0, 1.0, null, null, 0.1,  0.018, null, -0.2,   0.07,  0.0,   0.0)),
            Map.entry("fiery",            new DefaultStats(25.0, 3.0, 8.0, 6.0, 3.0, 2.5,  1.5,  1.5,  0.028, null, -0.2,   0.15,  0.05,  0.03)),
            Map.entry("gold",             new DefaultStats(7.0,  1.0, 4.0, 3.0, 1.0, null, null, 0.1,  0.01,  null,   0.0,   0.0,   0.0,   0.0)),
            Map.entry("hepatizon",        new DefaultStats(32.0, 3.0, 7.5, 6.5, 3.0, 1.25, 2.5,  0.4,  0.064, 0.1,   0.15,  0.0,   0.12,  0.2)),
            Map.entry("invar",            new DefaultStats(27.0, 2.5, 6.0, 5.0, 2.5, 0.75, 1.5,  0.2,  0.048, 0.1,   0.0,  -0.06,  0.1,   0.18)),
            Map.entry("iron",             new DefaultStats(15.0, 2.0, 6.0, 5.0, 2.0, 1.0,  0.5,  0.3,  0.012, null,  0.1,   0.08,  0.0,  -0.1)),
            Map.entry("knightmetal",      new DefaultStats(22.8, 3.0, 8.0, 6.5, 2.5, 1.5,  2.25, 0.8,  0.08,  0.05,  0.0,   0.12,  0.05,  0.08)),
            Map.entry("lead",             new DefaultStats(10.8, 1.5, 4.0, 3.5, 1.5, null, 0.75, 0.1,  0.01,  0.1,  -0.1,  -0.04, -0.05,  0.08)),
            Map.entry("manyullyn",        new DefaultStats(51.25,2.5, 7.0, 6.5, 2.0, 3.0,  1.25, 1.25, 0.05,  0.05,  0.2,   0.05,  0.2,  -0.1)),
            Map.entry("obsidian",         new DefaultStats(21.0, 2.0, 7.0, 5.5, 1.5, 1.75, null, 0.75, 0.02,  0.15,  0.0,   0.1,  -0.1,  -0.2)),
            Map.entry("osmium",           new DefaultStats(25.5, 1.5, 5.0, 4.5, 1.0, null, 0.5,  0.1,  0.044, 0.05,  0.15,  0.03, -0.2,   0.05)),
            Map.entry("pewter",           new DefaultStats(16.0, 2.5, 6.5, 5.0, 2.0, 0.5,  null, 0.25, 0.03,  null, -0.15,  0.02,  0.05, -0.05)),
            Map.entry("pig_iron",         new DefaultStats(35.0, 2.0, 6.0, 5.0, 2.0, 1.5,  0.25, 0.5,  0.06,  0.075, 0.07,  0.0,   0.12,  0.0)),
            Map.entry("queens_slime",     new DefaultStats(64.0, 2.0, 6.0, 5.0, 2.0, 0.75, 3.0,  1.0,  0.075, null,  0.35,  0.0,  -0.1,   0.2)),
            Map.entry("rose_gold",        new DefaultStats(9.0,  1.5, 5.0, 4.0, 1.5, 0.25, 1.0,  0.1,  0.01,  null, -0.3,  -0.1,   0.1,   0.08)),
            Map.entry("scorched_stone",   new DefaultStats(10.5, 2.0, 4.5, 4.0, 1.5, 1.5,  null, 0.25, 0.04,  0.05,  -0.1,   0.0,   0.15, -0.15)),
            Map.entry("seared_stone",     new DefaultStats(13.75,1.5, 4.0, 3.0, 1.5, 1.0,  null, 0.2,  0.024, 0.1,  -0.15,   0.05,  0.1,  -0.1)),
            Map.entry("silver",           new DefaultStats(16.5, 1.0, 3.5, 2.5, 1.0, null, null, 0.1,  0.01,  null, -0.18,   0.0,  -0.25,  0.08)),
            Map.entry("slimesteel",       new DefaultStats(43.2, 2.0, 6.0, 5.0, 2.0, 0.25, 0.75, 0.25, 0.016, 0.025,  0.25, -0.07, -0.08,  0.1)),
            Map.entry("steel",            new DefaultStats(32.0, 2.5, 7.5, 6.0, 2.0, 2.0,  2.0,  1.2,  0.08,  null,  0.2,   0.04,  0.05,  0.05)),
            Map.entry("steeleaf",         new DefaultStats(10.0, 2.0, 6.5, 5.5, 2.0, 1.0,  1.0,  1.25, 0.015, 0.025, -0.15, -0.05,  0.12,  0.08))
    );

    // Reduction/protection factors merged into the default stats of these materials
    private static final Map<String, Factors> DEFAULT_FACTORS = Map.ofEntries(
            Map.entry("amethyst_bronze",  new Factors(0.6,  0.25)),
            Map.entry("cinderslime",      new Factors(0.4,  0.75)),
            Map.entry("cobalt",           new Factors(0.6,  0.5)),
            Map.entry("hepatizon",        new Factors(null, 0.75)),
            Map.entry("knightmetal",      new Factors(0.375,0.375)),
            Map.entry("manyullyn",        new Factors(0.8,  0.8)),
            Map.entry("obsidian",         new Factors(0.2,  0.5)),
            Map.entry("queens_slime",     new Factors(0.75, 0.6)),
            Map.entry("steel",            new Factors(0.5,  0.6))
    );

    // Non-metal materials with linear stat type only
    private static final List<String> LINEAR_MATERIALS = List.of(
            "leather", "slimeskin", "skyslime_vine", "enderslime_vine", "ichorskin", "wool"
    );

    // Materials with maille stat type only
    private record MailleStats(Double durability, Double armor, Double armorStrength, Double armorToughness) {}
    /**
     * Map.of, like Map.ofEntries, throws at class initialization if a key repeats, so a duplicate
     * material id fails before any file is written. Null components are left out of the maille
     * object by addMaille.
     */
    private static final Map<String, MailleStats> MAILLE_MATERIALS = Map.of(
            "dragon_scale", new MailleStats(-0.1, 0.05, 0.1, null),
            "shulker",      new MailleStats(null, null, 0.1, null)
    );

    // Non-metal materials with both linear and maille
    private static final Map<String, MailleStats> LINEAR_MAILLE_MATERIALS = Map.of(
            "ancient_hide", new MailleStats(0.25, 0.1, null, null)
    );

    /**
     * The only per-instance state; writeJson uses it to find the root folder the generated files
     * are resolved against.
     */
    private final PackOutput output;

    public MaterialStatsProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Writes every file synchronously while this method runs and then returns an already completed
     * future. A write failure therefore surfaces as the RuntimeException from writeJson, thrown
     * out of this method, not as a failed future. Iteration order over the Map-based tables is
     * unspecified, but each material goes to its own file.
     */
    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // DEFAULTS — 28 materials, tconarmorex:default plus the 20 custom stat types
        for (var entry : DEFAULTS.entrySet()) {
            String id = entry.getKey();
            // DEFAULT_FACTORS.get returns null for the 19 materials without an entry, and
            // buildDefault then leaves the default object unchanged.
            JsonObject json = buildDefault(entry.getValue(), DEFAULT_FACTORS.get(id));
            writeJson(cache, id, json);
        }

        // LINEAR_MATERIALS — 6 non-metals: tconarmorex:linear only
        for (String id : LINEAR_MATERIALS) {
            // Each file holds just {"stats":{"tconarmorex:linear":{}}}, and a fresh object is
            // built for every material so no JsonObject is shared between files.
            JsonObject json = build(addLinear(new JsonObject()));
            writeJson(cache, id, json);
        }

        // MAILLE_MATERIALS — 2 materials: tconarmorex:maille only
        for (var entry : MAILLE_MATERIALS.entrySet()) {
            JsonObject json = build(addMaille(entry.getValue(), new JsonObject()));
            writeJson(cache, entry.getKey(), json);
        }

        // LINEAR_MAILLE_MATERIALS — 1 non-metal: tconarmorex:linear + tconarmorex:maille
        for (var entry : LINEAR_MAILLE_MATERIALS.entrySet()) {
            // addLinear runs first and addMaille appends to the same stats object, so ancient_hide
            // ends up with both keys: an empty linear object and a maille object with durability
            // 0.25 and armor 0.1.
            JsonObject json = build(addMaille(entry.getValue(), addLinear(new JsonObject())));
            writeJson(cache, entry.getKey(), json);
        }

        return CompletableFuture.completedFuture(null);
    }

    /**
     * Any exception from directory creation, serialization or the cache write is wrapped with the
     * material id in the message, so a failed run names the file that broke.
     */
    private void writeJson(CachedOutput cache, String materialId, JsonObject json) {
        try {
            Path outputPath = output.m_245114_()
                    .resolve(OUTPUT + "/" + materialId + ".json");
            // Creates the OUTPUT folder chain on first use; on later calls the directories already
            // exist and nothing changes.
            Files.createDirectories(outputPath.getParent());
            // The bytes are encoded once as UTF-8, and the same array is both written and hashed,
            // so the SHA-1 always matches the stored content.
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            // Passes the target path, the serialized bytes and their SHA-1 hash to the cache.
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated stats: {}/{}.json", OUTPUT, materialId);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate stats for " + materialId, e);
        }
    }

    /**
     * Produces {"stats":{"tconarmorex:default":{...}, plus the 20 empty custom stat objects}}. For
     * cobalt the default object gains small_reduction_factor 0.6 and small_protection_factor 0.5;
     * for hepatizon, whose small reduction factor is null, only small_protection_factor 0.75 is
     * added.
     */
    private static JsonObject buildDefault(DefaultStats defaults, Factors factors) {
        var json = new JsonObject();
        var stats = new JsonObject();

        JsonObject defaultObj = defaults.asJsonObject();
        // Factors are merged into the object produced by asJsonObject, so they sit beside the
        // default fields instead of in a separate stat entry.
        if (factors != null) factors.apply(defaultObj);
        stats.add("tconarmorex:default", defaultObj);

        // Called after the default entry is added, so the default key comes first in the stats
        // object and the 20 empty entries follow in buildStats order.
        buildStats(stats);

        json.add("stats", stats);
        return json;
    }

    /**
     * Adds an empty linear entry and returns the same object, so calls can be nested as the run
     * method does.
     */
    private static JsonObject addLinear(JsonObject stats) {
        stats.add("tconarmorex:linear", new JsonObject());
        return stats;
    }

    /**
     * Each null field is left out. The toughness component is written under "toughness", not
     * "armor_toughness" as in DefaultStats. For shulker the result is {"armor_strength":0.1}, and
     * dragon_scale gets durability -0.1, armor 0.05 and armor_strength 0.1.
     */
    private static JsonObject addMaille(MailleStats m, JsonObject stats) {
        var obj = new JsonObject();
        if (m.durability != null) obj.addProperty("durability", m.durability);
        if (m.armor != null) obj.addProperty("armor", m.armor);
        if (m.armorStrength != null) obj.addProperty("armor_strength", m.armorStrength);
        if (m.armorToughness != null) obj.addProperty("toughness", m.armorToughness);
        stats.add("tconarmorex:maille", obj);
        return stats;
    }

    /**
     * Wraps an already filled stats object as the single "stats" member of a new root object.
     */
    private static JsonObject build(JsonObject stats) {
        var json = new JsonObject();
        json.add("stats", stats);
        return json;
    }

    /**
     * Adds 20 entries, all empty: five plating, four frame, four cast, four massive cast and three
     * shared. These are the same 20 ids as ALL_CUSTOM_STAT_TYPES, so adding a key here without
     * adding its id there, or the other way round, makes getSupportedStatTypes disagree with the
     * generated files.
     */
    private static void buildStats(JsonObject stats) {
        // Plating
        stats.add("tconarmorex:plating_helmet",     new JsonObject());
        stats.add("tconarmorex:plating_chestplate", new JsonObject());
        stats.add("tconarmorex:plating_leggings",   new JsonObject());
        stats.add("tconarmorex:plating_boots",      new JsonObject());
        stats.add("tconarmorex:plating_shield",     new JsonObject());
        // Frame
        stats.add("tconarmorex:frame_of_helmet",     new JsonObject());
        stats.add("tconarmorex:frame_of_chestplate", new JsonObject());
        stats.add("tconarmorex:frame_of_leggings",   new JsonObject());
        stats.add("tconarmorex:frame_of_boots",      new JsonObject());
        // Cast
        stats.add("tconarmorex:cast_helmet",         new JsonObject());
        stats.add("tconarmorex:cast_chestplate",     new JsonObject());
        stats.add("tconarmorex:cast_leggings",       new JsonObject());
        stats.add("tconarmorex:cast_boots",          new JsonObject());
        // Massive Cast
        stats.add("tconarmorex:massive_cast_helmet",     new JsonObject());
        stats.add("tconarmorex:massive_cast_chestplate", new JsonObject());
        stats.add("tconarmorex:massive_cast_leggings",   new JsonObject());
        stats.add("tconarmorex:massive_cast_boots",      new JsonObject());
        // Shared
        stats.add("tconarmorex:armor_plate",   new JsonObject());
        stats.add("tconarmorex:armor_mail",    new JsonObject());
        stats.add("tconarmorex:maille",        new JsonObject());
    }



    /**
     * A fixed display name for this provider.
     */
    @Override
    public String m_6055_() {
        return "TCAE Material Stats";
    }

    // ===== Public API ======================================================

    public static Set<MaterialStatsId> getSupportedStatTypes(String materialId) {
        // The tables are checked in this order and the first match wins, so a material listed in
        // two tables gets the set of the earlier one. For DEFAULTS materials the returned set has
        // the 20 custom ids but not tconarmorex:default. An unknown id gives an empty immutable
        // set, never null.
        if (DEFAULTS.containsKey(materialId))      return ALL_CUSTOM_STAT_TYPES;
        if (LINEAR_MATERIALS.contains(materialId))  return LINEAR_ONLY;
        if (MAILLE_MATERIALS.containsKey(materialId))  return MAILLE_ONLY;
        if (LINEAR_MAILLE_MATERIALS.containsKey(materialId)) return LINEAR_AND_MAILLE;
        return Set.of();
    }

    // ===== TCAE stat type IDs ==============================================
    private static final MaterialStatsId PLATING_HELMET     = id("plating_helmet");
    private static final MaterialStatsId PLATING_CHESTPLATE  = id("plating_chestplate");
    private static final MaterialStatsId PLATING_LEGGINGS   = id("plating_leggings");
    private static final MaterialStatsId PLATING_BOOTS      = id("plating_boots");
    private static final MaterialStatsId PLATING_SHIELD     = id("plating_shield");
    private static final MaterialStatsId FRAME_HELMET        = id("frame_of_helmet");
    private static final MaterialStatsId FRAME_CHESTPLATE    = id("frame_of_chestplate");
    private static final MaterialStatsId FRAME_LEGGINGS      = id("frame_of_leggings");
    private static final MaterialStatsId FRAME_BOOTS        = id("frame_of_boots");
    private static final MaterialStatsId CAST_HELMET         = id("cast_helmet");
    private static final MaterialStatsId CAST_CHESTPLATE    = id("cast_chestplate");
    private static final MaterialStatsId CAST_LEGGINGS      = id("cast_leggings");
    private static final MaterialStatsId CAST_BOOTS         = id("cast_boots");
    private static final MaterialStatsId MASSIVE_CAST_HELMET     = id("massive_cast_helmet");
    private static final MaterialStatsId MASSIVE_CAST_CHESTPLATE  = id("massive_cast_chestplate");
    private static final MaterialStatsId MASSIVE_CAST_LEGGINGS    = id("massive_cast_leggings");
    private static final MaterialStatsId MASSIVE_CAST_BOOTS      = id("massive_cast_boots");
    private static final MaterialStatsId ARMOR_PLATE         = id("armor_plate");
    private static final MaterialStatsId ARMOR_MAIL          = id("armor_mail");
    private static final MaterialStatsId MAILLE              = id("maille");
    private static final MaterialStatsId LINEAR              = id("linear");

    private static MaterialStatsId id(String name) {
        return new MaterialStatsId("tconarmorex", name);
    }

    /**
     * Set.of is immutable and throws on duplicate elements, so all 20 ids must be distinct.
     * Because these constants are declared after DEFAULTS, they are initialized later in class
     * initialization than the tables they describe.
     */
    private static final Set<MaterialStatsId> ALL_CUSTOM_STAT_TYPES = Set.of(
            PLATING_HELMET, PLATING_CHESTPLATE, PLATING_LEGGINGS, PLATING_BOOTS,
            PLATING_SHIELD, FRAME_HELMET, FRAME_CHESTPLATE, FRAME_LEGGINGS,
            FRAME_BOOTS, CAST_HELMET, CAST_CHESTPLATE, CAST_LEGGINGS, CAST_BOOTS,
            MASSIVE_CAST_HELMET, MASSIVE_CAST_CHESTPLATE, MASSIVE_CAST_LEGGINGS, MASSIVE_CAST_BOOTS,
            ARMOR_PLATE, ARMOR_MAIL, MAILLE
    );

    /**
     * Shared immutable sets returned directly to callers; Set.of makes them reject modification,
     * so handing out the same instance every time is fine.
     */
    private static final Set<MaterialStatsId> LINEAR_ONLY           = Set.of(LINEAR);
    private static final Set<MaterialStatsId> MAILLE_ONLY         = Set.of(MAILLE);
    private static final Set<MaterialStatsId> LINEAR_AND_MAILLE   = Set.of(LINEAR, MAILLE);
}
