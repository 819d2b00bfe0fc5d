/*
 * Writes item model JSON for every registered tool part, and for three cast variants of every
 * registered cast. run iterates ItemRegister.PARTS and ItemRegister.CASTS, and the two builders
 * assemble each model object. writeJson then serialises each model into tconarmorex/models/item
 * under the resource-pack output and hands the bytes to the cache.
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

import teldera.patch.tconstruct.armorex.register.ItemRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.common.registration.CastItemObject;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public class ItemModelProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ItemModelProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final PackOutput output;

    public ItemModelProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        for (ItemObject<ToolPartItem> part : ItemRegister.PARTS) {
            // The model file is named after the path of the part id, with the namespace dropped.
            writePartModel(cache, part.getId().m_135815_());
        }
        for (CastItemObject cast : ItemRegister.CASTS) {
            String name = cast.getName().m_135815_();
            // Each cast name yields three models. For example, foo gives foo_cast, foo_sand_cast
            // and foo_red_sand_cast, textured from item/cast/foo, item/sand_cast/foo and
            // item/red_sand_cast/foo.
            writeCastModel(cache, name, name + "_cast",           "cast/"           + name);
            writeCastModel(cache, name, name + "_sand_cast",      "sand_cast/"      + name);
            writeCastModel(cache, name, name + "_red_sand_cast",  "red_sand_cast/"  + name);
        }
        return CompletableFuture.completedFuture(null);
    }

    private void writePartModel(CachedOutput cache, String name) {
        JsonObject model = new JsonObject();
        model.addProperty("parent", "forge:item/default");
        // The tconstruct:material loader tints the single texture at item/parts/{name} per
        // material.
        model.addProperty("loader", "tconstruct:material");
        JsonObject textures = new JsonObject();
        textures.addProperty("texture", "tconarmorex:item/parts/" + name);
        model.add("textures", textures);
        writeJson(cache, name, model);
    }

    private void writeCastModel(CachedOutput cache, String partName, String modelName, String texturePath) {
        JsonObject model = new JsonObject();
        // Casts are plain generated sprites with one layer0 texture and no material tinting.
        model.addProperty("parent", "minecraft:item/generated");
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", "tconarmorex:item/" + texturePath);
        model.add("textures", textures);
        writeJson(cache, modelName, model);
    }

    private void writeJson(CachedOutput cache, String name, JsonObject json) {
        try {
            // Every model lands in the tconarmorex namespace, whatever the namespace of the part
            // or cast id.
            Path outputPath = output.m_247566_(PackOutput.Target.RESOURCE_PACK)
                    .resolve("tconarmorex/models/item/" + name + ".json");
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated item model: {}", name);
        } catch (Exception e) {
            // The failure message names the model, so the error shows which part or cast broke the
            // run.
            throw new RuntimeException("Failed to generate item model: " + name, e);
        }
    }

    @Override
    public String m_6055_() {
        return "TCAE Item Models";
    }
}
