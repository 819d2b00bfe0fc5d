/*
 * Writes a Tinkers' Construct melting fuel recipe JSON for each entry in the fixed FUELS list. For
 * each fuel, writeFuelRecipe asks MaterialDataProvider for the fuel's source mod and places the
 * file inside that mod's materials datapack folder. It builds the JSON with JsonBuilder, then
 * hashes it and hands it to the cache. Everything runs synchronously, and a failed write throws
 * instead of completing the future exceptionally.
 */
package teldera.patch.tconstruct.armorex.data.fluid;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.data.material.MaterialDataProvider;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates melting fuel recipe files for all TCAE fuel fluids.
 *
 * <p>Uses JsonBuilder.object() for structured JSON generation
 */
public class FuelProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/FuelProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Each numeric field is copied unchanged into the JSON key of the same name; amount goes
     * inside the nested fluid object.
     */
    private record FuelConfig(String name, int duration, int amount, int rate, int temperature) {}

    /**
     * The name serves three purposes: it builds the fluid id tconarmorex:molten_<name>, it names
     * the output file, and it is the key passed to getSourceMod.
     */
    private static final List<FuelConfig> FUELS = List.of(
            new FuelConfig("ignitium", 250, 5, 18, 1800)
    );

    private final PackOutput output;

    public FuelProvider(PackOutput output) {
        this.output = output;
    }

    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        Path out = output.m_245114_();
        for (FuelConfig f : FUELS) {
            writeFuelRecipe(cache, out, f);
        }
        return CompletableFuture.completedFuture(null);
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Smeltery Fuel Recipes";
    }

    // ── Recipe writer ─────────────────────────────────────────────────────────

    private void writeFuelRecipe(CachedOutput cache, Path out, FuelConfig f) {
        // Find which datapack this fuel belongs to
        String sourceMod = MaterialDataProvider.getSourceMod(f.name);
        // If getSourceMod("ignitium") returned "foo", the path would be
        // datapacks/foo_materials/data/tconarmorex/recipes/smeltery/melting/fuel/molten_ignitium.json.
        String base = "datapacks/" + sourceMod + "_materials/data/tconarmorex/recipes/smeltery/melting/fuel/molten_" + f.name + ".json";

        // For ignitium this yields type, duration 250, a fluid object with amount 5 and fluid
        // tconarmorex:molten_ignitium, rate 18 and temperature 1800. The inner end() closes the
        // nested fluid object, and the outer end() closes the root before get().
        JsonObject json = JsonBuilder.object()
                .add("type", "tconstruct:melting_fuel")
                .add("duration", f.duration)
                .object("fluid")
                .add("amount", f.amount)
                .add("fluid", "tconarmorex:molten_" + f.name)
                .end()
                .add("rate", f.rate)
                .add("temperature", f.temperature)
                .end().get();

        try {
            // The written bytes are hashed so the cache can compare them with its earlier records,
            // and any failure is rethrown with the target path.
            Path   file  = out.resolve(base);
            Files.createDirectories(file.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(file, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Wrote fuel recipe: {}", base);
        } catch (Exception e) {
            throw new RuntimeException("Failed to write fuel recipe: " + base, e);
        }
    }
}
