/*
 * Generates Tinkers' Construct item tag JSON files that list every armor piece built from the item
 * definitions. The run method builds one item id for each definition and armor type, groups the
 * ids by slot, and also gathers them into one combined list. Each list is then passed to
 * generateTag, which serializes it and hands the bytes and their SHA-1 hash to the output cache.
 * All work happens synchronously, so the returned future is already complete.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArmorTagProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ArmorTagProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final PackOutput output;
    
    public ArmorTagProvider(PackOutput output) {
        this.output = output;
    }
    
    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        JsonArray helmets = new JsonArray();
        JsonArray chests = new JsonArray();
        JsonArray legs = new JsonArray();
        JsonArray boots = new JsonArray();
        JsonArray armors = new JsonArray();
        
        // Each definition yields four ids of the form "tconarmorex:<name>_<type name>", one per
        // armor type, added in definition order.
        for (ItemDefinition def : ItemDefinition.values()) {
            helmets.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.HELMET.m_266355_());
            chests.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.CHESTPLATE.m_266355_());
            legs.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.LEGGINGS.m_266355_());
            boots.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.BOOTS.m_266355_());
        }
        
        // The combined list is filled only after the loop, so it holds all helmets first, then
        // chestplates, leggings and boots.
        armors.addAll(helmets);
        armors.addAll(chests);
        armors.addAll(legs);
        armors.addAll(boots);

        // With replace set to false, these entries merge with the same tag from other packs
        // instead of overwriting it.
        generateTag(cache, "tconstruct", "modifiable/durability", armors, false);
        generateTag(cache, "tconstruct", "modifiable/armor", armors, false);

        generateTag(cache, "tconstruct", "modifiable/armor/helmets", helmets, false);
        generateTag(cache, "tconstruct", "modifiable/armor/chestplate", chests, false);
        generateTag(cache, "tconstruct", "modifiable/armor/leggings", legs, false);
        generateTag(cache, "tconstruct", "modifiable/armor/boots", boots, false);

        generateTag(cache, "tconstruct", "modifiable/armor/trim", armors, false);
        
        return CompletableFuture.completedFuture(null);
    }

    private void generateTag(CachedOutput cache, String namespace, String path, JsonArray values, boolean replace) {
        JsonObject root = new JsonObject();
        root.addProperty("replace", replace);
        root.add("values", values);
        
        try {
            // For example, path "modifiable/armor/boots" resolves to
            // data/tconstruct/tags/items/modifiable/armor/boots.json under the pack output folder.
            Path outputPath = output.m_245114_()
                .resolve("data/" + namespace + "/tags/items/" + path + ".json");
            // Nested tag paths need their parent folders to exist before the write.
            Files.createDirectories(outputPath.getParent());
            
            byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
            // The hash lets the cache skip rewriting a file whose content has not changed.
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            
            LOGGER.info("Generated tag: data/{}/tags/items/{}.json", namespace, path);
        } catch (Exception e) {
            // Any failure is rethrown unchecked, which stops generation, because the run method
            // declares no checked exceptions.
            throw new RuntimeException("Failed to generate tag data/" + namespace + "/tags/items/" + path + ".json", e);
        }
    }
    
    @Override
    public String m_6055_() {
        return "TCAE Armor Item Tags";
    }
}
