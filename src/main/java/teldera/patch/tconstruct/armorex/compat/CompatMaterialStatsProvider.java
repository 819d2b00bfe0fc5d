package teldera.patch.tconstruct.armorex.compat;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

public class CompatMaterialStatsProvider implements DataProvider {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private static final String COMPAT_ROOT = "../compat";

    private static final String OUTPUT_PREFIX =
            "data/tconarmorex/tinkering/materials/stats/armorpatch/";

    private static final Random RANDOM = new Random();

    private final PackOutput output;

    public CompatMaterialStatsProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {

        File compatDir = new File(COMPAT_ROOT);

        File[] modDirs = compatDir.listFiles(File::isDirectory);
        // listFiles returns null when the compat folder is missing or not a directory, and then
        // nothing is generated.
        if (modDirs == null) return CompletableFuture.completedFuture(null);

        for (File modDir : modDirs) {

            String modid = modDir.getName();

            File statsDir = new File(modDir, "stats");

            if (!statsDir.isDirectory()) continue;

            File[] files = statsDir.listFiles(
                    (dir, name) -> name.endsWith(".json")
            );

            if (files == null) continue;

            for (File file : files) {

                String name = file.getName().replace(".json", "");

                try (FileReader r = new FileReader(file)) {
                    JsonObject root = JsonParser.parseReader(r).getAsJsonObject();

                    JsonObject stats = root.getAsJsonObject("stats");
                    // A file without a stats object is skipped; the try-with-resources still
                    // closes the reader on continue.
                    if (stats == null) continue;

                    JsonObject converted = convert(stats);
                    if (converted == null) continue;

                    writeOutput(cache, modid, name, converted);
                } catch (Exception e) {
                    // Any read, parse or write error aborts the whole generation, naming the mod
                    // folder and file.
                    throw new RuntimeException("Failed compat stats: " + modid + "/" + name, e);
                }
            }
        }

        return CompletableFuture.completedFuture(null);
    }

    /**
     * Returns null, so the caller skips the file, when none of the four plating parts defines
     * armor.
     */
    private JsonObject convert(JsonObject raw) {

        JsonObject pChest = raw.getAsJsonObject("tconstruct:plating_chestplate");
        JsonObject pHelmet = raw.getAsJsonObject("tconstruct:plating_helmet");
        JsonObject pLegs = raw.getAsJsonObject("tconstruct:plating_leggings");
        JsonObject pBoots = raw.getAsJsonObject("tconstruct:plating_boots");
        JsonObject maille = raw.getAsJsonObject("tconstruct:maille");

        // 如果整套没有 armor，直接不生成
        boolean hasArmor =
                (pHelmet != null && pHelmet.has("armor")) ||
                        (pChest != null && pChest.has("armor")) ||
                        (pLegs != null && pLegs.has("armor")) ||
                        (pBoots != null && pBoots.has("armor"));

        if (!hasArmor) return null;

        JsonObject root = new JsonObject();
        JsonObject outStats = new JsonObject();

        // ===== default stats =====

        double rawDurability = floatOf(pChest, "durability");
        // Chest durability divided by 16, snapped to 0.05 steps: 250 gives 15.625, which rounds to
        // 15.65.
        double durabilityBase = roundTo(rawDurability / 16.0, 0.05);

        // nextInt(19) yields 0 to 18, so reduction ranges from 0.10 to 1.00 in 0.05 steps.
        double reduction = 0.10 + RANDOM.nextInt(19) * 0.05;

        double protection = randomProtection();

        JsonObject handle = raw.getAsJsonObject("tconstruct:handle");
        // The handle durability multiplier is taken as-is, or 0 when the handle or its key is
        // absent.
        double durMult = handle != null && handle.has("durability")
                ? handle.get("durability").getAsDouble() : 0;

        // Values above 0.30 are pulled halfway back toward 0.30, so 0.50 becomes 0.40.
        if (durMult > 0.30)
            durMult = roundTo((0.3 + durMult) / 2.0, 0.01);

        // Ranges from -0.10 to 0.10 in 0.01 steps.
        double armorMult = -0.10 + RANDOM.nextInt(21) * 0.01;
        armorMult = roundTo(armorMult, 0.01);

        double sAbs = randomMultiplierAbs();
        double tAbs = randomMultiplierAbs();

        double strengthMult;
        double toughnessMult;

        // Armor counts three times as much as durability: durMult 0.40 with armorMult 0.05 gives
        // 0.55, above 0.20, so strength and toughness both turn negative.
        double combined = durMult + 3 * armorMult;

        if (combined > 0.20) {
            strengthMult = -Math.abs(sAbs);
            toughnessMult = -Math.abs(tAbs);

        } else if (combined < -0.20) {
            strengthMult = Math.abs(sAbs);
            toughnessMult = Math.abs(tAbs);

        } else {

            // Inside the -0.20 to 0.20 band, one of strength and toughness is made positive and
            // the other negative, chosen at random.
            boolean plus = RANDOM.nextBoolean();

            if (plus) {
                strengthMult = Math.abs(sAbs);
                toughnessMult = -Math.abs(tAbs);
            } else {
                strengthMult = -Math.abs(sAbs);
                toughnessMult = Math.abs(tAbs);
            }
        }

        strengthMult = roundTo(strengthMult, 0.01);
        toughnessMult = roundTo(toughnessMult, 0.01);

        JsonObject def = new JsonObject();
        JsonObject armor = new JsonObject();
        JsonObject multiplier = new JsonObject();

        // Per-piece armor comes from the matching plating, and floatOf turns a missing piece into
        // 0.
        armor.addProperty("durabilty_base", durabilityBase);

        armor.addProperty("helmet", floatOf(pHelmet, "armor"));
        armor.addProperty("chestplate", floatOf(pChest, "armor"));
        armor.addProperty("leggings", floatOf(pLegs, "armor"));
        armor.addProperty("boots", floatOf(pBoots, "armor"));
        def.add("armor", armor);

        // Strength is fixed at 0, while toughness and knockback resistance are read only from the
        // chestplate plating.
        def.addProperty("strength", 0);
        def.addProperty("toughness", floatOf(pChest, "toughness"));

        def.addProperty("reduction", reduction);
        def.addProperty("protection", protection);
        def.addProperty("knockback_resistance", floatOf(pChest, "knockback_resistance"));

        multiplier.addProperty("durability", durMult);
        multiplier.addProperty("armor", armorMult);
        multiplier.addProperty("strength", strengthMult);
        multiplier.addProperty("toughness", toughnessMult);
        def.add("multiplier", multiplier);

        JsonObject generic = new JsonObject();
        generic.add("generic", def);
        outStats.add("tconarmorex:default", generic);

        // ===== fill all slots =====
        for (String s : PARTS) {
            // Every part id gets an empty object; since PARTS includes maille, the maille block
            // below replaces that empty entry when the source has one.
            outStats.add("tconarmorex:" + s, new JsonObject());
        }

        // ===== maille =====
        if (maille != null) {
            JsonObject m = new JsonObject();

            // Only these four maille keys are copied, each read as a double; others are dropped.
            putIfHas(maille, m, "durability");
            putIfHas(maille, m, "armor");
            putIfHas(maille, m, "armor_strength");
            putIfHas(maille, m, "toughness");

            outStats.add("tconarmorex:maille", m);
        }

        root.add("stats", outStats);
        return root;
    }

    private static double roundTo(double value, double step) {
        // Math.round rounds half up, so -0.046 with step 0.01 becomes -4.6, rounds to -5 and
        // returns -0.05.
        return Math.round(value / step) * step;
    }

    /**
     * Trial division by odd numbers up to the square root after handling values below 3 and even
     * values.
     */
    private static boolean isPrime(int n) {
        if (n < 2) return false;
        if (n == 2) return true;
        if (n % 2 == 0) return false;

        for (int i = 3; i * i <= n; i += 2)
            if (n % i == 0) return false;

        return true;
    }

    private static double randomProtection() {

        List<Integer> valid = new ArrayList<>();

        // Of the 71 values from 10 to 80, 18 are prime, leaving 53 composites to pick from.
        for (int v = 10; v <= 80; v++) {
            if (!isPrime(v)) valid.add(v);
        }

        int pick = valid.get(RANDOM.nextInt(valid.size()));

        // The pick is scaled to a protection of 0.010 to 0.080, so 12 gives 0.012.
        return pick / 1000.0;
    }

    private static double randomMultiplierAbs() {

        int idx = RANDOM.nextInt(17);

        double v = idx * 0.01;

        // idx 0 stays 0, while idx 1 to 16 maps to 0.05 to 0.20, so no result falls between 0 and
        // 0.05.
        if (v > 0) v += 0.04;

        return v;
    }

    private static float floatOf(JsonObject o, String key) {
        // Returns 0 when either the object or the key is missing.
        return o != null && o.has(key) ? o.get(key).getAsFloat() : 0;
    }

    private static void putIfHas(JsonObject src, JsonObject dst, String key) {
        if (src.has(key))
            dst.addProperty(key, src.get(key).getAsDouble());
    }

    private static final String[] PARTS = {
            "plating_helmet","plating_chestplate","plating_leggings","plating_boots","plating_shield",
            "frame_of_helmet","frame_of_chestplate","frame_of_leggings","frame_of_boots",
            "cast_helmet","cast_chestplate","cast_leggings","cast_boots",
            "massive_cast_helmet","massive_cast_chestplate","massive_cast_leggings","massive_cast_boots",
            "armor_plate","armor_mail","maille"
    };

    private void writeOutput(CachedOutput cache, String modid, String name, JsonObject json) throws Exception {

        Path path = output.m_245114_()
                .resolve(OUTPUT_PREFIX + modid + "/" + name + ".json");

        // Parent folders for the modid subfolder are created before the cache writes the file.
        Files.createDirectories(path.getParent());

        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);

        // The SHA-1 of the exact serialized bytes is passed along with them to the cache.
        cache.m_213871_(path, bytes, Hashing.sha1().hashBytes(bytes));
    }

    @Override
    public String m_6055_() {
        return "TCAE Compat";
    }
}
