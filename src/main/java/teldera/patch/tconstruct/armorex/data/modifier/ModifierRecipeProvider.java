/*
 * Generates four armor modifier recipe JSON files at data-generation time. `m_213708_` configures
 * one `ModifierRecipeBuilder` per recipe. `modifier` or `incremental` sets the recipe type and
 * result, then adds the crystal flag and armor tool tag. `slots` and `input`/`inputs` fill in the
 * rest, and `generate` closes the JSON and passes it to the outer `writeJson`, which resolves the
 * file under `OUTPUT`, serializes it and hands it to the `CachedOutput`. Each builder instance
 * holds one JSON object and is meant to produce exactly one file.
 */
package teldera.patch.tconstruct.armorex.data.modifier;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifierRecipeProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ModifierRecipeProvider");
    /**
     * Pretty-printed output with HTML escaping off, so characters such as '<' or '=' are written
     * literally instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Folder under the pack output root; `relativePath` values like "defense/melee_defense" are
     * appended below it with a ".json" suffix.
     */
    private static final String OUTPUT = "data/tconarmorex/recipes/tools/modifiers";
    private final PackOutput output;

    public ModifierRecipeProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Every file is built and written synchronously inside this call, and the returned future is
     * already complete. A write failure therefore escapes as the `RuntimeException` from
     * `writeJson`, not through the future.
     */
    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {

        // Plain modifier at level 1 costing one "abilities" slot, with five separate
        // netherite_reinforcement entries in the "inputs" array.
        new ModifierRecipeBuilder().modifier("physics_defense")
                .slots("abilities", 1)
                .inputs("netherite_reinforcement", 5)
                .generate(cache, "ability/physics_defense");

        // Incremental recipes add 1 per item and need 5 per level, so five manyullyn_reinforcement
        // items give one full level.
        new ModifierRecipeBuilder().incremental("melee_defense")
                .slots("defense", 1)
                .input("manyullyn_reinforcement")
                .generate(cache, "defense/melee_defense");

        new ModifierRecipeBuilder().incremental("projectile_defense")
                .slots("defense", 1)
                .input("hepatizon_reinforcement")
                .generate(cache, "defense/projectile_defense");

        new ModifierRecipeBuilder().incremental("blast_defense")
                .slots("defense", 1)
                .input("queens_slime_reinforcement")
                .generate(cache, "defense/blast_defense");

        return CompletableFuture.completedFuture(null);
    }

    /**
     * Inner, non-static class so that `generate` can call the enclosing provider's `writeJson` and
     * reach its `output`.
     */
    private class ModifierRecipeBuilder extends JsonBuilder {
        /**
         * Root object for the whole recipe; it is closed only once, in `generate`.
         */
        private final JsonObjectBuilder<JsonRootBuilder<JsonObject>> json = object();

        ModifierRecipeBuilder modifier(String name) {
            json.add("type", "tconstruct:modifier");
            json.add("result", "tconarmorex:" + name);
            json.add("level", 1);
            return toolAndCrystal();
        }

        ModifierRecipeBuilder incremental(String name) {
            json.add("type", "tconstruct:incremental_modifier");
            json.add("result", "tconarmorex:" + name);
            json.add("amount_per_item", 1);
            json.add("needed_per_level", 5);
            return toolAndCrystal();
        }

        /**
         * Shared tail of `modifier` and `incremental`: it allows crystals and limits the recipe to
         * tools in the tconstruct:modifiable/armor tag.
         */
        private ModifierRecipeBuilder toolAndCrystal() {
            json.add("allow_crystal", true);
            json.object("tools")
                    .add("tag", "tconstruct:modifiable/armor")
                    .end();
            return this;
        }

        ModifierRecipeBuilder slots(String type, int count) {
            json.object("slots").add(type, count).end();
            return this;
        }

        ModifierRecipeBuilder input(String item) {
            json.object("input").add("item", "tconarmorex:" + item).end();
            return this;
        }

        /**
         * Adds `count` identical item objects to an "inputs" array. For example, `count` 5 gives
         * five entries, and 0 gives an empty array.
         */
        ModifierRecipeBuilder inputs(String item, int count) {
            JsonArrayBuilder<JsonObjectBuilder<JsonRootBuilder<JsonObject>>> arr = json.array("inputs");
            for (int i = 0; i < count; i++)
                arr.object().add("item", "tconarmorex:" + item).end();
            arr.end();
            return this;
        }

        void generate(CachedOutput cache, String relativePath) {
            writeJson(cache, relativePath, json.end().get());
        }
    }

    private void writeJson(CachedOutput cache, String relativePath, JsonObject json) {
        try {
            // For example, "ability/physics_defense" becomes <output
            // root>/data/tconarmorex/recipes/tools/modifiers/ability/physics_defense.json.
            Path outputPath = output.m_245114_().resolve(OUTPUT + "/" + relativePath + ".json");
            // The parent folders must exist before the cache writes the file.
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated modifier recipe: {}/{}.json", OUTPUT, relativePath);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate modifier recipe " + relativePath, e);
        }
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Modifier Recipes";
    }
}
