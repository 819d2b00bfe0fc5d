/*
 * A data provider that writes simple item model JSON files into the resource pack under
 * tconarmorex/models/item. It covers each registered tool part, three cast variants per cast, and
 * four reinforcement items. Every file goes through writeJson, which pretty-prints the model,
 * hashes it and hands both to the cache. All work happens synchronously inside the run method,
 * which then returns an already completed future.
 */
package teldera.patch.tconstruct.armorex.data.armor;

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

import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.common.registration.CastItemObject;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public class ItemModelProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ItemModelProvider");
    /**
     * Pretty printing keeps the generated files readable, and disabling HTML escaping writes
     * characters such as < and = literally.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final PackOutput output;

    public ItemModelProvider(PackOutput output) {
        this.output = output;
    }

    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
        // ==================== PART MODELS ====================
        for (ItemObject<ToolPartItem> part : ItemRegister.PARTS)
            writePartModel(cache, part.getId().m_135815_());

        // ==================== CAST MODELS ====================
        // Each cast type gets 3 models: gold, sand and red sand.
        for (CastItemObject cast : ItemRegister.CASTS) {
            // For a cast named x this writes x_cast, x_sand_cast and x_red_sand_cast, textured
            // from item/cast/x, item/sand_cast/x and item/red_sand_cast/x.
            String name = cast.getName().m_135815_();
            writeCastModel(cache, name, name + "_cast", "cast/" + name);
            writeCastModel(cache, name, name + "_sand_cast", "sand_cast/" + name);
            writeCastModel(cache, name, name + "_red_sand_cast", "red_sand_cast/" + name);
        }

        // ==================== REINFORCEMENT MODELS ====================
        writeGeneratedModel(cache, "hepatizon_reinforcement", "item/reinforcement/hepatizon");
        // Unlike the cast paths, these texture paths already include the item/ prefix, because
        // writeGeneratedModel adds only the namespace.
        writeGeneratedModel(cache, "manyullyn_reinforcement", "item/reinforcement/manyullyn");
        writeGeneratedModel(cache, "queens_slime_reinforcement", "item/reinforcement/queens_slime");
        writeGeneratedModel(cache, "netherite_reinforcement", "item/reinforcement/netherite");

        // Returns an already completed future because every file was written above; a write
        // failure throws from run instead of completing the future exceptionally.
        return CompletableFuture.completedFuture(null);
    }

    private void writePartModel(CachedOutput cache, String name) {
        // Uses the Tinkers material loader, so a single base texture under item/parts/<name> is
        // tinted per material.
        JsonObject model = JsonBuilder.object()
                .add("parent", "forge:item/default")
                .add("loader", "tconstruct:material")
                .object("textures")
                    .add("texture", "tconarmorex:item/parts/" + name)
                .end()
                .end()
                .get();
        writeJson(cache, name, model);
    }

    private void writeCastModel(CachedOutput cache, String partName, String modelName, String texturePath) {
        JsonObject model = JsonBuilder.object()
                .add("parent", "minecraft:item/generated")
                .object("textures")
                    .add("layer0", "tconarmorex:item/" + texturePath)
                .end()
                .end()
                .get();
        writeJson(cache, modelName, model);
    }

    private void writeGeneratedModel(CachedOutput cache, String modelName, String texturePath) {
        JsonObject model = JsonBuilder.object()
                .add("parent", "minecraft:item/generated")
                .object("textures")
                    .add("layer0", "tconarmorex:" + texturePath)
                .end()
                .end()
                .get();
        writeJson(cache, modelName, model);
    }

    private void writeJson(CachedOutput cache, String name, JsonObject json) {
        try {
            // The model name becomes the file name, so name x ends up at
            // tconarmorex/models/item/x.json under the resource pack root.
            Path outputPath = output.m_247566_(PackOutput.Target.RESOURCE_PACK)
                    .resolve("tconarmorex/models/item/" + name + ".json");
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            // The cache receives the exact bytes along with their SHA-1 hash, so the hash always
            // describes the content being written.
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated item model: {}", name);
        } catch (Exception e) {
            // Any I/O or serialization failure is rethrown unchecked with the model name, which
            // stops the provider at the first bad file.
            throw new RuntimeException("Failed to generate item model: " + name, e);
        }
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Item Models";
    }
}
