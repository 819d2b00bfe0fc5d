/*
 * Writes five damage_type tag JSON files into this mod's data folder during data generation. Each
 * tag is made by a new TagBuilder that collects tag references and then writes one file through
 * the cache. The run method does all the writing at once and then returns a future that is already
 * complete. Any write failure is thrown as a RuntimeException that names the file.
 */
package teldera.patch.tconstruct.armorex.data.misc;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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

/**
 * Generates data/tconarmorex/tags/damage_type/ JSONs.
 */
public class DamageTagProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/DamageTagProvider");
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private final PackOutput output;

    public DamageTagProvider(PackOutput output) {
        this.output = output;
    }

    /** Fluent builder for damage_type tag JSONs. */
    private class TagBuilder extends JsonBuilder {

        /**
         * Each TagBuilder has its own list, so each new builder in the run method starts empty and
         * adds nothing to the other tags.
         */
        private final JsonArray values = new JsonArray();

        TagBuilder add(String id) {
            values.add(id);
            return this;
        }

        /** Vanilla generic damage tags */
        TagBuilder addGenerics() {
            return add("#minecraft:bypasses_effects")
                    .add("#minecraft:bypasses_invulnerability")
                    .add("#minecraft:bypasses_enchantments");
        }

        /**
         * Wraps the collected values in an object with "replace" set to false. Under Minecraft tag
         * rules this merges the entries with other packs' entries for the same tag instead of
         * overwriting them. The result goes to the output root under
         * data/tconarmorex/tags/damage_type/.
         */
        void generate(CachedOutput cache, String fileName) {
            JsonObject json = this
                    .object()
                    .add("replace", false)
                    .add("values", values)
                    .end()
                    .get();

            try {
                Path path = output.m_245114_()
                        .resolve("data/tconarmorex/tags/damage_type/" + fileName + ".json");

                // Creates any missing parent folders before the cache is given the file.
                Files.createDirectories(path.getParent());

                byte[] data = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
                // Passes the cache the UTF-8 bytes of the pretty-printed JSON together with their
                // SHA-1 hash.
                cache.m_213871_(path, data, Hashing.sha1().hashBytes(data));
            } catch (Exception e) {
                // Any IO or JSON error becomes unchecked, with the file path in the message.
                throw new RuntimeException("Failed to generate tag data/tconarmorex/tags/damage_type/" + fileName + ".json", e);
            }
        }
    }

    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {

        // The # prefix marks each value as a reference to another tag, not a single damage type.
        new TagBuilder()
                .addGenerics()
                .add("#minecraft:bypasses_armor")
                .add("#tconstruct:protection/magic")
                .add("#tconstruct:protection/fire")
                .add("#tconstruct:protection/fall")
                .generate(cache, "bypasses_reduction");

        new TagBuilder()
                .addGenerics()
                .generate(cache, "bypasses_blocking");

        new TagBuilder()
                .addGenerics()
                .generate(cache, "bypasses_protection");

        new TagBuilder()
                .add("#tconstruct:protection/melee")
                .add("#tconstruct:protection/projectile")
                .add("#tconstruct:protection/blast")
                .generate(cache, "physics");

        new TagBuilder()
                .add("#tconstruct:protection/melee")
                .add("#tconstruct:protection/projectile")
                .add("#tconstruct:protection/blast")
                .add("#tconstruct:protection/fire")
                .add("#tconstruct:protection/magic")
                .generate(cache, "all");

        // The count in this message is written by hand and must be changed when a tag is added or
        // removed.
        LOGGER.info("DamageTagProvider generated 5 damage type tags");
        return CompletableFuture.completedFuture(null);
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Damage Type Tags";
    }
}
