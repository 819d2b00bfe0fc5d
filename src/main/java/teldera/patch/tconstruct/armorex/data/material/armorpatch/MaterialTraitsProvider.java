/*
 * Generates one trait patch JSON file per material, named in code rather than read from a table,
 * into OUTPUT_DIR. The generator's run method builds small maps from a stats ID (ARMOR or DEFAULT)
 * to ModifierEntry lists using entries(). It wraps each map in a MaterialTraitsPatch together with
 * CAST_COPIES for metals, or no copies for soft materials, and sends it through write. The write
 * overloads funnel into one method that pretty-prints, places and caches the file exactly as the
 * stats provider does.
 */
package teldera.patch.tconstruct.armorex.data.material.armorpatch;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.data.MaterialTraitsBuilder;
import teldera.patch.tconstruct.armorex.data.MaterialTraitsPatch;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;
import teldera.patch.tconstruct.armorex.util.FloatOrFormula;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.util.DynamicModifier;

public class MaterialTraitsProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/MaterialTraitsProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String OUTPUT_DIR = "data/tconarmorex/tinkering/materials/traits/armorpatch/tconstruct";
    /**
     * Key for traits on the tconstruct armor stats type. The same location also appears as the
     * "tconstruct:armor" target string in CAST_COPIES.
     */
    private static final MaterialStatsId ARMOR = new MaterialStatsId("tconstruct", "armor");
    /**
     * Key for the second trait group that only hepatizon and manyullyn receive.
     */
    private static final MaterialStatsId DEFAULT = new MaterialStatsId("tconarmorex", "default");

    /**
     * One shared instance used as the third argument of every cast copy.
     */
    private static final FloatOrFormula DOUBLE = new FloatOrFormula(2.0f);
    /**
     * Four copies, one for each massive_cast armor piece, each pointing at "tconstruct:armor" with
     * DOUBLE. Every metal file gets all four, and wool, leather and ancient_hide get none.
     */
    private static final List<MaterialTraitsPatch.Copy> CAST_COPIES = List.of(
            new MaterialTraitsPatch.Copy("tconarmorex:massive_cast_helmet", "tconstruct:armor", DOUBLE),
            new MaterialTraitsPatch.Copy("tconarmorex:massive_cast_chestplate", "tconstruct:armor", DOUBLE),
            new MaterialTraitsPatch.Copy("tconarmorex:massive_cast_leggings", "tconstruct:armor", DOUBLE),
            new MaterialTraitsPatch.Copy("tconarmorex:massive_cast_boots", "tconstruct:armor", DOUBLE)
    );

    private final PackOutput output;

    public MaterialTraitsProvider(PackOutput packOutput) {
        this.output = packOutput;
    }

    @Override
    @Nonnull
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        // Each trait map is built with Map.of, which is immutable and throws on a repeated key, so
        // a material cannot list the same stats ID twice.
        Map<MaterialStatsId, List<ModifierEntry>> wool = Map.of(ARMOR, entries(ModifierRegister.CUSHION));

        Map<MaterialStatsId, List<ModifierEntry>> leather = Map.of(ARMOR, entries(ModifierRegister.TANNED));

        Map<MaterialStatsId, List<ModifierEntry>> ancient_hide = Map.of(ARMOR, entries(ModifierRegister.TOTEM));

        Map<MaterialStatsId, List<ModifierEntry>> knightmetal = Map.of(
                ARMOR, entries(ModifierRegister.GUARDING, ModifierRegister.PLATING, ModifierRegister.HARDENING));

        Map<MaterialStatsId, List<ModifierEntry>> amethyst_bronze = Map.of(
                ARMOR, entries(ModifierRegister.CRYSTAL_LATTICE, ModifierRegister.CRYSTALIZING, ModifierRegister.CRYSTAL_SOLIDITY));

        // Hepatizon and manyullyn are the only materials with two keys: one modifier under DEFAULT
        // and a different one under ARMOR.
        Map<MaterialStatsId, List<ModifierEntry>> hepatizon = Map.of(DEFAULT, entries(ModifierRegister.MOMENTUM),
                ARMOR, entries(ModifierRegister.RECURRENCE));

        Map<MaterialStatsId, List<ModifierEntry>> manyullyn = Map.of(DEFAULT, entries(ModifierRegister.INSATIABILITY),
                ARMOR, entries(ModifierRegister.VORACITY));

        // Metals that get cast copies and no trait map. Knightmetal, amethyst_bronze, hepatizon
        // and manyullyn are left out on purpose, because they are written below with their trait
        // maps. Listing one here as well would write the same path twice with different content.
        List<String> default_metals = List.of("aluminum", "ancient", "bronze", "cinderslime", "cobalt", "constantan", "copper", "fiery", "gold", "invar", "iron", "lead", "obsidian", "osmium", "pewter", "pig_iron", "queens_slime", "rose_gold", "scorched_stone", "seared_stone", "silver", "slimesteel", "steel", "steeleaf");

        for (String metal : default_metals) {
            // A null trait map means this patch adds no modifiers. The second argument is null in
            // every patch built here.
            write(cache, metal, new MaterialTraitsPatch(CAST_COPIES, null, null));
        }

        write(cache, "knightmetal", new MaterialTraitsPatch(CAST_COPIES, null, knightmetal));
        write(cache, "amethyst_bronze", new MaterialTraitsPatch(CAST_COPIES, null, amethyst_bronze));
        write(cache, "hepatizon", new MaterialTraitsPatch(CAST_COPIES, null, hepatizon));
        write(cache, "manyullyn", new MaterialTraitsPatch(CAST_COPIES, null, manyullyn));

        // Soft materials pass null copies, so their files carry only the ARMOR trait list.
        write(cache, "wool", new MaterialTraitsPatch(null, null, wool));
        write(cache, "leather", new MaterialTraitsPatch(null, null, leather));
        write(cache, "ancient_hide", new MaterialTraitsPatch(null, null, ancient_hide));

        // Like the stats provider, this returns an already completed future, and errors from write
        // propagate as thrown RuntimeExceptions.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    @Nonnull
    public String m_6055_() {
        return "TCAE Material Traits";
    }

    /**
     * Converts the patch to JSON, wraps it in a MaterialTraitsBuilder, and lets the consumer edit
     * it before writing. The consumer must act on the builder before get() is read, or its edits
     * are not in the output.
     */
    private void write(CachedOutput cache, String material, MaterialTraitsPatch data, MaterialTraitsBuilder.Consumer consumer) {
        MaterialTraitsBuilder b = new MaterialTraitsBuilder(data.toJson());
        consumer.accept(b);
        write(cache, material, b.get());
    }

    private void write(CachedOutput cache, String material, MaterialTraitsPatch data) {
        write(cache, material, data.toJson());
    }

    /**
     * The same sequence as the stats provider's write: resolve the material file under the output
     * root, create its folders, encode the pretty-printed JSON as UTF-8, and give the bytes with
     * their SHA-1 hash to the cache.
     */
    private void write(CachedOutput cache, String material, JsonObject json) {
        try {
            Path path = this.output.m_245114_().resolve(OUTPUT_DIR + "/" + material + ".json");
            Files.createDirectories(path.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(path, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated traits: {}/{}.json", OUTPUT_DIR, material);
        } catch (Exception e) {
            // The exception is wrapped with the material name, so a failure points at the file
            // that could not be produced.
            throw new RuntimeException("Failed to generate traits for " + material, e);
        }
    }

    /**
     * Turns each modifier into an entry at level 1 and keeps the argument order, so knightmetal's
     * list is guarding, plating, hardening. Each call returns a new mutable ArrayList, and calling
     * it with no arguments gives an empty list.
     */
    private static List<ModifierEntry> entries(DynamicModifier... mods) {
        List<ModifierEntry> list = new ArrayList<>();
        for (DynamicModifier m : mods) list.add(new ModifierEntry(m.getId(), 1));
        return list;
    }
}
