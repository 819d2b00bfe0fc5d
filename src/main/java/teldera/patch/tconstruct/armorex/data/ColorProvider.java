/*
 * Writes one JSON file of display colours for this mod's modifiers, grouped under the
 * modifier.tconarmorex key, to assets/tconarmorex/mantle/colors.json in the pack output folder.
 * All the work runs synchronously inside the run method, which then returns an already completed
 * future.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColorProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ColorProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final PackOutput output;

    public ColorProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        JsonObject root = new JsonObject();

        JsonObject modifiers = new JsonObject();
        // Keys are modifier names without a namespace, and several modifiers share one colour, for
        // example guarding, plating and hardening.
        modifiers.addProperty("cushion",          "#C9D2CF");
        modifiers.addProperty("tanned",           "#C65C35");
        modifiers.addProperty("guarding",         "#C4D6AE");
        modifiers.addProperty("plating",           "#C4D6AE");
        modifiers.addProperty("hardening",        "#C4D6AE");
        modifiers.addProperty("crystal_lattice",  "#C687BD");
        modifiers.addProperty("crystalizing",     "#C687BD");
        modifiers.addProperty("crystal_solidity", "#C687BD");
        modifiers.addProperty("totem",            "#7E6059");

        root.add("modifier.tconarmorex", modifiers);

        try {
            Path outputPath = output.m_245114_()
                    .resolve("assets/tconarmorex/mantle/colors.json");
            // Parent folders are created first so the write does not fail on a fresh output tree.
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
            // The SHA-1 of the exact bytes goes to the cache together with the bytes themselves.
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated colors: assets/{}/mantle/colors.json", "tconarmorex");
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate colors.json", e);
        }

        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() {
        return "TCAE Modifier Colors";
    }
}
