/*
 * Writes JSON files for each metal in METALS into a datapack folder named after its source mod.
 * MetalConfig takes that mod from MaterialDataProvider's map, so every metal name must exist there
 * or class initialisation fails. Its temperature comes from FluidRegister, and its tags default to
 * the forge namespace unless overridden. The provider entry point runs five writers per metal.
 * Each writer builds a tree with JsonBuilder and passes it to writeJson, which serialises it with
 * Gson and stores it through the CachedOutput.
 */
package teldera.patch.tconstruct.armorex.data.material;

import static teldera.patch.tconstruct.armorex.util.JsonBuilder.object;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.register.FluidRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates the datapack files for each material in {@link #METALS} via JsonBuilder.
 * <p>
 * Each entry in {@link #METALS} produces:
 * <ul>
 *   <li><b>Material repair recipes</b> — nugget, ingot and block recipes under {@code datapacks/{mod}_materials/}</li>
 *   <li><b>Fluid recipes</b> — casting, material melting and item→fluid melting</li>
 *   <li><b>Fluid tags</b> — the molten fluid tag and a forge tag referencing it</li>
 * </ul>
 */
public class MaterialDatapackProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/MaterialRecipeProvider");
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * These prefixes sit under data/tconarmorex/ in the datapack, which dataPath adds.
     */
    private static final String BASE_MATERIAL    = "recipes/tools/materials/";
    private static final String BASE_CASTING     = "recipes/tools/materials/casting/";
    private static final String BASE_MELTING     = "recipes/tools/materials/melting/";
    private static final String BASE_ITEM_MELTING = "recipes/smeltery/melting/metal/";

    // ================================================================
    // Material definitions
    // ================================================================

    private static class MetalConfig {
        final String name;
        final String sourceMod;
        /**
         * Fluid amount used by both the casting recipe and the material melting recipe.
         */
        final int amount;
        final int temperature;
        /**
         * Melting time for a nugget. Ingot and block times are derived from it in
         * writeItemMelting.
         */
        final int meltingTick;
        /**
         * The tag fields are not final so the chained setters below can replace the forge defaults
         * after construction.
         */
        String fluidTag;
        String nuggetsTag;
        String ingotsTag;
        String storageBlocksTag;

        public MetalConfig(String name, String modId, int amount, int meltingTick) {
            this.name = name;
            this.sourceMod = modId;
            this.amount = amount;
            this.temperature = FluidRegister.getMoltenMetalTemperature(name);
            this.meltingTick = meltingTick;
            this.fluidTag = "forge:molten_" + name;
            this.nuggetsTag = "forge:nuggets/" + name;
            this.ingotsTag = "forge:ingots/" + name;
            this.storageBlocksTag = "forge:storage_blocks/" + name;
        }

        /**
         * Reads the source mod from MaterialDataProvider. An unknown name throws while METALS is
         * being built.
         */
        public MetalConfig(String name, int amount, int meltingTick) {
            this(name, MaterialDataProvider.getSourceMod(name), amount, meltingTick);
        }

        MetalConfig fluid(String tag)   { this.fluidTag = tag;         return this; }
        MetalConfig nuggets(String tag) { this.nuggetsTag = tag;       return this; }
        MetalConfig ingots(String tag)  { this.ingotsTag = tag;        return this; }
        MetalConfig blocks(String tag)  { this.storageBlocksTag = tag; return this; }

        /**
         * A null argument keeps the current value. Every entry in METALS passes null for the
         * fluid, keeping forge:molten_<name>, and points the item tags at the cataclysm namespace.
         */
        MetalConfig tags(@Nullable String fluid, @Nullable String nuggets,
                         @Nullable String ingots, @Nullable String blocks) {
            if (fluid   != null) this.fluidTag          = fluid;
            if (nuggets != null) this.nuggetsTag        = nuggets;
            if (ingots  != null) this.ingotsTag         = ingots;
            if (blocks  != null) this.storageBlocksTag  = blocks;
            return this;
        }
    }

    /**
     * Write order follows this list.
     */
    private static final List<MetalConfig> METALS = List.of(
        // cataclysm
        new MetalConfig("ancient_metal", 90, 39).tags(null, "cataclysm:nuggets/ancient_metal", "cataclysm:ingots/ancient_metal", "cataclysm:storage_blocks/ancient_metal"),
        new MetalConfig("black_steel", 90, 28).tags(null, "cataclysm:nuggets/black_steel", "cataclysm:ingots/black_steel", "cataclysm:storage_blocks/black_steel"),
        new MetalConfig("cursium", 90, 35).tags(null, "cataclysm:nuggets/cursium", "cataclysm:ingots/cursium", "cataclysm:storage_blocks/cursium"),
        new MetalConfig("ignitium", 90, 45).tags(null, "cataclysm:nuggets/ignitium", "cataclysm:ingots/ignitium", "cataclysm:storage_blocks/ignitium"),
        new MetalConfig("witherite", 90, 42).tags(null, "cataclysm:nuggets/witherite", "cataclysm:ingots/witherite", "cataclysm:storage_blocks/witherite")
    );

    // ================================================================
    // Path helpers
    // ================================================================

    private static String dataPath(MetalConfig m, String sub) {
        // For example, ancient_metal with sub "recipes/tools/materials/ancient_metal_nugget.json"
        // gives
        // datapacks/cataclysm_materials/data/tconarmorex/recipes/tools/materials/ancient_metal_nugget.json.
        return "datapacks/" + m.sourceMod + "_materials/data/tconarmorex/" + sub;
    }

    // ================================================================
    // DataProvider
    // ================================================================

    private final PackOutput output;
    public MaterialDatapackProvider(PackOutput output) { this.output = output; }

    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        // Every relative path from dataPath is resolved against this root.
        Path outPath = output.m_245114_();
        for (MetalConfig m : METALS) {
            writeMaterialRepair(cache, outPath, m);
            writeCasting(cache, outPath, m);
            writeMelting(cache, outPath, m);
            writeItemMelting(cache, outPath, m);
            writeFluidTags(cache, outPath, m);
        }
        // All files are already written on the calling thread, so a failure surfaces as an
        // exception thrown from here, not as a failed future.
        return CompletableFuture.completedFuture(null);
    }

    @Nonnull
    @Override
    public String m_6055_() { return "TCAE Addon Material Recipes"; }

    // ================================================================
    // 1. Material repair recipes
    // ================================================================

    private static void writeMaterialRepair(CachedOutput cache, Path out, MetalConfig m) {
        // Each of the three recipes carries a mantle:tag_filled condition on its input tag, so it
        // only loads when that tag has entries.
        String ns = "tconarmorex";
        String mat = ns + ":" + m.name;

        // Nine nuggets give one unit of material value.
        writeJson(cache, out, dataPath(m, BASE_MATERIAL + m.name + "_nugget.json"),
            object()
                .add("type", "tconstruct:material")
                .array("conditions")
                    .add(tagFilledCondition(m.nuggetsTag))
                .end()
                .object("ingredient").add("tag", m.nuggetsTag).end()
                .add("value", 1).add("needed", 9).add("material", mat)
                .end()
                .get());

        // One ingot gives one unit, and the nugget tag is given as the leftover.
        writeJson(cache, out, dataPath(m, BASE_MATERIAL + m.name + "_ingot.json"),
            object()
                .add("type", "tconstruct:material")
                .array("conditions")
                    .add(tagFilledCondition(m.ingotsTag))
                .end()
                .object("ingredient").add("tag", m.ingotsTag).end()
                .add("value", 1).add("needed", 1).add("material", mat)
                .object("leftover").add("tag", m.nuggetsTag).end()
                .end()
                .get());

        // One block gives nine units, and the ingot tag is given as the leftover.
        writeJson(cache, out, dataPath(m, BASE_MATERIAL + m.name + "_block.json"),
            object()
                .add("type", "tconstruct:material")
                .array("conditions")
                    .add(tagFilledCondition(m.storageBlocksTag))
                .end()
                .object("ingredient").add("tag", m.storageBlocksTag).end()
                .add("value", 9).add("needed", 1).add("material", mat)
                .object("leftover").add("tag", m.ingotsTag).end()
                .end()
                .get());
    }

    // ================================================================
    // 2. Casting recipes
    // ================================================================

    private static void writeCasting(CachedOutput cache, Path out, MetalConfig m) {
        // Casts m.amount of fluid from fluidTag into the tconarmorex material at m.temperature.
        // For the listed metals this is 90, the same as the ingot melt amount below.
        writeJson(cache, out, dataPath(m, BASE_CASTING + m.name + ".json"),
            object()
                .add("type", "tconstruct:material_fluid")
                .object("fluid").add("amount", m.amount).add("tag", m.fluidTag).end()
                .add("output", "tconarmorex:" + m.name)
                .add("temperature", m.temperature)
                .end()
                .get());
    }

    // ================================================================
    // 3. Melting recipes
    // ================================================================

    private static void writeMelting(CachedOutput cache, Path out, MetalConfig m) {
        // The reverse of the casting recipe: the material melts back into the same amount and
        // fluid tag at the same temperature.
        writeJson(cache, out, dataPath(m, BASE_MELTING + m.name + ".json"),
            object()
                .add("type", "tconstruct:material_melting")
                .add("input", "tconarmorex:" + m.name)
                .object("result").add("amount", m.amount).add("tag", m.fluidTag).end()
                .add("temperature", m.temperature)
                .end()
                .get());
    }

    // ================================================================
    // 4. Item → fluid melting
    // ================================================================

    private static void writeItemMelting(CachedOutput cache, Path out, MetalConfig m) {
        String base = dataPath(m, BASE_ITEM_MELTING + m.name + "/");
        int nuggetTime = m.meltingTick;
        // Each step is three times the previous time minus one. For ancient_metal, 39 gives an
        // ingot time of 116 and a block time of 347.
        int ingotTime  = nuggetTime * 3 - 1;
        int blockTime  = ingotTime * 3 - 1;

        // The amounts are fixed and grow ninefold per step (10, 90, 810), independent of m.amount.
        writeJson(cache, out, base + "nugget.json",     meltingJson(m.nuggetsTag,       10,  m.fluidTag, m.temperature, nuggetTime));
        writeJson(cache, out, base + "ingot.json",      meltingJson(m.ingotsTag,        90,  m.fluidTag, m.temperature, ingotTime));
        writeJson(cache, out, base + "block.json",      meltingJson(m.storageBlocksTag, 810, m.fluidTag, m.temperature, blockTime));
    }

    /**
     * Builds a tconstruct:melting recipe guarded by a tag_filled condition on the same tag it
     * consumes.
     */
    private static JsonElement meltingJson(String tag, int amount, String fluidTag, int temp, int time) {
        return object()
            .add("type", "tconstruct:melting")
            .array("conditions").add(tagFilledCondition(tag)).end()
            .object("ingredient").add("tag", tag).end()
            .object("result").add("amount", amount).add("tag", fluidTag).end()
            .add("temperature", temp)
            .add("time", time)
            .end()
            .get();
    }

    // ================================================================
    // Condition helpers
    // ================================================================

    private static JsonElement tagFilledCondition(String tag) {
        // Shared condition object that makes a recipe load only when the given tag is non-empty.
        return object()
            .add("type", "mantle:tag_filled")
            .add("tag", tag)
            .end()
            .get();
    }

    // ================================================================
    // 5. Fluid tags
    // ================================================================

    private static void writeFluidTags(CachedOutput cache, Path out, MetalConfig m) {
        String molten = "molten_" + m.name;
        String ns = "tconarmorex";

        // The tconarmorex tag lists both the still and the flowing fluid ids.
        writeJson(cache, out, dataPath(m, "tags/fluids/" + molten + ".json"),
            object()
                .array("values").add(ns + ":" + molten).add(ns + ":flowing_" + molten).end()
                .end()
                .get());

        // The path is built by hand because this tag lives under data/forge rather than
        // data/tconarmorex. Its '#' entry pulls in the local tag, which makes the default fluidTag
        // forge:molten_<name> resolve to the add-on's fluids.
        writeJson(cache, out, "datapacks/" + m.sourceMod + "_materials/data/forge/tags/fluids/" + molten + ".json",
            object()
                .array("values").add("#" + ns + ":" + molten).end()
                .end()
                .get());
    }

    // ================================================================
    // Output
    // ================================================================

    private static void writeJson(CachedOutput cache, Path base, String relPath, JsonElement json) {
        try {
            Path target = base.resolve(relPath);
            // Parent directories are created before writing so nested recipe folders exist.
            Files.createDirectories(target.getParent());
            byte[] data = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            // Passes the UTF-8 bytes and their SHA-1 hash to the cache.
            cache.m_213871_(target, data, Hashing.sha1().hashBytes(data));
            LOGGER.info("Wrote {}", relPath);
        } catch (Exception e) {
            // Any failure aborts the whole run and names the relative path that failed.
            throw new RuntimeException("Failed to write " + relPath, e);
        }
    }
}
