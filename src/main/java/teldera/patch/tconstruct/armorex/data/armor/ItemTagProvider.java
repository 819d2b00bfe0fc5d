/*
 * Generates Tinkers' Construct item tag JSON files for this mod's armor pieces and armor-part
 * casts, writing them under the pack output root as data/<namespace>/tags/items/<path>.json. The
 * provider entry point builds the armor id lists and writes the armor tags, then calls
 * generateCastTags and generateJEITags. Every file goes through generateTag, which serializes the
 * array at once, writes it through the CachedOutput, and logs the path. All work runs
 * synchronously on the calling thread, and the returned future is already complete.
 */
package teldera.patch.tconstruct.armorex.data.armor;

import com.google.common.hash.HashCode;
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public class ItemTagProvider implements DataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ItemTagProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Root of the pack output; generateTag resolves every tag file path against the path this
     * object returns.
     */
    private final PackOutput output;

    public ItemTagProvider(PackOutput output) {
        this.output = output;
    }

    @Nonnull
    @Override
    public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {

        JsonArray helmets = new JsonArray();
        JsonArray chests = new JsonArray();
        JsonArray legs = new JsonArray();
        JsonArray boots = new JsonArray();
        JsonArray armors = new JsonArray();

        // Each id is "tconarmorex:" + def.name + "_" + the string m_266355_ returns for that
        // ArmorItem.Type, so one definition yields four ids, one per slot list.
        for (ItemDefinition def : ItemDefinition.values()) {
            helmets.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.HELMET.m_266355_());
            chests.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.CHESTPLATE.m_266355_());
            legs.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.LEGGINGS.m_266355_());
            boots.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.BOOTS.m_266355_());
        }

        // Unique definitions add only chestplate and leggings ids, so they never appear in the
        // helmet or boot tags.
        for (ItemDefinition.Unique def : ItemDefinition.Unique.values()) {
            chests.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.CHESTPLATE.m_266355_());
            legs.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.LEGGINGS.m_266355_());
        }

        // armors is the concatenation helmets, chests, legs, boots, so it holds every id built
        // above in that slot order.
        armors.addAll(helmets);
        armors.addAll(chests);
        armors.addAll(legs);
        armors.addAll(boots);

        // One array is passed to several tags; this holds because generateTag serializes it
        // immediately and nothing changes the arrays afterwards.
        generateTag(cache, "tconstruct", "modifiable/durability", armors);

        generateTag(cache, "tconstruct", "modifiable/armor", armors);

        generateTag(cache, "tconstruct", "modifiable/armor/helmets", helmets);

        generateTag(cache, "tconstruct", "modifiable/armor/chestplate", chests);

        generateTag(cache, "tconstruct", "modifiable/armor/leggings", legs);

        generateTag(cache, "tconstruct", "modifiable/armor/boots", boots);

        generateTag(cache, "tconstruct", "modifiable/armor/trim", armors);

        generateTag(cache, "tconstruct", "modifiable/bonus_slots", armors);

        generateCastTags(cache);

        generateJEITags(cache);

        return CompletableFuture.completedFuture(null);
    }

    /**
     * For each registered part with id "ns:p", writes ns:casts/single_use/p listing
     * "ns:p_sand_cast" and "ns:p_red_sand_cast" and ns:casts/multi_use/p listing "ns:p_cast", then
     * fills tconstruct's gold, sand and red_sand tags with the plain cast ids.
     */
    private void generateCastTags(CachedOutput cache) {

        JsonArray goldCasts = new JsonArray();
        JsonArray sandCasts = new JsonArray();
        JsonArray redSandCasts = new JsonArray();

        JsonArray multi = new JsonArray();
        JsonArray single = new JsonArray();

        for (ItemObject<ToolPartItem> part : ItemRegister.PARTS) {
            ResourceLocation id = part.getId();
            String modId = id.m_135827_();
            String partName = id.m_135815_();
            String partId = id.toString();

            String goldCast = partId + "_cast";
            String sandCast = partId + "_sand_cast";
            String redSandCast = partId + "_red_sand_cast";

            String singleUsePath = "casts/single_use/" + partName;
            String multiUsePath = "casts/multi_use/" + partName;

            goldCasts.add(goldCast);
            sandCasts.add(sandCast);
            redSandCasts.add(redSandCast);

            // The aggregate single and multi-use lists hold tag references
            // ("#ns:casts/single_use/p"), not item ids, so they include the per-part tags written
            // below.
            single.add("#" + modId + ":" + singleUsePath);
            multi.add("#" + modId + ":" + multiUsePath);

            JsonArray multiUse = new JsonArray();
            JsonArray singleUse = new JsonArray();

            multiUse.add(goldCast);

            singleUse.add(sandCast);
            singleUse.add(redSandCast);

            // Per-part tags go under the part's own namespace, not under tconstruct.
            generateTag(cache, modId, singleUsePath, singleUse);
            generateTag(cache, modId, multiUsePath, multiUse);
        }

        generateTag(cache, "tconstruct", "casts/gold", goldCasts);
        generateTag(cache, "tconstruct", "casts/sand", sandCasts);
        generateTag(cache, "tconstruct", "casts/red_sand", redSandCasts);
        generateTag(cache, "tconstruct", "casts/single_use", single);
        generateTag(cache, "tconstruct", "casts/multi_use", multi);
    }

    private void generateJEITags(CachedOutput cache) {
        // Lists every registered part id, in ItemRegister.PARTS order.
        JsonArray parts = new JsonArray();
        for (ItemObject<ToolPartItem> part : ItemRegister.PARTS) {
            parts.add(part.getId().toString());
        }
        generateTag(cache, "tconstruct", "parts", parts);

        JsonArray multipart = new JsonArray();
        for (ItemDefinition def : ItemDefinition.values()) {
            // This loop takes every ArmorItem.Type value instead of the four slots named in the
            // entry method, so the multipart list follows whatever values the enum holds.
            for (ArmorItem.Type type : ArmorItem.Type.values()) {
                multipart.add("tconarmorex:" + def.name + "_" + type.m_266355_());
            }
        }

        for (ItemDefinition.Unique def : ItemDefinition.Unique.values()) {
            multipart.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.CHESTPLATE.m_266355_());
            multipart.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.LEGGINGS.m_266355_());
        }
        generateTag(cache, "tconstruct", "modifiable/multipart", multipart);
    }

    private void generateTag(
            CachedOutput cache,
            String namespace,
            String path,
            JsonArray values)
    {
        // "replace": false makes the game merge these values with the same tag from other packs
        // rather than overwrite it.
        JsonObject root = JsonBuilder.object()
                .add("replace", false)
                .add("values", values)
                .end()
                .get();
        try {
            // Example: namespace "tconstruct" and path "casts/gold" resolve to
            // data/tconstruct/tags/items/casts/gold.json; slashes in path become subdirectories.
            Path output = this.output.m_245114_()
                    .resolve("data/" + namespace + "/tags/items/" + path + ".json");
            // Nested paths need their parent folders to exist before the cache writes the file.
            Files.createDirectories(output.getParent());
            byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
            @SuppressWarnings("deprecation")
            HashCode hash = Hashing.sha1().hashBytes(bytes);
            cache.m_213871_(output, bytes, hash);

            LOGGER.info("Generated tag: data/{}/tags/items/{}.json", namespace, path);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate tag data/" + namespace + "/tags/items/" + path + ".json", e);
        }
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Armor Item Tags";
    }
}
