/*
 * Generates one material stats JSON file per entry of a fixed table of armor materials and also
 * answers lookups on that table for other code. DEFAULT_MATERIALS maps each material name to a
 * MaterialStatsData built with a fluent builder. When the data generator runs this provider, it
 * walks the table and passes each entry's toDefaultJson() result to write. write pretty-prints the
 * JSON, places it under the pack output root at OUTPUT/<name>.json, and hands the bytes to the
 * CachedOutput. getSupportedStatsId reads the same table, so a material added there is both
 * generated and reported as supported.
 */
package teldera.patch.tconstruct.armorex.data.material.armorpatch;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.data.MaterialStatsData;
import teldera.patch.tconstruct.armorex.data.MaterialStatsID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A DataProvider whose output depends only on the static table and the PackOutput given to the
 * constructor, so every run writes the same set of files.
 */
public class MaterialStatsProvider implements DataProvider {

    /**
     * Used only to log one info line per generated file.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/MaterialStatsProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Relative to the pack output root, with no leading slash. For example, the key "iron" becomes
     * data/tconarmorex/tinkering/materials/stats/armorpatch/tconstruct/iron.json.
     */
    private static final String OUTPUT = "data/tconarmorex/tinkering/materials/stats/armorpatch/tconstruct";

    /**
     * Map.ofEntries returns an unmodifiable map and throws at class initialization if two entries
     * share a key or any key or value is null. A mistyped duplicate name therefore breaks loading
     * of the whole class instead of silently overriding an entry. The map keeps no entry order.
     * Metal entries chain armor().unique with five floats, multiplier with four floats and build
     * with five nullable floats, and some add factor().build with two. The soft and maille entries
     * set only multiplier and then call buildSoftOnly. "wool" sets only its stats ID.
     */
    public static final Map<String, MaterialStatsData> DEFAULT_MATERIALS = Map.ofEntries(

            // ===================================================================
            // METALS
            // ===================================================================

            Map.entry("aluminum", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(39f, 2f, 6.5f, 5f, 1.5f)
                    .multiplier(-0.12f, -0.1f, 0f, 0.12f)
                    .build(null, null, 0.18f, 0.01f, null)
                    .build()),

            Map.entry("amethyst_bronze", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(39f, 2.5f, 7f, 5.5f, 2f)
                    .multiplier(0f, 1f, 0.12f, 0.15f)
                    .build(1.25f, 2.25f, 0.4f, 0.032f, null)
                    .factor().build(0.6f, 0.25f)
                    .build()),

            Map.entry("ancient", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(28.8f, 2f, 6f, 4.5f, 1.5f)
                    .multiplier(0.1f, 0f, 0f, 0f)
                    .build(null, null, 0.1f, 0.08f, 0.15f)
                    .build()),

            Map.entry("bronze", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(34.3f, 2f, 6f, 5f, 2f)
                    .multiplier(0.1f, 0.04f, -0.05f, -0.05f)
                    .build(0.5f, 0.25f, 0.28f, 0.025f, 0.05f)
                    .build()),

            Map.entry("cinderslime", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(45.6f, 2.5f, 7f, 6f, 2.5f)
                    .multiplier(0.16f, 0.02f, 0.08f, -0.08f)
                    .build(2.25f, 1.75f, 0.36f, 0.056f, 0.1f)
                    .factor().build(0.4f, 0.75f)
                    .build()),

            Map.entry("cobalt", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(30f, 2.5f, 6.5f, 5f, 2f)
                    .multiplier(0.05f, 0.05f, 0.05f, 0.05f)
                    .build(2f, 1f, 0.6f, 0.07f, 0.05f)
                    .factor().build(0.6f, 0.5f)
                    .build()),

            Map.entry("constantan", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(26.25f, 2f, 5f, 4f, 2f)
                    .multiplier(-0.05f, 0f, 0.18f, 0.1f)
                    .build(0.75f, 2f, 0.3f, 0.036f, 0.05f)
                    .build()),

            Map.entry("copper", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(13f, 1f, 3f, 2f, 1f)
                    .multiplier(-0.2f, 0.07f, 0f, 0f)
                    .build(null, null, 0.05f, 0.018f, null)
                    .build()),

            Map.entry("fiery", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(25f, 3f, 8f, 6f, 3f)
                    .multiplier(-0.2f, 0.15f, 0.05f, 0.03f)
                    .build(2.5f, 1.5f, 0.9f, 0.028f, null)
                    .build()),

            Map.entry("gold", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(7f, 1f, 4f, 3f, 1f)
                    .multiplier(0f, 0f, 0f, 0f)
                    .build(null, null, 0.05f, 0.01f, null)
                    .build()),

            Map.entry("hepatizon", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(32f, 3f, 7.5f, 6.5f, 3f)
                    .multiplier(0.15f, 0f, 0.12f, 0.2f)
                    .build(1.25f, 2.5f, 0.25f, 0.064f, 0.1f)
                    .factor().build(null, 0.75f)
                    .build()),

            Map.entry("invar", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(27f, 2.5f, 6f, 5f, 2.5f)
                    .multiplier(0f, -0.06f, 0.1f, 0.18f)
                    .build(0.75f, 1.5f, 0.12f, 0.048f, 0.1f)
                    .build()),

            Map.entry("iron", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(15f, 2f, 6f, 5f, 2f)
                    .multiplier(0.1f, 0.08f, 0f, -0.1f)
                    .build(1f, 0.5f, 0.2f, 0.012f, null)
                    .build()),

            Map.entry("knightmetal", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(22.8f, 3f, 8f, 6.5f, 2.5f)
                    .multiplier(0f, 0.12f, 0.05f, 0.08f)
                    .build(1.5f, 2.25f, 0.5f, 0.08f, 0.05f)
                    .factor().build(0.375f, 0.375f)
                    .build()),

            Map.entry("lead", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(10.8f, 1.5f, 4f, 3.5f, 1.5f)
                    .multiplier(-0.1f, -0.04f, -0.05f, 0.08f)
                    .build(null, 0.75f, 0.6f, 0.01f, 0.1f)
                    .build()),

            Map.entry("manyullyn", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(51.25f, 2.5f, 7f, 6.5f, 2f)
                    .multiplier(0.2f, 0.05f, 0.2f, -0.1f)
                    .build(3f, 1.25f, 0.75f, 0.05f, 0.05f)
                    .factor().build(0.8f, 0.8f)
                    .build()),

            Map.entry("obsidian", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(21f, 2f, 7f, 5.5f, 1.5f)
                    .multiplier(0f, 0.1f, -0.1f, -0.2f)
                    .build(1.75f, null, 0.45f, 0.02f, 0.15f)
                    .factor().build(0.2f, 0.5f)
                    .build()),

            Map.entry("osmium", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(25.5f, 1.5f, 5f, 4.5f, 1f)
                    .multiplier(0.15f, 0.03f, -0.2f, 0.05f)
                    .build(null, 0.5f, 0.05f, 0.044f, 0.05f)
                    .build()),

            Map.entry("pewter", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(16f, 2.5f, 6.5f, 5f, 2f)
                    .multiplier(-0.15f, 0.02f, 0.05f, -0.05f)
                    .build(0.5f, null, 0.15f, 0.03f, null)
                    .build()),

            Map.entry("pig_iron", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(35f, 2f, 6f, 5f, 2f)
                    .multiplier(0.07f, 0f, 0.12f, 0f)
                    .build(1.5f, 0.25f, 0.3f, 0.06f, 0.075f)
                    .build()),

            Map.entry("queens_slime", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(64f, 2f, 6f, 5f, 2f)
                    .multiplier(0.35f, 0f, -0.1f, 0.2f)
                    .build(0.75f, 3f, 0.6f, 0.075f, null)
                    .factor().build(0.75f, 0.6f)
                    .build()),

            Map.entry("rose_gold", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(9f, 1.5f, 5f, 4f, 1.5f)
                    .multiplier(-0.3f, -0.1f, 0.1f, 0.08f)
                    .build(0.25f, 1f, 0.05f, 0.01f, null)
                    .build()),

            Map.entry("scorched_stone", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(10.5f, 2f, 4.5f, 4f, 1.5f)
                    .multiplier(-0.1f, 0f, 0.15f, -0.15f)
                    .build(1.5f, null, 0.16f, 0.04f, 0.05f)
                    .build()),

            Map.entry("seared_stone", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(13.75f, 1.5f, 4f, 3f, 1.5f)
                    .multiplier(-0.15f, 0.05f, 0.1f, -0.1f)
                    .build(1f, null, 0.1f, 0.024f, 0.1f)
                    .build()),

            Map.entry("silver", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(16.5f, 1f, 3.5f, 2.5f, 1f)
                    .multiplier(-0.18f, 0f, -0.25f, 0.08f)
                    .build(null, null, 0.05f, 0.01f, null)
                    .build()),

            Map.entry("slimesteel", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(43.2f, 2f, 6f, 5f, 2f)
                    .multiplier(0.25f, -0.07f, -0.08f, 0.1f)
                    .build(0.25f, 0.75f, 0.15f, 0.016f, 0.025f)
                    .build()),

            Map.entry("steel", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(32f, 2.5f, 7.5f, 6f, 2f)
                    .multiplier(0.2f, 0.04f, 0.05f, 0.05f)
                    .build(2f, 2f, 0.7f, 0.08f, null)
                    .factor().build(0.5f, 0.6f)
                    .build()),

            Map.entry("steeleaf", MaterialStatsData.builder().stats(MaterialStatsID.METAL_ARMOR)
                    .armor().unique(10f, 2f, 6.5f, 5.5f, 2f)
                    .multiplier(-0.15f, -0.05f, 0.12f, 0.08f)
                    .build(1f, 1f, 0.75f, 0.015f, 0.025f)
                    .build()),

            // ===================================================================
            // SOFT ARMOR
            // ===================================================================

            Map.entry("leather", MaterialStatsData.builder().stats(MaterialStatsID.SOFT_ARMOR)
                    .armor().multiplier(0.1f, -0.04f, -0.1f, 0.12f)
                    .buildSoftOnly()
                    .build()),

            Map.entry("slimeskin", MaterialStatsData.builder().stats(MaterialStatsID.SOFT_ARMOR)
                    .armor().multiplier(0.1f, 0f, -0.1f, 0f)
                    .buildSoftOnly()
                    .build()),

            Map.entry("skyslime_vine", MaterialStatsData.builder().stats(MaterialStatsID.SOFT_ARMOR)
                    .armor().multiplier(0.13f, -0.03f, -0.07f, 0f)
                    .buildSoftOnly()
                    .build()),

            Map.entry("ichorskin", MaterialStatsData.builder().stats(MaterialStatsID.SOFT_ARMOR)
                    .armor().multiplier(0.18f, -0.06f, -0.07f, 0.05f)
                    .buildSoftOnly()
                    .build()),

            Map.entry("enderslime_vine", MaterialStatsData.builder().stats(MaterialStatsID.SOFT_ARMOR)
                    .armor().multiplier(0.15f, -0.08f, -0.07f, 0f)
                    .buildSoftOnly()
                    .build()),

            Map.entry("ancient_hide", MaterialStatsData.builder().stats(MaterialStatsID.SOFT_ARMOR)
                    .armor().multiplier(0.25f, 0.1f, 0f, 0f)
                    .buildSoftOnly()
                    .build()),

            // ===================================================================
            // MAILLE ONLY
            // ===================================================================

            Map.entry("twisting_vine", MaterialStatsData.builder().stats(MaterialStatsID.MAILLE_ONLY)
                    .armor().multiplier(-0.2f, 0f, 0f, 0.1f)
                    .buildSoftOnly()
                    .build()),

            Map.entry("weeping_vine", MaterialStatsData.builder().stats(MaterialStatsID.MAILLE_ONLY)
                    .armor().multiplier(-0.15f, 0.02f, 0f, 0.1f)
                    .buildSoftOnly()
                    .build()),

            Map.entry("dragon_scale", MaterialStatsData.builder().stats(MaterialStatsID.MAILLE_ONLY)
                    .armor().multiplier(-0.1f, 0.05f, 0.1f, 0f)
                    .buildSoftOnly()
                    .build()),

            Map.entry("shulker", MaterialStatsData.builder().stats(MaterialStatsID.MAILLE_ONLY)
                    .armor().multiplier(0f, 0f, 0.1f, 0f)
                    .buildSoftOnly()
                    .build()),

            // ===================================================================
            // LINEAR ONLY
            // ===================================================================

            Map.entry("wool", MaterialStatsData.builder().stats(MaterialStatsID.LINEAR_ONLY)
                    .build())
    );

    /**
     * Returns the stats IDs of the named material from DEFAULT_MATERIALS, or an empty immutable
     * list when the name is not in the table or its data carries a null stats list. For example,
     * "iron" yields whatever stats(METAL_ARMOR) recorded, while "diamond" yields List.of(). A null
     * name throws NullPointerException, because the map built by Map.ofEntries rejects null
     * lookups.
     */
    public static List<MaterialStatsID> getSupportedStatsId(String name) {
        MaterialStatsData data = DEFAULT_MATERIALS.get(name);
        return data != null && data.stats() != null
                ? data.stats()
                : List.of();
    }

    /**
     * The root that write resolves OUTPUT against, supplied by whoever registers this provider.
     */
    private final PackOutput output;

    public MaterialStatsProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Does all the work on the calling thread and then returns an already completed future. A
     * failed write therefore reaches the caller as a RuntimeException thrown from this call, not
     * as an exceptionally completed future, and later materials in the loop are not written.
     */
    @Override
    @Nonnull
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        // The iteration order of DEFAULT_MATERIALS is unspecified. Each file is independent, so
        // the order only changes the order of log lines.
        for (var entry : DEFAULT_MATERIALS.entrySet()) {
            // The material name doubles as the file name, so it must be valid as a path segment.
            write(cache, entry.getKey(), entry.getValue().toDefaultJson());
        }
        return CompletableFuture.completedFuture(null);
    }

    /**
     * The path is built by string concatenation and then resolved against the output root. Parent
     * directories are created before the write, because the cache is given a file path whose
     * folders may not exist yet on a fresh output tree.
     */
    private void write(CachedOutput cache, String name, JsonObject json) {
        try {
            Path path = output.m_245114_().resolve(OUTPUT + "/" + name + ".json");
            // createDirectories does nothing if the folders already exist, so repeated runs and
            // many materials sharing one folder are fine.
            Files.createDirectories(path.getParent());
            // The bytes are encoded as UTF-8 explicitly, so the file content does not depend on
            // the platform default charset.
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            // The SHA-1 hash is computed over the same byte array that is handed to the cache, so
            // the recorded hash always matches the written content.
            cache.m_213871_(path, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated stats: {}/{}.json", OUTPUT, name);
        } catch (Exception e) {
            // Catching Exception covers the IOException from directory creation and the cache
            // write. Rethrowing unchecked with the material name attached lets the caller see
            // which file failed.
            throw new RuntimeException("Failed to generate stats for " + name, e);
        }
    }

    /**
     * The label that identifies this provider to the data generator. It is distinct from the
     * traits provider's label.
     */
    @Override
    @Nonnull
    public String m_6055_() {
        return "TCAE Material Stats";
    }
}
